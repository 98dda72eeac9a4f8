/*
 * Base class for a purchase service that caches the latest inventory and delivers inventory and
 * purchase results to game-level listeners. Responses are wrapped in runner objects and queued on
 * the game canvas as user callbacks, not called directly. The cache is swapped under
 * UNCONSUMED_PURCHASES_LOCK so that unconsumed purchases survive until a runner hands them out.
 */
package store.billing;

import app.AppContext;
import app.GameCanvas;
import app.platform.billing.PurchaseService;
import app.platform.billing.Purchase;
import app.platform.billing.Sku;

import java.util.ArrayList;

public abstract class BillingStore implements PurchaseService {
  protected InventoryListener inventoryListenerAtGameLevel;
  protected PurchaseListener purchaseListenerAtGameLevel;

  // guards inventoryCached so that unconsumed purchases are not lost
  final Object UNCONSUMED_PURCHASES_LOCK = new Object();
  /**
   * Starts with error code 2, so isInventoryAlreadyAvailable is false and getSku returns null
   * until an inventory with code 0 is set.
   */
  volatile InventoryResult inventoryCached = new InventoryResult(2);

  public final Sku getSku(String skuId) {
    if (isInventoryAlreadyAvailable()) {
      for (int i = 0; i < inventoryCached.skus.size(); ++i) {
        Sku p = inventoryCached.skus.get(i);
        if (p.getSku().equals(skuId)) {
          return p;
        }
      }
    }
    return null;
  }

  @Override
  public void invalidateCache() {
    // Any non-zero code marks the cache unavailable; the new result has empty lists, so cached
    // unconsumed purchases are dropped.
    inventoryCached = new InventoryResult(5);
  }


  // error code 0 means the inventory data is available
  protected final boolean isInventoryAlreadyAvailable() {
    return inventoryCached.errorCode == 0;
  }

  protected final void queueResponseRunner(Runnable runner) {
    GameCanvas canvas = AppContext.get().getCanvas();
    // With no canvas the runner is dropped and the listener is not called.
    if (canvas != null) {
      canvas.addUserCallback(runner);
    }
  }

  public final void sendInventoryResponse(InventoryResult inventory) {
    setInventory(inventory);
    sendInventoryResponse();
  }


  public final void sendPurchaseResponse(PurchaseResult result) {
    if (purchaseListenerAtGameLevel == null) {
      return;
    }
    queueResponseRunner(new PurchaseResponseRunner(this, result));
  }


  public final void setInventory(final InventoryResult inv) {
    // A failed result never replaces a usable cache: an inventory with code 5 arriving after one
    // with code 0 is ignored.
    if (inv.errorCode != 0 && inventoryCached.errorCode == 0) {
      return;
    }
    synchronized (UNCONSUMED_PURCHASES_LOCK) {
      if (inventoryCached.errorCode == 0 && inventoryCached.unconsumedPurchases.size() > 0) {
        // we want to not forget about any outstanding purchases
        ArrayList<Purchase> purchases = new ArrayList<>();
        purchases.addAll(inventoryCached.unconsumedPurchases);
        for (Purchase purchase : inv.unconsumedPurchases) {
          if (!purchases.contains(purchase)) {
            purchases.add(purchase);
          }
        }
        inventoryCached = new InventoryResult(
            inv.errorCode,
            inv.message,
            inv.skus,
            purchases,
            inv.consumedPurchases);
      } else {
        inventoryCached = inv;
      }
    }
  }

  /**
   * Queues the cached inventory for the inventory listener.
   */
  public final void sendInventoryResponse() {
    if (inventoryListenerAtGameLevel == null) {
      return;
    }
    queueResponseRunner(new InventoryResponseRunner(this));
  }
}
