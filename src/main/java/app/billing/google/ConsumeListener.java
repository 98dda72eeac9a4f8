/*
 * Receives the helper's callback when an asynchronous consume started by ConsumeTask finishes, and
 * keeps that task reachable through owner.
 */
package app.billing.google;

import app.billing.iab.IabHelper;
import app.billing.iab.IabResult;
import app.billing.iab.Purchase;

class ConsumeListener implements IabHelper.ConsumeFinishedListener {
    ConsumeListener(ConsumeTask owner) { this.owner = owner; }
    final ConsumeTask owner;

    @Override
    public void onConsumeFinished(Purchase p, IabResult result) {
    }
}
