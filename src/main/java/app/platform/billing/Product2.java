/*
 * Minimal product view: a SKU string, a sale flag and badge kinds.
 */
package app.platform.billing;

public interface Product2 {

    enum ProductBadge {
        NEW,
        BEST_VALUE,
        MOST_POPULAR,
        SALE,
        FIRST_BUY,
    }

    String getSku();
    boolean isOnSale();

}
