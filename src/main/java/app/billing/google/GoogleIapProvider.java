/*
 * Connects the app's billing abstraction to the Google Play billing helper. androidRegister
 * creates the helper and starts setup, and the setup listener then registers a purchase broadcast
 * receiver and runs the first inventory query. Inventory, purchase and consume requests are posted
 * as Runnable tasks on the UI thread. The helper's callbacks for inventory and purchases end in
 * sendInventoryResponse or sendPurchaseResponse. A null iabHelper marks the provider as not set up
 * or disposed.
 */
package app.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import billing.AbstractBilling;
import app.billing.iab.IabHelper;
import app.billing.iab.PurchaseReceiver;
import config.BuildConfig;
import app.AppContext;
import app.platform.billing.PurchaseService;
import app.platform.billing.Purchase;
import app.platform.billing.Sku;
import store.billing.InventoryResult;
import store.billing.StoreProduct;

import java.util.ArrayList;
import java.util.List;

public class GoogleIapProvider extends AbstractBilling {
    /**
     * Set in androidRegister and cleared by androidOnDestroy, and listeners and tasks read it to
     * detect disposal.
     */
    IabHelper iabHelper;
    /**
     * Assigned only after a successful setup, so it can still be null at destroy time.
     */
    PurchaseReceiver broadcastReceiver;
    private final String publicKey;

    /**
     * One listener instance serves every inventory query, whether it comes from setup, a broadcast
     * or requestInventory.
     */
    IabHelper.QueryInventoryListener inventoryListener = new app.billing.google.InventoryListener(this);

    public GoogleIapProvider(Activity activity, String publicKey) {
        super(activity);
        this.publicKey = publicKey;
    }

    @Override
    public boolean androidOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GP-IAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null) return false;

        // Pass on the activity result to the helper for handling
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void androidOnDestroy() {
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
        }
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
                // Cleared only if dispose succeeds, after which pending callbacks see a null
                // helper and report disposal.
                iabHelper = null;
            } catch (IabHelper.IabHelperException e) {
                Log.e("GP-IAP", "IAB exception:" + e.getMessage());
            }
        }
    }

    @Override
    public final byte getIapAppStoreId() {
        return 0;
    }

    @Override
    public void androidRegister() {
        Log.d("GP-IAP", "Creating IAB helper.");
        // Subscription SKUs are added only when subscriptions are enabled, and otherwise an empty
        // list goes to setup.
        List ownedSkus = new ArrayList(StoreProduct.getSkusOfType(Sku.SkuType.IAP_SKU));
        List ownedSubs = new ArrayList();
        if (isSubscriptionsEnabled()) {
            ownedSubs.addAll(StoreProduct.getSubscriptionSkus());
        }

        try {
            iabHelper = new IabHelper(activity, publicKey);
            iabHelper.enableDebugLogging(true);
            iabHelper.startSetup(new SetupListener(this, ownedSkus, ownedSubs));
        } catch (Throwable t) {
            Log.e("GP-IAP", "registerForIAP", t);
        }
    }

    @Override
    public void androidOnStart() {
    }

    @Override
    public void androidOnResume() {
    }


    @Override
    public void consumePurchase(Purchase costumed) {
        activity.runOnUiThread(new ConsumeTask(this, costumed));
    }

    @Override
    public String getSubscriptionsLegalAgreement() {
        return "";
    }

    @Override
    public String getImplementationName() {
        return "Google";
    }

    @Override
    public boolean isSubscriptionsEnabled() {
        // A build flag turns subscriptions off for the whole provider.
        return !BuildConfig.noSubscriptions;
    }

    @Override
    public void manageSubscription(String sku) {
        String url = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + activity.getPackageName();
        AppContext.get().openUrl(url);
    }

    @Override
    public void requestInventory(PurchaseService.InventoryListener imgListener) {
        Log.d("GP-IAP", "Querying inventory.");
        inventoryListenerAtGameLevel = imgListener;
        List ownedSkus = new ArrayList(StoreProduct.getSkusOfType(Sku.SkuType.IAP_SKU));
        List ownedSubs = new ArrayList();
        if (isSubscriptionsEnabled()) {
            ownedSubs.addAll(StoreProduct.getSubscriptionSkus());
        }
        // A cached inventory is answered at once, and a ready helper gets an asynchronous query on
        // the UI thread. Otherwise code 6 is sent immediately.
        if (isInventoryAlreadyAvailable()) {
            sendInventoryResponse();
        } else if (activity != null && iabHelper != null && iabHelper.isReady())
            activity.runOnUiThread(new QueryInventoryTask(this, ownedSkus, ownedSubs));
        else
            sendInventoryResponse(new InventoryResult(
                    6,
                    "IAP not yet available on this device"));
    }

    @Override
    public void requestPurchase(String id, Sku payload, PurchaseService.PurchaseListener imgListener) {
        this.purchaseListenerAtGameLevel = imgListener;
        Log.d("GP-IAP", "Launching purchase flow for sku:" + payload);
        // The listener is stored before this check, and a missing or unready helper is refused
        // with code 6 and no purchase.
        if (iabHelper == null || !iabHelper.isReady()) {
            imgListener.onPurchase(
                    6,
                    "IAP currently not available", null);
            return;
        }

        app.billing.google.PurchaseListener listener = new app.billing.google.PurchaseListener(this);
        try {
            // When isOnSale is true the subscription flow is used, and otherwise the in-app flow.
            // Both pass request code 10001 and id.
            if (payload.isOnSale())
                iabHelper.launchSubscriptionPurchaseFlow(activity,
                        payload.getSku(),
                        10001, listener, id);
            else iabHelper.launchPurchaseFlow(activity, payload.getSku(), 10001, listener, id);
        } catch (IabHelper.IabHelperException e) {
            Log.e("GP-IAP", "IAB exception:" + e.getMessage());
            imgListener.onPurchase(
                    6, null, null);
        }
    }
}
