/*
 * Delivers a finished consume batch to the batch listener on the handler's thread, passing the
 * original purchase list with its matching per-purchase results.
 */
package app.billing.iab;

import java.util.List;

class ConsumeFinishedTask implements Runnable {
    ConsumeFinishedTask(ConsumeBatchTask owner, List result) {
        this.owner = owner;
        this.results = result;
    }

    final ConsumeBatchTask owner;
    final List results;

    @Override
    public void run() {
        owner.batchListener.onConsumeMultiFinished(owner.consumeList, results);
    }
}
