/*
 * Base for billing stores bound to an Android Activity: keeps that Activity and makes back-press,
 * pause and stop handling fixed no-ops, with back-press returning false.
 */
package billing;

import android.app.Activity;

import app.platform.PlatformCallbacks;

import store.billing.BillingStore;

public abstract class AbstractBilling extends BillingStore implements PlatformCallbacks {
    public final Activity activity;

    public AbstractBilling(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean androidOnBackPressed() { return false; }

    @Override
    public final void androidOnPause() {}

    @Override
    public final void androidOnStop() {}
}
