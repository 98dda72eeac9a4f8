/*
 * Stand-in for Google Play services sign-in (com.google.android.gms.auth): what a sign-in asks
 * for.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, true, false);

    private final String serverClientId;
    private final boolean requestId;
    private final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestId = requestId;
        this.requestEmail = requestEmail;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isEmailRequested() {
        return requestEmail;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            requestId = options.requestId;
            requestEmail = options.requestEmail;
        }

        /**
         * No checks here; Play services rejects an empty client id and a second, different client
         * id.
         */
        public Builder requestIdToken(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestId, requestEmail);
        }
    }
}
