/*
 * Builds the shop menu's help entries: FAQ, terms of service and support e-mail buttons. Each
 * button's listener logs the event, discards the menu and opens an address.
 */
package calnenix.scene.menu.online;

import calnenix.scene.menu.support.MenuDialogScene;

/**
 * Shop menu.
 */
public class ShopMenuScene extends MenuDialogScene {

	public ShopMenuScene() {
		this.title = getText( 104 );

		addButtonWithText( 25, "FAQ", new FaqListener( this ) );
		this.addLabelledButton( 25, 643, new TosListener( this ) );
		addButtonWithText( 26, "support@studio.example", new SupportEmailListener( this ) );
	}

}
