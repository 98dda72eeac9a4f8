/*
 * Handles the buy-unit button: it discards the dialog and suggests the shop item that
 * ShopItem2.findByUnitType returns for the stored unit. BuyUnitOrWatchAdMenuScene may press this
 * button itself on its first frame.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.UnitData;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class BuyUnitListener implements InputHandler {
	final BuyUnitOrWatchAdMenuScene scene;
	final UnitData unit;

	BuyUnitListener( BuyUnitOrWatchAdMenuScene scene, UnitData unit ) {
		this.scene = scene;
		this.unit = unit;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.discard();
		ShopScene.suggestItem( ShopItem2.findByUnitType( unit ) );
	}
}
