/*
 * Stand-in for the Google Play billing service behind the app's billing helper: no Play Store can
 * be had here, so nothing can be paid. Set-up succeeds, an inventory query lists the queried SKUs
 * (titled by their SKU, no price known) and nothing owned, every purchase flow ends unpaid with
 * "billing unavailable", and consuming fails since nothing is owned. Results reach the listeners on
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

    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IabHelperException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        setupDone = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !disposed) {
                    listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
                }
            }
        });
    }

    public boolean isReady() {
        return setupDone && !disposed;
    }

    public void dispose() {
        logDebug("Disposing.");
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

    private void launchFlow(String itemType, String sku, final PurchaseFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        logDebug("Purchase of " + itemType + " " + sku + " cannot be paid: no billing service.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !disposed) {
                    listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable: payments cannot be made on this device."), null);
                }
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus, QueryInventoryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new AsyncInventoryTask(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler)).start();
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        flagStartAsync("consume");
        new Thread(new ConsumeBatchTask(this, purchases, listener, handler, null)).start();
    }

    public static int responseToCode(int response) {
        return response;
    }

    Inventory queryInventory(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        if (querySkuDetails) {
            try {
                addSkuDetails(inventory, "inapp", moreItemSkus);
                addSkuDetails(inventory, "subs", moreSubsSkus);
            } catch (JSONException e) {
                throw new IabException(-1002, "Error parsing JSON response while refreshing inventory.", e);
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

    void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        throw new IabException(8, "Item not owned: " + purchase.getSku());
    }

    void endAsyncOperation() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IabHelperException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IabHelperException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IabHelperException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void logDebug(String msg) {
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
