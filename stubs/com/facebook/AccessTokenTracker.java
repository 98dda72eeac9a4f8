/*
 * Stand-in for the Facebook SDK (com.facebook): tracks the current access token from construction
 * until stopTracking() stops it.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        AccessToken.addTracker(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        AccessToken.removeTracker(this);
    }
}
