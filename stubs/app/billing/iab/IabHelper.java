/*
 * Stand-in for the Google Play billing service behind the app's billing helper: no Play Store can
 * be had here, so nothing can be paid. Set-up succeeds, an inventory query lists the queried SKUs
 * (titled by their SKU, no price known) and nothing owned, every purchase flow ends unpaid (store
 * response 3), and consuming fails since nothing is owned. Results reach the listeners on
 * the main thread, as with the service.
 */
package app.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean asyncInProgress;
    private String asyncOperation = "";
    volatile boolean disposed;

    /**
     * The key would verify the service's signed purchase data; nothing is ever bought here.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Set-up here binds to no billing service and never fails: the listener always gets response 0
     * on a later main-loop turn, whereas the real helper can report billing as unavailable.
     */
    public void startSetup(final SetupFinishedListener listener) {
        requireNotReleased();
        if (setupDone) {
            throw new IabHelperException("startSetup was called twice");
        }
        debug("set-up: no store here, nothing can be bought");
        setupDone = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !disposed) {
                    listener.onIabSetupFinished(new IabResult(0, "ready (no store: nothing can be bought)"));
                }
            }
        });
    }

    public boolean isReady() {
        return setupDone && !disposed;
    }

    public void dispose() {
        debug("released");
        setupDone = false;
        disposed = true;
    }

    /**
     * No purchase screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        launchFlow("inapp", sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        launchFlow("subs", sku, listener);
    }

    /**
     * Unlike the real helper's purchase flow, this one flags no async operation. A purchase may
     * therefore overlap a running query or consume without the in-progress exception.
     */
    private void launchFlow(String itemType, String sku, final PurchaseFinishedListener listener) {
        requireNotReleased();
        requireSetUp();
        debug(itemType + " " + sku + ": not bought, no store here");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !disposed) {
                    listener.onIabPurchaseFinished(new IabResult(3, "no store here: " + sku + " was not bought"), null);
                }
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus, QueryInventoryListener listener) {
        requireNotReleased();
        requireSetUp();
        beginAsync("inventory query");
        new Thread(new AsyncInventoryTask(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler)).start();
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        requireNotReleased();
        requireSetUp();
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        beginAsync("consume");
        new Thread(new ConsumeBatchTask(this, purchases, listener, handler, null)).start();
    }

    public static int responseToCode(int response) {
        return response;
    }

    Inventory queryInventory(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus) throws IabException {
        requireNotReleased();
        requireSetUp();
        Inventory inventory = new Inventory();
        if (querySkuDetails) {
            try {
                addSkuDetails(inventory, "inapp", moreItemSkus);
                addSkuDetails(inventory, "subs", moreSubsSkus);
            } catch (JSONException e) {
                throw new IabException(6, "details of a product could not be written", e);
            }
        }
        return inventory;
    }

    private void addSkuDetails(Inventory inventory, String itemType, List skus) throws JSONException {
        if (skus == null) {
            return;
        }
        for (Object sku : skus) {
            JSONObject details = new JSONObject();
            details.put("productId", sku);
            details.put("type", itemType);
            details.put("title", sku);
            details.put("price", "");
            details.put("description", "");
            inventory.addSkuDetails(new SkuDetails(itemType, details.toString()));
        }
    }

    /**
     * This stub always throws after the state checks and contacts no service, whereas the real
     * helper asks the billing service to consume the purchase.
     */
    void consume(Purchase purchase) throws IabException {
        requireNotReleased();
        requireSetUp();
        throw new IabException(8, purchase.getSku() + " was never bought, so it cannot be used up");
    }

    void endAsyncOperation() {
        debug(asyncOperation + " done");
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void beginAsync(String operation) {
        if (asyncInProgress) {
            throw new IabHelperException(operation + " asked while " + asyncOperation + " still runs");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        debug(operation + " started");
    }

    private void requireSetUp() {
        if (!setupDone) {
            throw new IabHelperException("called before startSetup");
        }
    }

    private void requireNotReleased() {
        if (disposed) {
            throw new IabHelperException("used after dispose");
        }
    }

    private void debug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static class IabHelperException extends RuntimeException {
        public IabHelperException(String message) {
            super(message);
        }
    }

    public interface SetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface ConsumeBatchListener {
        void onConsumeMultiFinished(List purchases, List results);
    }
}
