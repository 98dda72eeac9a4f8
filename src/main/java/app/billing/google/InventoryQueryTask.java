/*
 * Runs the first inventory query after setup succeeds, using the SKU lists captured by the setup
 * listener and the provider's shared inventory listener.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.IabHelper;

class InventoryQueryTask implements Runnable {
    InventoryQueryTask(SetupListener owner) {
        this.owner = owner;
    }

    final SetupListener owner;

    @Override
    public void run() {
        try {
            owner.owner.iabHelper.queryInventoryAsync(true, owner.ownedSkus, owner.ownedSubs,
                    owner.owner.inventoryListener);
        } catch (IabHelper.IabHelperException e) {
            // Failures are only logged, so no initial inventory response is sent.
            Log.e("GP-IAP", "IAB exception:" + e.getMessage());
        }
    }
}
