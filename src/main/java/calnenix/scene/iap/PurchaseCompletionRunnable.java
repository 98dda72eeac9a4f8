/*
 * Shows the purchase result whether it succeeded or failed, then stores the sku id in the player's
 * counters, for on-sale skus only.
 */
package calnenix.scene.iap;

class PurchaseCompletionRunnable implements Runnable {

	final PurchaseCompletionListener listener;
	final boolean success;

	PurchaseCompletionRunnable(PurchaseCompletionListener listener,
			boolean success) {
		this.listener = listener;
		this.success = success;
	}

	@Override
	public void run() {
		listener.owner.showPurchaseResult(success, listener.result,
				listener.sku);

		if (listener.sku.isOnSale()) {
			// remember the last requested subscription in the player profile
			listener.owner.canvas.loggedPlayer.getCounters().put("LastRequestedSubscriptionSku", listener.sku.getSku());
			// saveCounters is called right after put, so the new entry is saved along with the
			// rest of the counters.
			listener.owner.canvas.loggedPlayer.saveCounters();
		}

	}
}
