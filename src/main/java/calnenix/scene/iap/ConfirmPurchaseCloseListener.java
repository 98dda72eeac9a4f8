/*
 * Tap handler that closes the confirmation dialog and then starts the purchase on the configure
 * dialog.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ConfirmPurchaseCloseListener implements InputHandler {

	final ConfigureUnicoinSkuDialogScene owner;
	final ConfirmPurchaseDialogScene dialog;

	ConfirmPurchaseCloseListener(ConfigureUnicoinSkuDialogScene content,
			ConfirmPurchaseDialogScene d) {
		owner = content;
		dialog = d;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 sprite) {
		// The confirmation dialog is discarded first, so purchaseSku runs after it is gone.
		dialog.discard();
		owner.purchaseSku();
	}
}
