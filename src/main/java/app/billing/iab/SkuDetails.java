/*
 * Builds a StoreProduct from the store's SKU details JSON by filling its inherited fields. For
 * subscriptions it also converts the period into months and raises the shared monthly reference
 * price.
 */
package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

import app.platform.billing.Sku;
import store.billing.StoreProduct;

public class SkuDetails extends StoreProduct {
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails)
            throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");

        // Converts micros to units, so 4990000 becomes 4.99, and a missing field gives 0.
        priceAmount = (float) o.optLong("price_amount_micros")/1000000f;
        period = o.optString("subscriptionPeriod");
        detail = o.optString("freeTrialPeriod");
        duration = 0;
        currency = o.optString("price_currency_code");
        title = o.optString("title").replace("(CalneNix)", "");
        description = o.optString("description");
        productType = Sku.KnownSku.fromSku(sku);
        // Period codes map to months as P1M to 1, P3M to 3, P6M to 6 and P1Y to 12, while P1W and
        // any other code leave duration at 0.
        if (getSkuType()==Sku.SkuType.SUBS_SKU) {
            // subscription duration in months
            if (period.equals("P1M")) duration = 1;
            else if (period.equals("P1W")) duration = 0;
            else if (period.equals("P3M")) duration = 3;
            else if (period.equals("P6M")) duration = 6;
            else if (period.equals("P1Y")) duration = 12;
            float monthlyPrice = getMonthlyPrice();
            float referencePrice = StoreProduct.referencePricePerMonth;
            // Keeps the highest monthly price seen across all parsed subscriptions in a static
            // field shared by every StoreProduct.
            StoreProduct.referencePricePerMonth = monthlyPrice > referencePrice ? monthlyPrice : referencePrice;
        }
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
