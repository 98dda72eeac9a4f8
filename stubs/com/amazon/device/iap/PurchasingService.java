/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which cannot be had here.
 * No Appstore is present, so nothing can be paid: the user is the device's, every queried SKU is
 * listed (titled by its SKU, no price known), nothing is owned, and every purchase fails. Answers
 * reach the registered listener on the main thread, as with the SDK.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    /**
     * This is fixed to true in this stub; in the SDK it reflects whether the app is running in the
     * test environment.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    private static Context context;
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static synchronized void registerListener(Context appContext, PurchasingListener purchasingListener) {
        context = appContext;
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        final UserData userData = currentUser();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, userData));
            }
        });
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Map<String, Product> products = new HashMap<>();
        for (String sku : skus) {
            products.put(sku, new Product(sku, "", sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(requestId, ProductDataResponse.RequestStatus.SUCCESSFUL,
                        products, new HashSet<String>()));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        final UserData userData = currentUser();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, userData, PurchaseResponse.RequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        final UserData userData = currentUser();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                        userData, Collections.<Receipt>emptyList(), false));
            }
        });
        return requestId;
    }

    /**
     * Nothing is ever owned, so no receipt can be fulfilled.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.w("PurchasingService", "unknown receipt " + receiptId + ", " + result + " ignored");
    }

    /**
     * The SDK reports the Appstore account's user id and marketplace. Here the id is the device's
     * Android ID, or "local" when no context is registered or no id is found. The marketplace is
     * the default locale's country, or "US" when that is empty.
     */
    private static UserData currentUser() {
        String androidId = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String country = Locale.getDefault().getCountry();
        return new UserData(androidId == null ? "local" : androidId, country.isEmpty() ? "US" : country);
    }

    private static void post(Runnable answer) {
        if (listener == null) {
            throw new IllegalStateException("registerListener must be called first");
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
