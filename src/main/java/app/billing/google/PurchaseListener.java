/*
 * Receives the end of a purchase flow and forwards one PurchaseResult to the provider, holding the
 * mapped response code, an optional error message and the purchase info.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.IabHelper;
import app.billing.iab.IabResult;
import app.billing.iab.Purchase;
import store.billing.PurchaseResult;

class PurchaseListener implements IabHelper.PurchaseFinishedListener {
    PurchaseListener(GoogleIapProvider owner) {
        this.owner = owner;
    }

    final GoogleIapProvider owner;

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        Log.d("GP-IAP", "Purchase finished: " + result + ", purchase: " + info);

        String message = null;
        // The raw code is set in each branch below: 6 after disposal, the helper's response on
        // failure and 0 on success. Every one passes through responseToCode, and message stays
        // null except on failure.
        int responseCode;
        // Have we been disposed of in the meantime? If so, quit.
        if (owner.iabHelper == null) responseCode = 6;
        else if (result.isFailure()) {
            responseCode = result.getResponse();
            message = result.getMessage();
            Log.e("GP-IAP", "Error purchasing: " + result);
        } else {
            Log.d("GP-IAP", "Purchase successful for sku:" + info.getSku());
            responseCode = 0;
        }
        owner.sendPurchaseResponse(new PurchaseResult(
                IabHelper.responseToCode(responseCode), message, info));
    }
}
