/*
 * Queued callback that passes one PurchaseResult's code, message and purchase to the store's
 * game-level purchase listener.
 */
package store.billing;

class PurchaseResponseRunner implements Runnable {
  final BillingStore owner;
  final PurchaseResult purchaseResult;

  PurchaseResponseRunner(BillingStore owner, PurchaseResult result) {
    this.owner = owner;
    this.purchaseResult = result;
  }

  @Override
  public void run() {
    owner.purchaseListenerAtGameLevel.onPurchase(purchaseResult.errorCode, purchaseResult.message, purchaseResult.purchase);
  }
}
