/*
 * Runnable that asks PurchaseManager for inventory with a null first argument, the banner scene's
 * product, filter and completion callback, and false as the last flag.
 */
package calnenix.scene.dialog;

import calnenix.scene.iap.PurchaseManager;

class HouseBannerPurchaseTask implements Runnable {
    final HouseBannerDialogScene scene;

    HouseBannerPurchaseTask(HouseBannerDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        PurchaseManager.requestInventory(null, scene.product, scene.filter, scene.onComplete, false);
    }
}
