/*
 * Delivers the consume outcome to the single-purchase listener on the handler's thread, passing
 * the first purchase of the batch together with its result.
 */
package app.billing.iab;

import java.util.List;

class ConsumeResultTask implements Runnable {
    ConsumeResultTask(ConsumeBatchTask owner, List result) {
        this.owner = owner;
        this.results = result;
    }

    final ConsumeBatchTask owner;
    final List results;

    @Override
    public void run() {
        owner.consumeListener.onConsumeFinished((Purchase) owner.consumeList.get(0), (IabResult) results.get(0));
    }
}
