/*
 * Forwards Google API client connection failures to the launcher that built the client, logging
 * the result under the launcher's tag before the launcher decides whether to resolve it or show an
 * error dialog.
 */
package app.google;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {
    final GoogleSignInServiceLauncher launcher;

    ConnectionFailedHandler(GoogleSignInServiceLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(launcher.TAG, "onConnectionFailed:" + connectionResult);
        this.launcher.handleConnectionFailure(connectionResult);
    }
}
