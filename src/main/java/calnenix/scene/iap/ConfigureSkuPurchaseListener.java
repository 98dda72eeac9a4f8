/*
 * Tap handler for the buy button of the configure dialog.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

// Opens the purchase confirmation if the player can afford the quantity
class ConfigureSkuPurchaseListener implements InputHandler {

	final ConfigureUnicoinSkuDialogScene owner;

	ConfigureSkuPurchaseListener(ConfigureUnicoinSkuDialogScene content) {
		owner = content;
	}

	@Override
	public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
		// The selected index of the quantity control is used directly as the quantity checked
		// against the logged-in player's balance.
		final int q = owner.quantity.getIndex();
		if (!owner.sku.canAfford(q, owner.canvas.loggedPlayer)) {
			owner.showUnavailableNotice();
			// Returning here means the confirmation never opens for a quantity the player cannot
			// afford.
			return;
		}
		owner.confirmPurchase();
	}

}
