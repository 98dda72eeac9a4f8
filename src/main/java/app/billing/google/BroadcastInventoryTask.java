/*
 * Re-queries the whole inventory after a purchase broadcast. It reaches the provider's helper,
 * owned SKU lists and shared inventory listener through the listener chain.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.IabHelper;

class BroadcastInventoryTask implements Runnable {
    BroadcastInventoryTask(BroadcastListener owner) {
        this.owner = owner;
    }

    final BroadcastListener owner;

    @Override
    public void run() {
        try {
            owner.owner.owner.iabHelper.queryInventoryAsync(true, owner.owner.ownedSkus, owner.owner.ownedSubs, owner.owner.owner.inventoryListener);
        } catch (IabHelper.IabHelperException e) {
            // Failures are only logged, and no inventory response reaches the game.
            Log.e("GP-IAP", "IAB exception:" + e.getMessage());
        }
    }
}
