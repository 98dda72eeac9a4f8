/*
 * Delivers the cached inventory to the game-level inventory listener, taking the cache and
 * replacing it with a copy whose unconsumed list is empty in one locked step.
 */
package store.billing;

import java.util.ArrayList;

class InventoryResponseRunner implements Runnable {
  final BillingStore owner;

  InventoryResponseRunner(BillingStore owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    InventoryResult finalInventory;
    synchronized (owner.UNCONSUMED_PURCHASES_LOCK) {
      finalInventory = owner.inventoryCached;
      // keep the cached inventory but drop the unconsumed purchases that are handed out now
      owner.inventoryCached = new InventoryResult(
          finalInventory.errorCode,
          finalInventory.message,
          finalInventory.skus,
          new ArrayList<>(),
          finalInventory.consumedPurchases);
    }
    // Called outside the lock; the listener must be non-null, which sendInventoryResponse checks
    // before queuing.
    owner.inventoryListenerAtGameLevel.onInventory(finalInventory.errorCode, finalInventory.message, finalInventory.skus, finalInventory.unconsumedPurchases, finalInventory.consumedPurchases);
  }
}
