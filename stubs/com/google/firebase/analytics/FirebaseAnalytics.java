/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which cannot be had here. Only
 * the member the app calls: an event is written to the log instead of being sent.
 */
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FA", "event " + name + " " + params);
    }
}
