/*
 * Wraps one Amazon SKU as a StoreProduct for the inventory, either with its Amazon Product for
 * available SKUs or as a bare SKU string for unavailable ones; price and title come from the
 * Product, or are empty without it.
 */
package billing.amazon;

import com.amazon.device.iap.model.Product;

import app.platform.billing.Sku;

import store.billing.StoreProduct;

import java.util.regex.Pattern;

/** Amazon store wrapper for a SKU for sale. */
public class AmazonSku extends StoreProduct {
    private final boolean enabled;

    private final Product product;

    /**
     * Used for available products; the product type is looked up from the SKU string.
     */
    public AmazonSku(final Product product, final boolean enabled) {
        this.sku = product.getSku();
        this.productType = Sku.KnownSku.fromSku(this.getSku());
        this.enabled = enabled;
        this.product = product;
    }

    /**
     * Used for unavailable SKUs: with no Product, price, title and currency are all empty strings,
     * and productType is not set here.
     */
    public AmazonSku(final String sku, final boolean enabled) {
        this.sku = sku;
        this.enabled = enabled;
        this.product = null;
    }

    @Override
    public String getCurrency() {
        String priceText = (product != null) ? product.getPrice() : "";
        // Strips digits, whitespace, dots and commas so only the currency marks remain; for
        // example "$1.99" gives "$" and "1,99 €" gives "€".
        return Pattern.compile("\\d|\\s|\\.|,").matcher(priceText).replaceAll("");
    }

    @Override
    public String getPrice() {
        return (product != null) ? product.getPrice() : "";
    }

    @Override
    public String getTitle() {
        return (product != null) ? product.getTitle() : "";
    }

    @Override
    public String getDescription(){
        return "";
    }

    @Override public long getPriceAmountMicros() {
        return 0;
    }
    @Override public double getPriceValue() {
        return 1;
    }
    @Override public String getCurrencySymbol() {
        return "";
    }
    @Override public String getSubtitle() {return "";}
    @Override public String getPeriodText() {return "";}

    @Override
    public boolean isOnSale() {
        return false;
    }
    @Override
    public boolean isEnabled(){return enabled;}

    @Override
    public Sku.SkuType getSkuType() {
        return Sku.SkuType.IAP_SKU;
    }

    @Override
    public String toString() {
        return "AmazonIapSku{" +
                "sku='" + sku + '\'' +
                ", enabled=" + enabled +
                ", price=" + getPrice() +
                ", currency=" + getCurrency() +
                ", product=" + product +
                '}';
    }
}
