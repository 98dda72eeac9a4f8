/*
 * Tap handler that pushes a new ShopMenuScene on each tap, ignoring the pointer event and sprite.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.online.ShopMenuScene;

// open the shop menu
class OpenShopMenuListener implements InputHandler {
	final ShopScene owner;

	OpenShopMenuListener(ShopScene content) {
		owner = content;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 sprite) {
		// A fresh instance is created for every tap rather than reused.
		SceneManager.pushScene(new ShopMenuScene());
	}

}
