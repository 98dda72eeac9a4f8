/*
 * Stand-in for the consent information of Google's User Messaging Platform: the region comes from
 * the request's debug geography, the decision from the device's preferences.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The region comes only from the debug geography, and the failure listener is never called. The
 * SDK, by contrast, finds the region itself and can report a failed update.
 */
class StandInConsentInformation implements ConsentInformation {
    static final int UNKNOWN = 0;
    static final int NOT_REQUIRED = 1;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    private final SharedPreferences preferences;
    private volatile int status = UNKNOWN;
    private volatile boolean inEea;

    StandInConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    public int getConsentStatus() {
        return status;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return status != UNKNOWN && inEea;
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debugSettings = params.getConsentDebugSettings();
        inEea = debugSettings != null && debugSettings.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        if (!inEea) {
            status = NOT_REQUIRED;
        } else {
            status = preferences.contains("consent") ? OBTAINED : REQUIRED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /**
     * Records the choice made in the form.
     */
    void recordDecision(boolean consent) {
        preferences.edit().putBoolean("consent", consent).apply();
        status = OBTAINED;
    }
}
