/*
 * Runs Google sign-in and turns the signed-in account into OAuthCredentials. launchService builds
 * the API client, startLogin connects it, and once the connection callback fires the sign-in
 * intent is started and its result arrives in androidOnActivityResult. Connection failures and
 * failed sign-in statuses go either to a resolution activity or to an error dialog, and the
 * connectionResolving and tokenResolving flags stop repeated attempts. The outcomes shown here
 * report through deliverResult.
 */
package app.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.uniwar.UniWarActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import h.oauth.OAuthService;

public class GoogleSignInServiceLauncher extends OAuthService {
    // Request codes for the sign-in and resolution activities
    private static final int RC_SIGN_IN_CONNECTION_RESOLVE_ERROR = 21001;
    private static final int RC_SIGN_IN_GET_TOKEN_RESOLVE_ERROR = 21002;
    private static final int RC_SIGN_IN_GET_TOKEN = 29002;

    /**
     * Set while a connection-failure resolution or error dialog is pending; further connection
     * failures are ignored until the resolution result returns or the dialog is dismissed.
     */
    boolean connectionResolving;
    private GoogleApiClient googleApiClient;
    /**
     * Set while a sign-in status resolution or its error dialog is pending; a second failed
     * sign-in in that state is reported as a failure instead of being resolved again.
     */
    boolean tokenResolving;

    public GoogleSignInServiceLauncher() {
        // Only the log tag is set here; the client is built later in launchService, because
        // buildClient needs the activity.
        TAG = "CalneNix-OAuthService-Google";
    }

    // —— 认证触发流程 ————————————————————————————————————————————————————————————————

    private void buildClient() {
        // Building only once means repeated launches reuse the same client and its callbacks; if
        // building throws, the field stays null and later calls report the API as unavailable.
        if (this.googleApiClient == null) {
            try {
                // Configure sign-in to request the user's ID, email address, and basic
                // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(activity.tbsConfig.googleClientId)
                        .requestId()
                        .requestEmail()
                        .build();

                // Build a GoogleApiClient with access to GoogleSignIn.API and the options above.
                Log.d(TAG, "onCreate:GoogleApiClient.build()");
                this.googleApiClient = new GoogleApiClient.Builder(this.activity)
                        .addConnectionCallbacks(new GoogleConnectionCallbacks(this))
                        .addOnConnectionFailedListener(new ConnectionFailedHandler(this))
                        .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                        .build();
            } catch (Exception e) {
                Log.d(TAG, "signIn:GoogleApiClient.build:exception:" + e);
            }
        }
    }

    /**
     * Reached directly when the client is already connected, or on the UI thread after the
     * connection callback; the sign-in screen's result comes back under RC_SIGN_IN_GET_TOKEN.
     */
    final void startSignIn() {
        if (this.googleApiClient == null) {
            deliverResult(false, "Api not available", null);
        } else {
            try {
                Log.d(TAG, "signIn:requestSignInToken");
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(this.googleApiClient);
                this.activity.startActivityForResult(signInIntent, RC_SIGN_IN_GET_TOKEN);
            } catch (Exception e) {
                Log.d(TAG, "signIn:requestSignInToken:exception:" + e);
                deliverResult(false, "requestSignInToken failed", null);
            }
        }
    }

    private void connectClient() {
        if (googleApiClient == null) {
            Log.d(TAG, "signIn:GoogleApiClient is null");
            deliverResult(false, "Api not available", null);
        } else {
            // A client that is still connecting needs nothing more here, because its connection
            // callback will start sign-in.
            if (googleApiClient.isConnected()) {
                startSignIn();
            } else if (googleApiClient.isConnecting()) {
                Log.d(TAG, "signIn:connecting...");
            } else {
                try {
                    Log.d(TAG, "signIn:connect");
                    this.googleApiClient.connect();
                } catch (Exception e) {
                    Log.d(TAG, "signIn:connect:exception:" + e);
                }
            }
        }
    }

    private void signOut() {
        if (this.googleApiClient == null) {
            deliverResult(false, "Api not available", null);
        } else {
            try {
                // Signing out needs a connected client, otherwise failure is reported at once; a
                // successful request reports through SignOutCallback.
                if (!this.googleApiClient.isConnected()) {
                    deliverResult(false, "already disconnected", null);
                } else {
                    Auth.GoogleSignInApi.signOut(this.googleApiClient)
                            .setResultCallback(new SignOutCallback(this));
                }
            } catch (Exception e) {
                Log.d(TAG, "signOut:exception:" + e);
                deliverResult(false, "signOut failed", null);
            }
        }
    }

    // ===== 认证回调 ========================================================================

