/*
 * Holds one purchase answer in final fields: an error code, an optional message and the purchase,
 * which stays null when only a code and message are given.
 */
package store.billing;

import app.platform.billing.Purchase;

public class PurchaseResult {
  public final int errorCode;
  public final String message;
  public final Purchase purchase; // may be null

  /**
   * The code-and-purchase form leaves the message null.
   */
  public PurchaseResult(int errorCode, Purchase purchase) {
    this.errorCode = errorCode;
    this.message = null;
    this.purchase = purchase;
  }

  public PurchaseResult(int errorCode, String message) {
    this(errorCode, message, null);
  }

  public PurchaseResult(int errorCode, String message, Purchase purchase) {
    this.errorCode = errorCode;
    this.message = message;
    this.purchase = purchase;
  }

  @Override
  public String toString() {
    return "PurchaseResult{" +
        "errorCode=" + errorCode +
        ", message='" + message + '\'' +
        ", purchase=" + purchase +
        '}';
  }
}
