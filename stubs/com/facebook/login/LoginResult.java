/*
 * Stand-in for the Facebook SDK (com.facebook.login); the member name is the one the app calls:
 * xj() is the access token of the login.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken xj() {
        return accessToken;
    }
}
