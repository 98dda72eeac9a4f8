/*
 * Stand-in for the Facebook SDK (com.facebook); the member names are the ones the app calls.
 * Tracks the current access token from construction until aj() stops it.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        AccessToken.addTracker(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void aj() {
        AccessToken.removeTracker(this);
    }
}
