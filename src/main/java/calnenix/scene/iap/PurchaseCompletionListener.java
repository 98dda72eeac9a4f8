/*
 * Receives the server verdict for a store purchase and queues the result handling as a pre-update
 * task of the SceneManager instead of handling it inside the callback.
 */
package calnenix.scene.iap;

import app.platform.billing.Purchase;
import app.platform.billing.Sku;
import app.scene.SceneManager;
import calnenix.command.CommandListener;

class PurchaseCompletionListener implements CommandListener {

	final PurchaseManager owner;
	final Purchase result;
	final Sku sku;

	PurchaseCompletionListener(PurchaseManager content,
			Purchase result, Sku sku) {
		owner = content;
		this.result = result;
		this.sku = sku;
	}

	@Override
	public void onComplete(boolean success) {
		final SceneManager sceneManager = SceneManager.get();
		// The listener and the success flag are captured so PurchaseCompletionRunnable can reach
		// the manager, purchase and sku later.
		sceneManager.addPreUpdateTask(new PurchaseCompletionRunnable(
				PurchaseCompletionListener.this, success));
	}

}
