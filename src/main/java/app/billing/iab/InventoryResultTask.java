package app.billing.iab;

class InventoryResultTask implements Runnable {
    InventoryResultTask(AsyncInventoryTask owner, IabResult result, Inventory listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    final AsyncInventoryTask owner;
    final IabResult result;
    final Inventory listener;

    @Override
    public void run() {
        // Runs on the handler's thread; listener holds the Inventory, null when the query threw.
        owner.listener.onQueryInventoryFinished(result, listener);
    }
}
