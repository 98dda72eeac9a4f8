/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android), which cannot be had here. Only the
 * members the app calls. Events are written to the log once a session was built, instead of being
 * sent to the analytics server.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static volatile String apiKey;
    private static volatile boolean logEnabled;
    private static volatile String userId;

    private FlurryAgent() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        if (apiKey == null) {
            return;
        }
        if (logEnabled) {
            Log.d(TAG, "event " + eventName + " user " + userId + " " + parameters);
        }
    }

    public static class Builder {
        private boolean withLog;

        public Builder withLogEnabled(boolean enabled) {
            withLog = enabled;
            return this;
        }

        public void build(Context context, String key) {
            logEnabled = withLog;
            apiKey = key;
        }
    }
}
