/*
 * Stand-in for the Facebook SDK's login screen (com.facebook.login). It logs in with the Facebook
 * account on the device (AccountManager type "com.facebook.auth.login") and grants the asked
 * permissions; with none it returns "cancelled". The user id is derived from the account name and
 * the access token is random.
 */
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.StandInSession;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class FacebookLoginActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.facebook.auth.login");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            String name = accounts[0].name;
            String displayName = name.indexOf('@') > 0 ? name.substring(0, name.indexOf('@')) : name;
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            Intent result = new Intent();
            result.putExtra("userId", userId(name));
            result.putExtra("token", "EAA" + UUID.randomUUID().toString().replace("-", ""));
            result.putExtra("name", displayName);
            // Every asked permission is granted as asked, whereas the SDK's login lets the user
            // decline some.
            result.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions == null ? new ArrayList<String>() : permissions);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    static String userId(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
            // Unlike Facebook, which assigns ids itself, the id is the SHA-256 of the account name
            // read as unsigned, reduced mod 10^15 and zero-padded to 15 digits, so one account
            // name always yields one id.
            return String.format("%015d", new BigInteger(1, digest).mod(BigInteger.TEN.pow(15)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns the screen's result into the current token and profile and tells the callback.
     */
    static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        if (data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            return;
        }
        ArrayList<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"),
                new HashSet<>(permissions == null ? new ArrayList<String>() : permissions));
        String name = data.getStringExtra("name");
        // The display name serves as both first and full name, with an empty last name, rather
        // than the account's real names.
        StandInSession.start(token, new Profile(token.getUserId(), name, "", name));
        callback.onSuccess(new LoginResult(token));
    }

    static void logOut() {
        StandInSession.start(null, null);
    }
}
