/*
 * Tap handler that closes the dialog and then asks ShopScene to suggest the captured item, so the
 * dialog is discarded before suggestItem runs.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.DialogScene;

final class ShopSkuOpenListener implements InputHandler {

	final DialogScene dialog;
	final ShopItem2 sku;

	ShopSkuOpenListener(DialogScene dialog, ShopItem2 sku) {
		this.dialog = dialog;
		this.sku = sku;
	}

	@Override
	public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
		dialog.discard();
		ShopScene.suggestItem(sku);
	}
}
