package app.billing.google;

import android.content.IntentFilter;
import android.util.Log;

import app.billing.iab.IabHelper;
import app.billing.iab.IabResult;
import app.billing.iab.PurchaseReceiver;

import java.util.List;

class SetupListener implements IabHelper.SetupFinishedListener {
    SetupListener(GoogleIapProvider owner, List ownedSkus, List ownedSubs) {
        this.owner = owner;
        this.ownedSkus = ownedSkus;
        this.ownedSubs = ownedSubs;
    }

    final GoogleIapProvider owner;
    final List             ownedSkus;
    final List             ownedSubs;

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("GP-IAP", "IabHelper Setup finished.");

        // On setup failure nothing else happens: no receiver is registered and no inventory query
        // runs.
        if (!result.isSuccess()) {
            Log.e("GP-IAP", "Problem setting up in-app billing: " + result);
            return;

        }

        // Have we been disposed of in the meantime? If so, quit.
        if (owner.iabHelper == null) return;

        // Listen for purchase updates broadcast by the store
        owner.broadcastReceiver = new PurchaseReceiver(new BroadcastListener(this));
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Registered only after a successful setup on a helper not yet disposed; androidOnDestroy
        // unregisters it.
        owner.activity.registerReceiver(owner.broadcastReceiver, broadcastFilter);

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d("GP-IAP", "Setup successful. Querying inventory.");

        // Uses the SKU lists captured in androidRegister.
        owner.activity.runOnUiThread(new InventoryQueryTask(this));
    }
}
