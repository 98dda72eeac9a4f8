/*
 * Describes a store product in detail, including price, currency, trial days and type. KnownSku
 * maps raw SKU strings onto the known catalogue by matching only the part after the last dot.
 */
package app.platform.billing;

public interface Sku extends Product2 {

    int getTrialDays();

    @Override
    String getSku();

    double getPriceValue();

    String getSubtitle();

    String getDescription();

    long getPriceAmountMicros();

    int getIndex();

    String getCurrency();

    String getCurrencySymbol();

    String getPrice();

    String getTitle();

    boolean isEnabled();

    SkuType getSkuType();

    enum SkuType {
        UNKNOWN,
        SUBS_SKU,
        IAP_SKU,
        WATCH_AD,
    }

    /**
     * Each entry pairs a store id with an amount and a SKU type; UNKNOWN is the fallback for any
     * unmatched id.
     */
    enum KnownSku {
        UNICOINS_X2("in_game_currency_x2", 200, SkuType.IAP_SKU),
        UNICOINS_X5("in_game_currency_x5", 550, SkuType.IAP_SKU),
        UNICOINS_X10("in_game_currency_x10", 1200, SkuType.IAP_SKU),
        UNICOINS_X20("in_game_currency_x20", 2500, SkuType.IAP_SKU),
        UNICOINS_X50("in_game_currency_x50", 6500, SkuType.IAP_SKU),
        UNICOINS_X100("in_game_currency_x100", 14000, SkuType.IAP_SKU),

        SUBSCRIPTION_MONTHLY("pro_subscription_monthly", 0, SkuType.SUBS_SKU),
        SUBSCRIPTION_3MONTH("pro_subscription_3month", 0, SkuType.SUBS_SKU),
        SUBSCRIPTION_YEARLY("pro_subscription_yearly", 0, SkuType.SUBS_SKU),
        SUBSCRIPTION_YEARLY_SPECIAL_OFFER("pro_subscription_special_offer", 0, SkuType.SUBS_SKU),

        WATCH_AD("watch_ad", 5, SkuType.WATCH_AD),

        UNKNOWN("unknown", 0, SkuType.UNKNOWN),
        ;
        public final String id;
        public final int amount;
        public final SkuType skuType;

        KnownSku(String id, int amount, SkuType type) {
            this.id = id;
            this.amount = amount;
            this.skuType = type;
        }

        /**
         * Linear scan comparing each id with the trimmed SKU. For example, pkg.watch_ad trims to
         * watch_ad and gives WATCH_AD, while an unmatched string gives UNKNOWN; a null sku throws
         * inside getSku.
         */
        public static KnownSku fromSku(String sku) {
            for (KnownSku value : KnownSku.values()) {
                if (value.id.equals(getSku(sku))) {
                    return value;
                }
            }
            return KnownSku.UNKNOWN;
        }

        public static String getSku(String sku) {
            String split = ".";
            int pos = sku.lastIndexOf(split);
            // lastIndexOf gives -1 when there is no dot, so pos becomes 0 and the whole string is
            // returned. For pkg.x, pos is 3 + 1 = 4, giving x. A trailing dot, as in abc., makes
            // pos equal the length, so the string is returned unchanged.
            ++pos;
            return ((pos < 0) || (sku.length() <= pos)) ? sku : sku.substring(pos);
        }
    }
}
