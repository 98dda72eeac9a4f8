/*
 * Holds one inventory answer in final fields: an error code, where 0 means usable, an optional
 * message, the SKUs, and purchases split into unconsumed and consumed.
 */
package store.billing;

import app.platform.billing.Purchase;
import app.platform.billing.Sku;

import java.util.ArrayList;
import java.util.List;

public class InventoryResult {
  public final int errorCode;
  public final String message;

  public final List<Sku> skus;
  public final List<Purchase> unconsumedPurchases;
  public final List<Purchase> consumedPurchases;

  public InventoryResult(int returnCode) {
    this(returnCode, null);
  }

  public InventoryResult(int returnCode, String message) {
    // The short forms fill in a null message and three new empty lists, so callers never get null
    // lists.
    this(returnCode, message, new ArrayList<Sku>(), new ArrayList<Purchase>(), new ArrayList<Purchase>());
  }

  /**
   * Lists are stored by reference, not copied.
   */
  public InventoryResult(int errorCode, String message, List<Sku> skus, List<Purchase> unconsumedPurchases, List<Purchase> consumedPurchases) {
    this.errorCode = errorCode;
    this.message = message;
    this.skus = skus;
    this.unconsumedPurchases = unconsumedPurchases;
    this.consumedPurchases = consumedPurchases;
  }

  @Override
  public String toString() {
    return "InventoryResult{" +
        "errorCode=" + errorCode +
        ", message='" + message + '\'' +
        ", skus=" + skus +
        ", unconsumedPurchases=" + unconsumedPurchases +
        '}';
  }
}
