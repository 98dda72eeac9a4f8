/*
 * Holds one Amazon receipt as the platform Purchase, serializing its fields to a JSON string once
 * at construction.
 */
package billing.amazon;

import app.platform.billing.Purchase;
import app.platform.billing.Sku;

import org.json.simple.JSONObject;

public class AmazonPurchase implements Purchase {
    private final String sku;
    private final String marketplace;
    private final String userId;
    private final String receiptId;
    private final String orderId;
    private String purchaseJson;
    /**
     * Mutable, unlike the other fields, because setPackageName overwrites it.
     */
    private String developerPayload;

    public AmazonPurchase(final String sku, final String receiptId, final String userId, final String marketplace, final String orderId, final String developerPayload) {
        this.sku = sku;
        this.receiptId = receiptId;
        this.userId = userId;
        this.marketplace = marketplace;
        this.orderId = orderId;
        this.developerPayload = developerPayload;

        // The JSON is fixed here, so a later setPackageName call changes developerPayload but not
        // getOriginalJson.
        final JSONObject pm = new JSONObject();
        pm.put("productId", sku);
        pm.put("marketplace", marketplace);
        pm.put("userId", userId);
        pm.put("receiptId", receiptId);
        pm.put("orderId", orderId);
        pm.put("developerPayload", developerPayload);
        purchaseJson = pm.toJSONString();
    }

    @Override public Sku.SkuType getSkuType(){return Sku.SkuType.IAP_SKU;}
    @Override public String getSignature(){return "";}
    @Override public String getOrderId(){return developerPayload;}
    @Override public String getSku(){return sku;}
    /**
     * The receipt ID serves as the token that consumePurchase reports as fulfilled.
     */
    @Override public String getToken(){return receiptId;}
    @Override public void setPackageName(final String packageName) {
        developerPayload = packageName;
    }
    @Override public String getOriginalJson(){return purchaseJson;}

    @Override
    public String toString() {
        return "AmazonPurchase{" +
                "sku='" + sku + '\'' +
                '}';
    }

    /**
     * Marketplace comes first and receipt ID last, joined by the literal (######); for example
     * receipt "r1", user "u1" and marketplace "US" give "US(######)u1(######)r1".
     */
    public static String joinFields(String receiptId, String userId, String marketplace) {
        return marketplace+"(######)"+userId+"(######)"+receiptId;
    }
}
