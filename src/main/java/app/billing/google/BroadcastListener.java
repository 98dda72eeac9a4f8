/*
 * Reacts to a purchase-update broadcast by posting an inventory re-query onto the activity's UI
 * thread.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.PurchaseReceiver;

class BroadcastListener implements PurchaseReceiver.ReceiverListener {
    BroadcastListener(SetupListener setupListener) {
        owner = setupListener;
    }

    final SetupListener owner;

    @Override
    public void onReceived() {
        Log.d("GP-IAP", "Received broadcast notification. Querying inventory.");
        // The activity is reached through the setup listener's provider.
        owner.owner.activity.runOnUiThread(new BroadcastInventoryTask(this));
    }
}
