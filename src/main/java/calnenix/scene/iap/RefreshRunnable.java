/*
 * Runnable that asks its ProductsTab to request inventory again each time it runs.
 */
package calnenix.scene.iap;

class RefreshRunnable implements Runnable {
    final ProductsTab owner;

    RefreshRunnable(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestInventory();
    }
}