    @Override
    public boolean androidOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from a connection resolution: on RESULT_OK the client reconnects unless it is
        // already connecting or connected, and any other result code ends the login as failed.
        if (requestCode == RC_SIGN_IN_CONNECTION_RESOLVE_ERROR) {
            try {
                this.connectionResolving = false;
                if (resultCode == Activity.RESULT_OK) {
                    if (!this.googleApiClient.isConnecting() && !this.googleApiClient.isConnected()) {
                        this.googleApiClient.connect();
                    }
                } else {
                    deliverResult(false, "failed to get token", null);
                }
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult:RC_SIGN_IN_CONNECTION_RESOLVE_ERROR:exception:" + e);
                deliverResult(false, "failed to get token", null);
            }
            return true;
        } else if (requestCode == RC_SIGN_IN_GET_TOKEN || requestCode == RC_SIGN_IN_GET_TOKEN_RESOLVE_ERROR) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Log.d(TAG, "onActivityResult:GET_TOKEN:success:" + result.isSuccess());
                if (result.isSuccess()) {
                    this.tokenResolving = false;

                    GoogleSignInAccount account = result.getSignInAccount();
                    this.storeAccount(account);

                    // A null ID token makes the length call below throw, which the catch turns
                    // into a failure result.
                    String idToken = account.getIdToken();
                    Log.d(TAG, "onActivityResult:GET_TOKEN:idToken.len:" + idToken.length());

                    // Success needs both the account ID and the ID token copied by storeAccount.
                    boolean success = credentials.userId != null && credentials.token != null;
                    this.deliverResult(success, null, credentials);
                } else {
                    this.handleSignInStatus(result.getStatus());
                }
            } catch (Exception e) {
                this.tokenResolving = false;
                Log.d(TAG, "onActivityResult:RC_SIGN_IN_GET_TOKEN:exception:" + e);
                deliverResult(false, "failed to get token", null);
            }
            return true;
        }

        return false;
    }

    // ===== 认证回调处理 ========================================================================

    // 认证失败处理
    void handleConnectionFailure(ConnectionResult result) {
        // While a resolution or error dialog is already pending, further failures are dropped so
        // only one is shown.
        if (this.connectionResolving) {
            return;
        }

        if (result.hasResolution()) {
            try {
                this.connectionResolving = true;
                // The flag is set before launching so failures reported meanwhile are ignored; the
                // outcome returns under RC_SIGN_IN_CONNECTION_RESOLVE_ERROR.
                result.startResolutionForResult(this.activity, RC_SIGN_IN_CONNECTION_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be launched, the flag is cleared and the client simply
                // tries to connect again.
                this.connectionResolving = false;
                this.googleApiClient.connect();
            }
        } else {
            // Without a resolution, the library's error dialog is shown; ErrorDismissListener
            // delivers the failure and clears the flag when it closes.
            this.connectionResolving = true;

            String errorMessage = result.getErrorMessage();
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, result.getErrorCode(), RC_SIGN_IN_CONNECTION_RESOLVE_ERROR);
            errorDialog.setOnDismissListener(new ErrorDismissListener(this, errorMessage));
            errorDialog.show();
        }
    }

    private void handleSignInStatus(Status status) {
        Log.d(TAG, "onActivityResult:GET_TOKEN:failed");
        // A failure arriving while tokenResolving is set means a resolution already ran and
        // failed, so the login ends instead of looping through another resolution.
        if (this.tokenResolving) {
            this.tokenResolving = false;
            this.deliverResult(false, "failed to get token", null);
            return;
        }

        if (status.hasResolution()) {
            try {
                Log.d(TAG, "onActivityResult:GET_TOKEN:status.hasResolution");
                this.tokenResolving = true;
                // The resolution's result is handled under RC_SIGN_IN_GET_TOKEN_RESOLVE_ERROR, the
                // same path as a normal sign-in result.
                status.startResolutionForResult(this.activity, RC_SIGN_IN_GET_TOKEN_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                Log.d(TAG, "onActivityResult:GET_TOKEN:unableToLaunchIntentResolution");
                this.tokenResolving = false;

                this.deliverResult(false, "failed to get token", null);
            }
        } else {
            // StatusDismissListener delivers the failure with the status message and clears this
            // flag once the dialog closes.
            this.tokenResolving = true;

            String statusMessage = status.getStatusMessage();
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this.activity, status.getStatusCode(), RC_SIGN_IN_GET_TOKEN_RESOLVE_ERROR);
            errorDialog.setOnDismissListener(new StatusDismissListener(this, statusMessage));
            errorDialog.show();
        }
    }


    // ===== Override ========================================================================

    @Override
    protected void revokePermissions() {
        this.signOut();
    }

    @Override
    public boolean launchService(Activity activity) {
        // The activity is cast to the app's activity type, whose config buildClient reads for the
        // Google client ID.
        this.activity = (UniWarActivity) activity;

        this.buildClient();

        // True only when the API client could be built.
        return this.googleApiClient != null;
    }

    @Override
    protected void startLogin() {
        this.connectClient();
    }

    // ===== 其它 ========================================================================

    private void storeAccount(GoogleSignInAccount account) {
        // A new credentials object is created on each successful sign-in, so fields from an
        // earlier account do not carry over.
        this.credentials = new OAuthCredentials(LoginMethod.Google);
        this.credentials.token = account.getIdToken();
        this.credentials.userId = account.getId();
        this.credentials.email = account.getEmail();
        this.credentials.firstName = account.getGivenName();
        this.credentials.lastName = account.getFamilyName();
        this.credentials.name = account.getDisplayName();
    }
}
