/*
 * Parses one purchase record from the store's JSON and exposes it through the platform Purchase
 * interface, keeping the raw JSON and signature as given.
 */
package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

import app.platform.billing.Sku;

public class Purchase implements app.platform.billing.Purchase {
    /**
     * Supplied by the caller rather than read from the JSON.
     */
    private Sku.SkuType itemType;
    private String orderId;
    private String mPackageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String token;
    private String originalJson;
    private String signature;
    private boolean autoRenewing;

    public Purchase(Sku.SkuType itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;
        // Missing fields do not fail, because the opt getters return defaults, with zero for the
        // numbers and false for autoRenewing. Only malformed JSON throws JSONException here.
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        productId = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // Reads token first and falls back to purchaseToken when token is absent.
        token = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
        this.signature = signature;
    }

    @Override
    public Sku.SkuType getSkuType() {
        return itemType;
    }

    @Override
    public String getOrderId() {
        return developerPayload;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public String getSku() {
        return productId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setPackageName(String name) {
        developerPayload = name;
    }

    @Override
    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        // Prints the item type and the raw JSON, but not the signature.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
