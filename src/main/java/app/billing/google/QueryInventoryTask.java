/*
 * Starts an asynchronous inventory query on the UI thread for requestInventory, using the SKU
 * lists that call built and the provider's shared inventory listener.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.IabHelper;

import java.util.List;

class QueryInventoryTask implements Runnable {
    QueryInventoryTask(GoogleIapProvider owner, List ownedSkus, List ownedSubs) {
        this.owner = owner;
        this.ownedSkus = ownedSkus;
        this.ownedSubs = ownedSubs;
    }

    final GoogleIapProvider owner;
    final List ownedSkus;
    final List ownedSubs;

    @Override
    public void run() {
        try {
            owner.iabHelper.queryInventoryAsync(true, ownedSkus, ownedSubs,
                    owner.inventoryListener);
        } catch (IabHelper.IabHelperException e) {
            Log.e("GP-IAP", "IAB exception:" + e.getMessage());
            // On failure it still calls the no-argument sendInventoryResponse, as the
            // cached-inventory path in requestInventory does.
            owner.sendInventoryResponse();
        }
    }
}
