/*
 * Stand-in for Google Play services sign-in (com.google.android.gms.auth). The sign-in intent opens
 * SignInHubActivity, which signs in with the Google account on the device; its result intent
 * carries the account, which getSignInResultFromIntent reads back. Status codes: 0 success, 4
 * sign-in required, 12501 cancelled.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class StandInSignInApi implements GoogleSignInApi {
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        intent.setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (options != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
            intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        }
        return intent;
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        // Nothing is revoked or cleared, unlike Play services' sign-out; the status only reflects
        // whether the client is connected.
        return new PendingResult<>(new Status(client.isConnected() ? 0 : 4, null));
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(12501, "Sign-in cancelled"));
        }
        Bundle account = data.getBundleExtra(EXTRA_ACCOUNT);
        if (account == null) {
            int code = data.getIntExtra(EXTRA_STATUS, 12501);
            return new GoogleSignInResult(null, new Status(code, "Sign-in failed"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(account.getString("id"), account.getString("idToken"),
                account.getString("email"), account.getString("displayName"), account.getString("givenName"),
                account.getString("familyName")), new Status(0, null));
    }
}
