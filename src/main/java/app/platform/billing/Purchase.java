/*
 * Read access to a completed purchase's SKU, order id, signature, token and raw JSON.
 */
package app.platform.billing;

public interface Purchase {

    Sku.SkuType getSkuType();

    String getOrderId();

    String getSignature();

    String getSku();

    String getToken();

    void setPackageName(String value);

    String getOriginalJson();
}
