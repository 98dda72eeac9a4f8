/*
 * Runs on the UI thread and hands a platform purchase to the helper for asynchronous consumption,
 * with a ConsumeListener for the outcome.
 */
package app.billing.google;

import android.util.Log;

import app.billing.iab.IabHelper;
import app.platform.billing.Purchase;

class ConsumeTask implements Runnable {
    ConsumeTask(GoogleIapProvider owner, Purchase purchase) {
        this.owner = owner;
        this.purchase = purchase;
    }

    final GoogleIapProvider owner;
    final Purchase          purchase;

    @Override
    public void run() {
        // If the helper was never created or has been disposed, the purchase is skipped without
        // any report.
        if (owner.iabHelper != null) {
            Log.d("GP-IAP", "Consuming purchase:" + this);
            try {
                ConsumeListener listener = new ConsumeListener(this);
                // The purchase must be the iab Purchase implementation, because any other
                // implementation makes this cast throw ClassCastException.
                owner.iabHelper.consumeAsync((app.billing.iab.Purchase)purchase, listener);
            } catch (IabHelper.IabHelperException e) {
                Log.e("GP-IAP", "Unable to consume purchase:" + this);
            }
        }
    }
}
