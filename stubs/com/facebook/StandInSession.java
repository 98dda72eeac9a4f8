/*
 * Stand-in for the Facebook SDK (com.facebook): sets the current token and profile together.
 */
package com.facebook;

public final class StandInSession {

    private StandInSession() {
    }

    public static void start(AccessToken token, Profile profile) {
        Profile.setCurrent(profile);
        AccessToken.setCurrent(token);
    }
}
