/*
 * Runs the helper's blocking queryInventory and ends the helper's async operation. It then posts
 * the outcome through the handler as an InventoryResultTask.
 */
package app.billing.iab;

import android.os.Handler;

import java.util.List;

class AsyncInventoryTask implements Runnable {
    AsyncInventoryTask(IabHelper owner, boolean refreshRequested, List skuList, List subsList, IabHelper.QueryInventoryListener listener, Handler handler) {
        this.owner = owner;
        this.refreshRequested = refreshRequested;
        this.skuList = skuList;
        this.subsList = subsList;
        this.listener = listener;
        this.handler = handler;
    }

    final boolean refreshRequested;
    final List skuList;
    final List subsList;
    final IabHelper owner;
    final IabHelper.QueryInventoryListener listener;
    final Handler                          handler;

    @Override
    public void run() {
        // Defaults to a success result, and an IabException replaces it with the exception's own
        // result and leaves inv null.
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = owner.queryInventory(refreshRequested, skuList, subsList);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        // Called whether or not the query failed, before anything is posted.
        owner.endAsyncOperation();

        // Nothing is posted once the helper is disposed or when there is no listener.
        if (!owner.disposed && listener != null) {
            handler.post(new InventoryResultTask(this, result, inv));
        }
    }
}
