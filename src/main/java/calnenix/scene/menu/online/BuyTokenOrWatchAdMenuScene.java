/*
 * Builds a menu dialog with a spacer, a preselected buy-token button and, only when rewarded ads
 * are enabled in the build config and the base multiplier is above zero, a watch-ad button.
 */
package calnenix.scene.menu.online;

import config.BuildConfig;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.LabeledButton;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.menu.support.MenuDialogScene;

/**
 * Offers to buy a token or to watch a rewarded ad instead.
 */
public class BuyTokenOrWatchAdMenuScene extends MenuDialogScene {

	public BuyTokenOrWatchAdMenuScene( String text, String title, Game game, ShopItem2 token ) {
		super( text, title );

		// spacing
		addElement( new Spacer( 0, textUtil.menuSpacing ) );

		// buy tokens
		final LabeledButton buyTokenButton = this.addLabelledButton( 9, 1335, new BuyTokenListener( this, token, game ) );
		textUtil.setSelected( buyTokenButton, true );

		// watch ads
		if ( BuildConfig.rewardedAdsEnabled && GameConstants.getBaseMultiplier() > 0 ) {
			// The ad listener gets the same game and token as the buy listener, so both choices
			// act on the same item.
			addLabelledButton( 413, 1217, new WatchAdTokenListener( this, game, token ) );
		}
	}

}
