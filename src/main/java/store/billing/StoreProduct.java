package store.billing;

import app.platform.billing.Sku;
import app.platform.billing.Product2;
import app.scene.sprite.gui.GuiSettings;
import calnenix.audio.UiFactory;
import calnenix.game.session.GameConstants;
import calnenix.scene.game.MarkupBuilder;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Represents an in-app billing product.<br>
 * Each product has a product ID (SKU), a description title, a price amount, the duration and the corresponding currency.<br>
 */
public class StoreProduct implements Sku {
  /**
   * Static, so shared by all products. getCurrencySymbol divides by it.
   */
  protected static float referencePricePerMonth;
  protected Sku.KnownSku productType = Sku.KnownSku.UNKNOWN;
  protected String sku;
  protected String price;
  protected long duration;
  protected float priceAmount;
  protected String currency;
  protected String title;
  protected String description;
  // period code such as P1M, P3M or P1Y
  protected String period;
  protected String detail;

  public StoreProduct() {
  }

  public static StoreProduct createWatchAdProduct() {
    String name = GameConstants.getBaseMultiplier() + " \u2852";
    // The same text serves as price, title and description.
    return new StoreProduct(Sku.KnownSku.WATCH_AD.id, name, "USD", name, name);
  }

  /**
   * Gets the list of all known SKUs.
   */
  public static Set<String> getAllSkus() {
    return getSkusWithPrefix("");
  }

  /**
   * Convenience method to get a list of subscription SKUs.
   */
  public static Set<String> getSubscriptionSkus() {
    return getSkusOfType(Sku.SkuType.SUBS_SKU);
  }

  /**
   * Gets the ids of all known SKUs.<br>
   * An empty prefix puts a dot before each id; a non-empty prefix is not prepended.
   */
  public static Set<String> getSkusWithPrefix(String subscriptionPrefix) {
    Set<String> skus = new HashSet<>();

    for (Sku.KnownSku skuTypeItem : Sku.KnownSku.values()) {
      String sku = (subscriptionPrefix.equals("") ? subscriptionPrefix + "." : "") + skuTypeItem.id;
      skus.add(sku);
    }

    return skus;
  }

  /**
   * Returns the text after the last dot, or the input unchanged if there is no dot or the dot is
   * last. For example, "a.b.gold" gives "gold" and "gold." stays "gold.".
   */
  public static String lastSegment(String sku) {
    int i = sku.lastIndexOf(".");

    if (i >= 0 && sku.length() > i + 1) {
      sku = sku.substring(i + 1);
    }
    return sku;
  }

  /**
   * Gets the ids of all known SKUs of the given type.
   */
  public static Set<String> getSkusOfType(Sku.SkuType skuType) {
    Set<String> skus = new HashSet<>();
    for (Sku.KnownSku skuItem : Sku.KnownSku.values()) {
      if (skuItem.skuType == skuType) {
        skus.add(skuItem.id);
      }
    }

    return skus;
  }

  @Override
  public int getTrialDays() {
    return productType.amount;
  }

  @Override
  public String getDescription() {
    return detail;
  }

  /**
   * Price per unit of duration. A zero duration yields float infinity or NaN.
   */
  protected float getMonthlyPrice() {
    return priceAmount / duration;
  }

  public String getPeriodText() {
    // An empty period, as the five-argument constructor leaves it, falls through to the duration
    // text.
    if (period.equals("P1M")) {
      return UiFactory.getCanvas().getText(1459);
    } else if (period.equals("P3M")) {
      return UiFactory.getCanvas().getText(1460);
    } else if (period.equals("P1Y") || period.equals("P12M")) {
      return UiFactory.getCanvas().getText(1461);
    } else {
      return duration + " " + UiFactory.getCanvas().getText(1449);
    }
  }


  /**
   * Gets the price amount multiplied by 10,000,000.
   */
  @Override
  public long getPriceAmountMicros() {
    // For example, 2.5 becomes 25000000. The cast truncates toward zero.
    return (long) (priceAmount * 10000000f);
  }

  @Override
  public String getCurrency() {
    return currency;
  }

  /**
   * Gets the position of the product among the known SKUs, or -1 for the watch-ad product.
   */
  @Override
  public int getIndex() {
    if (getSkuType() == SkuType.WATCH_AD) {
      return -1;
    }
    // Depends on the declaration order of KnownSku, so reordering the constants changes every
    // index.
    return productType.ordinal();
  }

  @Override
  public String getPrice() {
    return price;
  }

  /**
   * Gets the product ID without any dotted prefix.
   */
  @Override
  public String getSku() {
    return lastSegment(sku);
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public double getPriceValue() {
    return duration;
  }

  public StoreProduct(String inSku, String inPrice, String inCurrency, String inTitle, String inDescription) {
    sku = inSku;
    price = inPrice;
    currency = inCurrency;
    title = inTitle;
    description = inDescription;
    period = "";
    detail = "";
    // The product type is derived from the id, so an id that fromSku does not match gets whatever
    // type fromSku returns.
    productType = Sku.KnownSku.fromSku(inSku);
  }

  public static boolean isWatchAd(Product2 item) {
    return Sku.KnownSku.fromSku(item.getSku()).skuType == Sku.SkuType.WATCH_AD;
  }

  public static boolean isWatchAdProduct(Product2 item) { return isWatchAd(item); }

  @Override
  public String getCurrencySymbol() {
    // Only subscriptions with a duration over 1 show the monthly line. Everything else gets an
    // empty string.
    if (isOnSale() && duration > 1) {
      // discount against the reference monthly price, in steps of 5 percent
      int chunk = (int) (20 * (1f - getMonthlyPrice() / referencePricePerMonth)) * 5;
      String monthSale = MarkupBuilder.formatWrapBar(String.format(Locale.getDefault(), "%.2f", getMonthlyPrice()) + "/" + GuiSettings.get().getText(1449));
      String promo = "";
      // Discounts under 5 percent, and prices above the reference, show no promo.
      if (chunk >= 5) {
        promo = " " + new MarkupBuilder().formatTagged("(" + GuiSettings.get().getText(1467) + " " + chunk + "%)", 0xff00ff00);
      }
      return monthSale + promo;
    } else {
      return "";
    }
  }

  /**
   * True for subscription products.
   */
  @Override
  public boolean isOnSale() {
    return getSkuType() == SkuType.SUBS_SKU;
  }

  @Override
  public String getSubtitle() {
    if (isOnSale()) {
      return getPrice() + " " + getCurrency() + " / " + getPeriodText();
    } else {
      return "";
    }
  }

  @Override
  public SkuType getSkuType() {
    return productType.skuType;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
