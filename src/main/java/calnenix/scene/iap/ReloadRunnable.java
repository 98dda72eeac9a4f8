/*
 * Runnable that shows PurchaseManager's purchase summary; it is the coin rain scene's unload
 * callback.
 */
package calnenix.scene.iap;

class ReloadRunnable
    implements Runnable
{
    final PurchaseManager owner;

    ReloadRunnable(PurchaseManager purchaseManager) {
        this.owner = purchaseManager;
    }
    
    @Override
    public void run() {
        this.owner.showPurchaseSummary();
    }
}
