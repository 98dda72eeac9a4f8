/*
 * Consumes a list of purchases one at a time through the helper and collects one IabResult per
 * purchase in list order. It then ends the helper's async operation and posts callbacks through
 * the handler.
 */
package app.billing.iab;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeBatchTask implements Runnable {
    ConsumeBatchTask(IabHelper owner, List consumeList, IabHelper.ConsumeFinishedListener consumeListener, Handler handler, IabHelper.ConsumeBatchListener batchListener) {
        this.owner = owner;
        this.consumeList = consumeList;
        this.consumeListener = consumeListener;
        this.handler = handler;
        this.batchListener = batchListener;
    }

    final IabHelper owner;
    final List consumeList;
    final IabHelper.ConsumeFinishedListener consumeListener;
    final Handler handler;
    final IabHelper.ConsumeBatchListener batchListener;

    @Override
    public void run() {
        int count = consumeList.size();
        List results = new ArrayList();
        for (int i = 0; i < count; ++i) {
            Purchase p = (Purchase) consumeList.get(i);
            try {
                // A failed consume does not stop the loop, and the exception's result fills that
                // purchase's slot.
                owner.consume(p);
                results.add(new IabResult(0, "Successful consume of sku " + p.getSku()));
            } catch (IabException ex) {
                results.add(ex.getResult());
            }
        }

        owner.endAsyncOperation();

        // There are two independent callbacks, one for the single-purchase listener and one for
        // the batch listener. Each is posted only if its listener is set and the helper is not
        // disposed.
        if (!owner.disposed && consumeListener != null)
            handler.post(new ConsumeResultTask(this, results));
        if (!owner.disposed && batchListener != null)
            handler.post(new ConsumeFinishedTask(this, results));
    }
}
