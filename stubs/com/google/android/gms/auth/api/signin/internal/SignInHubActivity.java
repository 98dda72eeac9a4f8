/*
 * Stand-in for Google Play services sign-in (com.google.android.gms.auth): the sign-in screen. It
 * signs in with the first Google account on the device (AccountManager type "com.google") and
 * returns it; with none it returns "cancelled". The id is derived from the account name, and the
 * ID token names the account and the server client id it was asked for; it carries no signature.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        Intent result = new Intent();
        if (accounts.length == 0) {
            result.putExtra(StandInSignInApi.EXTRA_STATUS, 12501);
            setResult(RESULT_CANCELED, result);
        } else {
            Intent request = getIntent();
            String name = accounts[0].name;
            String displayName = name.indexOf('@') > 0 ? name.substring(0, name.indexOf('@')) : name;
            Bundle account = new Bundle();
            account.putString("id", accountId(name));
            account.putString("idToken", idToken(name, request.getStringExtra(StandInSignInApi.EXTRA_SERVER_CLIENT_ID)));
            if (request.getBooleanExtra(StandInSignInApi.EXTRA_REQUEST_EMAIL, false)) {
                account.putString("email", name);
            }
            account.putString("displayName", displayName);
            account.putString("givenName", displayName);
            account.putString("familyName", "");
            result.putExtra(StandInSignInApi.EXTRA_ACCOUNT, account);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    static String accountId(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
            // 21 decimal digits, the length of a Google account id
            return String.format("%021d", new BigInteger(1, digest).mod(BigInteger.TEN.pow(21)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String idToken(String accountName, String serverClientId) {
        String claims = "{\"sub\":\"" + accountId(accountName) + "\",\"email\":\"" + accountName + "\",\"aud\":\"" + serverClientId + "\"}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".";
    }
}
