/*
 * Stand-in for the Facebook SDK (com.facebook): getCurrentAccessToken() is the current token;
 * changing it notifies the started AccessTokenTrackers.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Unlike the SDK's public setCurrentAccessToken, this is package-private, and trackers are
     * called at once on the calling thread, only when the old and new tokens are different
     * objects; the SDK broadcasts token changes to its trackers instead.
     */
    static void setCurrent(AccessToken token) {
        AccessToken old;
        List<AccessTokenTracker> listeners;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
            listeners = new ArrayList<>(trackers);
        }
        if (old != token) {
            for (AccessTokenTracker tracker : listeners) {
                tracker.onCurrentAccessTokenChanged(old, token);
            }
        }
    }

    static synchronized void addTracker(AccessTokenTracker tracker) {
        trackers.add(tracker);
    }

    static synchronized void removeTracker(AccessTokenTracker tracker) {
        trackers.remove(tracker);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", permissions=" + permissions + "}";
    }
}
