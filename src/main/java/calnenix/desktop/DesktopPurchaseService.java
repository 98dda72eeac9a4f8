/*
 * Answers every billing request of the desktop build with a refusal. A purchase or an inventory
 * query gets response code 3, a fixed message and empty or null results, handed to the listener
 * through a callback queued on the canvas of the current AppContext. Subscriptions are off, no
 * store id is reported, and consuming, managing a subscription and invalidating the cache do
 * nothing.
 */
package calnenix.desktop;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;

/**
 * The desktop has no store: the inventory and every purchase answer "billing unavailable" (3),
 * with nothing listed and nothing bought. Answers reach the listeners through the canvas, as the
 * store billing's do.
 */
class DesktopPurchaseService implements PurchaseService {
    /**
     * The one response code every answer carries, paired with MESSAGE, so listeners take their
     * failure path.
     */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final String MESSAGE = "No store on the desktop";

    @Override
    public boolean isSubscriptionsEnabled() {
        return false;
    }

    /**
     * Neither Google (0) nor Amazon (1).
     */
    @Override
    public byte getIapAppStoreId() {
        return -1;
    }

    @Override
    public String getSubscriptionsLegalAgreement() {
        return "";
    }

    @Override
    public void manageSubscription(String subscriptionId) {
    }

    @Override
    public String getImplementationName() {
        return "None";
    }

    @Override
    public void requestPurchase(String token, Sku sku, final PurchaseListener listener) {
        // The listener is not called from inside this method; the canvas gets a callback that
        // calls it, and the callback carries a null purchase.
        AppContext.get().getCanvas().addUserCallback(new Runnable() {
            @Override
            public void run() {
                listener.onPurchase(BILLING_UNAVAILABLE, MESSAGE, null);
            }
        });
    }

    @Override
    public void consumePurchase(Purchase purchase) {
    }

    @Override
    public void requestInventory(final InventoryListener listener) {
        AppContext.get().getCanvas().addUserCallback(new Runnable() {
            @Override
            public void run() {
                // Fresh lists on each call, so a listener that keeps or changes them shares
                // nothing with a later answer.
                listener.onInventory(BILLING_UNAVAILABLE, MESSAGE, new ArrayList<Sku>(), new ArrayList<Purchase>(), new ArrayList<Purchase>());
            }
        });
    }

    @Override
    public void invalidateCache() {
    }
}
