/*
 * Connects the Amazon in-app purchasing SDK to the app's billing store. androidRegister registers
 * a PurchasingObserver, and the SDK delivers every answer to that observer's callbacks instead of
 * returning it from the request call. androidOnStart asks for product data on all known SKUs; a
 * successful answer becomes the inventory and then triggers a query for unconsumed receipts, which
 * reuses the SKU list the observer kept. requestPurchase stores the game listener and starts the
 * Amazon purchase flow, whose result arrives in onPurchaseResponse, and consumePurchase later
 * reports the receipt as fulfilled. androidOnResume refreshes user data, which drives the
 * supported flag.
 */
package billing.amazon;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import app.platform.billing.PurchaseService;
import app.platform.billing.Purchase;
import app.platform.billing.Sku;

import billing.AbstractBilling;

import store.billing.InventoryResult;
import store.billing.PurchaseResult;
import store.billing.StoreProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class AmazonBilling extends AbstractBilling {
    /**
     * Log tag shared by the outer class and its observer.
     */
    public final static String TAG = "Amazon-IAP";

    /** Information about the current user. */
    private AmazonUser loggedUser;

    /**
     * Starts true, so the store counts as supported before any user-data answer; only
     * onUserDataResponse changes it.
     */
    private boolean supported = true;

    /**
     * Callbacks write into the outer instance's state; a new observer is created on each
     * androidRegister call.
     */
    class PurchasingObserver implements PurchasingListener {
        /** SKUs of the last successful product data response. */
        private ArrayList<Sku> inventorySkus;

        @Override
        public void onUserDataResponse(final UserDataResponse response) {
            Log.d(TAG, "onUserDataResponse requestId:" + response.getRequestId() + ", status:" + response.getRequestStatus());

            // Statuses not listed here leave loggedUser and supported unchanged.
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    // Rebuilt on every successful answer, so a later success replaces the earlier
                    // user; failures do not clear it.
                    loggedUser = new AmazonUser(response.getUserData().getUserId(), response.getUserData().getMarketplace() );

                    Log.d(TAG, "onUserDataResponse user:"+loggedUser);

                    supported = true;
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    Log.d(TAG, "onUserDataResponse failed, status code is " + response.getRequestStatus() );
                    supported = false;
                    break;
            }
        }

        /** Returns the available SKUs for the customer. */
        @Override
        public void onProductDataResponse(final ProductDataResponse response) {
            final ProductDataResponse.RequestStatus status = response.getRequestStatus();

            Log.d(TAG, "onProductDataResponse: status:"+status);

            switch (status) {
                case SUCCESSFUL:
                    Log.d(TAG, "onProductDataResponse: "+response.getProductData().size()+" skus available "+response.getProductData().keySet()+", "+response.getUnavailableSkus().size()+ " UNAVAILABLE skus:" + response.getUnavailableSkus() );

                    // Available products go first, each wrapped as an enabled AmazonSku, and the
                    // unavailable SKU strings are appended as disabled entries with no Product;
                    // for example two available and one unavailable SKU give three entries where
                    // only the last has isEnabled false.
                    final List<Product> skus = new ArrayList<Product>(response.getProductData().values());

                    ArrayList<Sku> iapSkus = new ArrayList<>();

                    for(Product p: skus) {
                        iapSkus.add( new AmazonSku(p,true) );
                    }

                    for(String unavailableSku: new ArrayList<>(response.getUnavailableSkus())) {
                        iapSkus.add( new AmazonSku(unavailableSku,false) );
                    }

                    // Stored before requestUnconsumedPurchases runs, so onPurchaseUpdatesResponse
                    // can attach this SKU list to the purchases it reports.
                    inventorySkus = iapSkus;

                    // Only the SKUs are filled here, with both purchase lists empty; unconsumed
                    // purchases are reported later in their own inventory response.
                    setInventory(new InventoryResult(0, null, iapSkus, Collections.emptyList(), Collections.emptyList() ) );

                    requestUnconsumedPurchases();
                    break;

                case FAILED:
                    Log.d(TAG, "onProductDataResponse: failed, should retry request");

                    // On FAILED and NOT_SUPPORTED the inventory holds only a code, 6 or 3, and no
                    // SKU list.
                    setInventory(new InventoryResult(6));

                    break;

                case NOT_SUPPORTED:
                    Log.d(TAG, "onProductDataResponse: not supported");
                    setInventory(new InventoryResult(3));
                    break;
            }

            // Runs after the switch for every status, so failures are reported too; on success it
            // runs once the purchase-updates request is sent, before its answer arrives.
            sendInventoryResponse();
        }

        /**
         * Returns null for a canceled receipt, and also when reading the receipt or user data
         * throws, in which case a toast asks the user to retry; callers treat null as no purchase.
         * The order ID joins receipt ID, user ID and marketplace, and the payload comes from the
         * subclass for the SKU.
         */
        private AmazonPurchase buildPurchase(final Receipt receipt,  UserData userData) {
            AmazonPurchase amazonPurchase = null;
            try	{
                if(receipt.isCanceled() ) {
                    amazonPurchase = null;
                } else {
                    final String sku = receipt.getSku();
                    final String purchaseToken = receipt.getReceiptId();
                    final String userId = userData.getUserId();
                    final String marketplace = userData.getMarketplace();

                    final String orderId = AmazonPurchase.joinFields(purchaseToken, userId, marketplace);

                    final String devPayload = getDeveloperPayload(sku);

                    amazonPurchase = new AmazonPurchase(sku, purchaseToken, userId, marketplace, orderId, devPayload);

                }
            }catch (Throwable t) {
                showMessage(activity, "Purchase cannot be completed, please retry");
            }
            return amazonPurchase;
        }

        /** Handles purchase responses. */
        @Override
        public void onPurchaseResponse(final PurchaseResponse response) {
            final String requestId = response.getRequestId().toString();
            final String userId = response.getUserData().getUserId();
            final PurchaseResponse.RequestStatus status = response.getRequestStatus();

            Log.d(TAG, "onPurchaseResponse: requestId:"+requestId+", status:"+ response.getRequestStatus() + ", userId:"+userId);

            PurchaseResult purchaseResult;

            switch (status) {
                case SUCCESSFUL:
                case ALREADY_PURCHASED:

                    // ALREADY_PURCHASED falls through to the success path after logging an error,
                    // so its receipt is still turned into a purchase and reported.
                    if(status == PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {
                        //Only for consumables!
                        Log.e(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                    }

                    final Receipt receipt = response.getReceipt();
                    Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());

                    AmazonPurchase amazonPurchase = buildPurchase(receipt, response.getUserData());

                            // Code 0 when buildPurchase produced a purchase, 2 when it returned
                            // null for a canceled or unreadable receipt; the possibly null
                            // purchase goes along.
                            purchaseResult = new PurchaseResult((amazonPurchase != null) ? 0 : 2, amazonPurchase);

                    sendPurchaseResponse( purchaseResult );
                    break;

                // The remaining statuses send a code and message instead of a purchase: 4 for an
                // invalid SKU, 1 for a failure and 3 when purchasing is not supported.
                case INVALID_SKU:
                    Log.d(TAG, "onPurchaseResponse: invalid SKU! onProductDataResponse should have disabled buy button already.");

                    purchaseResult = new PurchaseResult(4, "Product not available");
                    sendPurchaseResponse( purchaseResult );
                    break;

                case FAILED:
                    Log.d(TAG, "onPurchaseResponse: FAILED or CANCELLED");

                                purchaseResult = new PurchaseResult(1, "Purchase failed");
                    sendPurchaseResponse( purchaseResult );
                    break;

                case NOT_SUPPORTED:
                    Log.d(TAG, "onPurchaseResponse: NOT_SUPPORTED ");
                    purchaseResult = new PurchaseResult(3, "IAP not supported");
                    sendPurchaseResponse( purchaseResult );
                    break;
            }
        }

        /** Handles the unconsumed purchases of the user. */
        @Override
        public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
            Log.d(TAG, "Unconsumed purchases requestId:" + response.getRequestId()+ ", status:"+ response.getRequestStatus() + ", user:"+response.getUserData().getUserId());

            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    // Canceled and unreadable receipts are dropped here because buildPurchase
                    // returns null for them.
                    final ArrayList<Purchase> unconsumedPurchases = new ArrayList<>();

                    for (final Receipt receipt : response.getReceipts()) {
                        AmazonPurchase amazonPurchase = buildPurchase(receipt, response.getUserData());
                        if(amazonPurchase != null) {
                            unconsumedPurchases.add(amazonPurchase);
                        }
                    }

                    // Nothing is sent when no receipt survives; otherwise the purchases go out
                    // with the SKU list kept from the last successful product answer.
                    if (unconsumedPurchases.size() > 0) {
                        Log.d(TAG, "onPurchaseUpdatesResponse: "+unconsumedPurchases.size()+" Unconsumed purchases:"+unconsumedPurchases);

                        sendInventoryResponse(  new InventoryResult(0, null, inventorySkus, unconsumedPurchases, Collections.emptyList() ) );
                    }

                    // The next page of receipts comes back through this same callback and is
                    // reported on its own, so a listener may get several inventory responses.
                    if (response.hasMore()) {
                        PurchasingService.getPurchaseUpdates(false);
                    }
                    break;

                case FAILED:
                // Failures are only logged; no inventory response is sent.
                case NOT_SUPPORTED:
                    Log.d(TAG, "onProductDataResponse: failed, should retry request");
                    break;
            }
        }
    }

    public AmazonBilling(final Activity activity) {
        super(activity);
    }

    @Override
    public void androidRegister() {
        Log.d(TAG, "onCreate: registering PurchasingListener");
        // Uses the application context rather than the activity; without this registration none of
        // the observer callbacks run.
        PurchasingService.registerListener(activity.getApplicationContext(), new PurchasingObserver());
        Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    /**
     * Activity results are not consumed and destroy needs no cleanup.
     */
    @Override public boolean androidOnActivityResult (final int requestCode, final int resultCode, final Intent data){return false;}
    @Override public void androidOnDestroy(){}

    @Override
    public void androidOnStart() {
        // Passing null re-requests product data while keeping any listener set by an earlier
        // requestInventory call.
        requestInventory( null );
    }


    @Override
    public void androidOnResume() {
        Log.d(TAG, "PurchasingService.getUserData()");
        // The answer arrives in onUserDataResponse, which updates loggedUser and supported.
        PurchasingService.getUserData();
    }


    /** Requests the product data of all known SKUs from Amazon. */
    @Override
    public void requestInventory( PurchaseService.InventoryListener inventoryListenerAtGameLevel) {
        // A null listener keeps the one already stored.
        if(inventoryListenerAtGameLevel != null) {
            this.inventoryListenerAtGameLevel = inventoryListenerAtGameLevel;
        }

        Log.d(TAG, "PurchasingService.getProductData(skus)");
        // The answer for these SKUs arrives in onProductDataResponse.
        final Set<String> productSkus = StoreProduct.getAllSkus();
        PurchasingService.getProductData(productSkus);
    }

    @Override public void manageSubscription(final String sku) {}

    /** Used to send the customer to Amazon.com's purchase flow. */
    @Override
    public void requestPurchase(final String reward, final Sku sku, final PurchaseService.PurchaseListener purchaseListenerAtGameLevel) {
        // Replaces any listener stored by an earlier call.
        this.purchaseListenerAtGameLevel = purchaseListenerAtGameLevel;

        final String itemSku = sku.getSku();

        // The request ID is only logged; the outcome arrives in onPurchaseResponse.
        final RequestId requestId = PurchasingService.purchase(itemSku);

        Log.d(TAG, "requestPurchase requestId:" + requestId + " of sku:" + sku);
    }

    /** Marks the purchase as fulfilled at Amazon. */
    @Override
    public void consumePurchase(final Purchase purchase) {
        Log.d(TAG, "consumePurchase:" + purchase);

        try {
            // The purchase must be an AmazonPurchase; any other type throws ClassCastException,
            // which is caught and logged like an SDK error, so the caller sees no exception.
            final String receiptId = ((AmazonPurchase) purchase).getToken();
            // The token is the receipt ID, so Amazon marks that receipt as FULFILLED.
            PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
            Log.i( TAG, "Purchase consumed from PAID->FULFILLED for " + purchase );
        } catch (final Exception e) {
            Log.e( TAG, "Failed to Consume purchase from PAID->FULFILLED for " + purchase );
        }
    }

    /**
     * Subscriptions are not offered: disabled, empty legal text, and manageSubscription does
     * nothing.
     */
    @Override public boolean isSubscriptionsEnabled() { return false; }
    @Override public String getSubscriptionsLegalAgreement() { return ""; }
    @Override public String getImplementationName() { return "Amazon"; }

    /**
     * Final, so subclasses cannot change the store ID.
     */
    @Override public final byte getIapAppStoreId() { return 1; }
    /**
     * Supplies the developer payload that buildPurchase stores in each AmazonPurchase for the
     * receipt's SKU.
     */
    protected abstract String getDeveloperPayload(String sku);

    /** Show a toast message. */
    public static void showMessage(final Activity activity, final String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /** Request local unconsumed purchased items of the logged on user. */
    private void requestUnconsumedPurchases() {
        // Passing false asks only for receipts changed since the last such call rather than the
        // full history; the answer arrives in onPurchaseUpdatesResponse.
        Log.d(TAG, "PurchasingService.getPurchaseUpdates(false)");
        PurchasingService.getPurchaseUpdates(false);
    }

    /**
     * True until a user-data request fails or is not supported, and true again after a later
     * success.
     */
    public boolean isSupported() {
        return supported;
    }
}
