/*
 * Handles the buy-unit dialog's watch-ad button: it discards the dialog and shows the rewarded ad
 * dialog for the scene's game. It always passes the unit-build token, not the unit itself.
 */
package calnenix.scene.menu.online;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.RewardedAdDialogScene;

class WatchAdUnitListener implements InputHandler {
	final BuyUnitOrWatchAdMenuScene scene;

	WatchAdUnitListener( BuyUnitOrWatchAdMenuScene scene ) {
		this.scene = scene;
	}

	@Override
	public void onInput( PointerEvent event, Sprite2 comp ) {
		scene.discard();
		RewardedAdDialogScene.show( scene.game, ShopItem2.BUILD_UNIT_TOKEN );
	}
}
