/*
 * Turns the helper's inventory query outcome into one InventoryResult and forwards it to the
 * provider's sendInventoryResponse, whether the provider was disposed, the query failed or it
 * succeeded.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.IabHelper;
import app.billing.iab.IabResult;
import app.billing.iab.Inventory;
import app.platform.billing.Purchase;
import app.platform.billing.Sku;
import store.billing.InventoryResult;

import java.util.ArrayList;
import java.util.List;

class InventoryListener implements IabHelper.QueryInventoryListener {
    InventoryListener(GoogleIapProvider owner) {
        this.owner = owner;
    }

    final GoogleIapProvider owner;

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        InventoryResult ir;
        // Have we been disposed of in the meantime? If so, quit.
        if (owner.iabHelper == null) {
            // A null helper means androidOnDestroy ran while the query was in flight, so code 3 is
            // reported instead of any data.
            ir = new InventoryResult(3);
            Log.e("GP-IAP", "IAP Failed to query inventory:" + inventory);
        } else if (result.isFailure()) {
            // The helper's response code is converted through responseToCode, and its message is
            // kept.
            ir = new InventoryResult(
                    IabHelper.responseToCode(result.getResponse()), result.getMessage());
            Log.e("GP-IAP", "IAP Failed to query inventory:" + inventory);
        } else {
            List<Purchase> subscriptions = new ArrayList<Purchase>();
            // Subscriptions are picked from the full purchase list by SKU type. The result carries
            // all purchases plus this subset, so a subscription appears in both.
            for (Purchase purchase : inventory.getPurchases())
                if (purchase.getSkuType() == Sku.SkuType.SUBS_SKU) subscriptions.add(purchase);
            ir = new InventoryResult(0, null,
                    inventory.getSkuDetails(), inventory.getPurchases(),
                    subscriptions);
            Log.d("GP-IAP", "Query inventory was successful.");
        }

        owner.sendInventoryResponse(ir);

        Log.d("GP-IAP", "Initial inventory query finished");
    }
}
