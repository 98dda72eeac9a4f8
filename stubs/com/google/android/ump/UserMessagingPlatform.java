/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump), the consent SDK, which
 * cannot be had here. Only the members the app calls. The consent decision is kept on the device;
 * the region comes from the debug geography (no location service): EEA needs consent, elsewhere
 * none is required. Callbacks arrive on the main thread, as with the SDK.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static StandInConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new StandInConsentInformation(context.getApplicationContext());
        }
        return consentInformation;
    }

    /**
     * Fails while no consent information update has answered or no form applies to the region.
     */
    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        final StandInConsentInformation info = (StandInConsentInformation) getConsentInformation(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info.isConsentFormAvailable()) {
                    successListener.onConsentFormLoadSuccess(new StandInConsentForm(info));
                } else {
                    failureListener.onConsentFormLoadFailure(new FormError(1, "No consent form available."));
                }
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
