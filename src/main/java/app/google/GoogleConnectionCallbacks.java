/*
 * Listens for the Google API client's connection events: a successful connection starts the
 * sign-in intent on the activity's UI thread through SignInRunnable, while a suspension is only
 * logged.
 */
package app.google;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final GoogleSignInServiceLauncher launcher;

    GoogleConnectionCallbacks(GoogleSignInServiceLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(this.launcher.TAG, "onConnected bundle:" +  bundle);
        this.launcher.activity.runOnUiThread(new SignInRunnable(this));
    }

    @Override
    public void onConnectionSuspended(int code) {
        Log.d(this.launcher.TAG, "onConnectionSuspended:" + code);
    }
}
