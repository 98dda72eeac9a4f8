/*
 * Tap handler that closes both the message dialog and the configure dialog, then brings the shop
 * up on its bank tab.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

// open bank tab
class OpenBankShopListener implements InputHandler {
	final ConfigureUnicoinSkuDialogScene owner;
	final DialogScene dialog;

	OpenBankShopListener(ConfigureUnicoinSkuDialogScene content,
			DialogScene msg) {
		owner = content;
		dialog = msg;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 sprite) {
		dialog.discard();
		owner.discard();
		// With no ShopScene on the stack, a new one opens at the bank tab; otherwise a tab change
		// is broadcast to the existing one, so a second shop is never pushed.
		if (SceneManager.findScene(ShopScene.class) == null)
			SceneManager
					.pushScene(new ShopScene(ShopScene.ShopTab.BANK));
		else
			SceneManager.broadcastEvent(Scene.BroadcastEvent.EventType.CHANGE_TAB,
					ShopScene.ShopTab.BANK, ShopScene.class);
	}
}
