package app;

import app.platform.HttpCallback;
import app.platform.HttpTask;

import java.util.ArrayList;

/**
 * Collects completed HTTP transactions and runs their callbacks
 * on the thread that calls {@link #callCompletedHttpTransactionUserCallbacks()}.
 */
public class HttpTransactionQueue {
    private final ArrayList<HttpTask> completedTransactions = new ArrayList<>();

    /**
     * Queues a completed transaction until its callback is run.
     */
    public synchronized void addCompletedHttpTransaction(HttpTask transaction) {
        completedTransactions.add(transaction);
    }

    /**
     * Runs the callback of every queued transaction, oldest first, removing each from the queue.
     */
    synchronized void callCompletedHttpTransactionUserCallbacks() {
        // Callbacks run while the lock is held, so threads adding transactions wait until all
        // callbacks finish; a transaction added from within a callback is handled in this same
        // loop.
        while (!completedTransactions.isEmpty()) {
            // Removing from the front keeps completion order.
            HttpTask transaction = completedTransactions.remove(0);
            HttpCallback callback = transaction.getCallback();
            // Transactions without a callback are dropped.
            if (callback != null) {
                callback.onResponse(transaction);
            }
        }
    }

}
