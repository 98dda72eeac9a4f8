/*
 * Stand-in for the Google Analytics tracker of Google Play services. A hit is the tracker's fields
 * joined with the built event; it is written to the log, since no collection server can be had.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void setClientId(String clientId) {
        fields.put("&cid", clientId);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        Log.d("GAv4", (analytics.isDryRunEnabled() ? "dry run hit: " : "hit: ") + hit);
    }
}
