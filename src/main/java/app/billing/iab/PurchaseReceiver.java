/*
 * Android broadcast receiver that ignores the intent's contents and only tells its listener, if
 * one was given, that a broadcast arrived.
 */
package app.billing.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {
    private final ReceiverListener mListener;

    public PurchaseReceiver(ReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) mListener.onReceived();
    }

    public interface ReceiverListener {
        void onReceived();
    }
}
