/*
 * Receives the result of a Google sign-out and reports success to the launcher with its current
 * credentials, whatever status came back; the status is only logged.
 */
package app.google;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class SignOutCallback implements ResultCallback<Status> {
    final GoogleSignInServiceLauncher launcher;

    SignOutCallback(GoogleSignInServiceLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onResult(Status status) {
        Log.d(this.launcher.TAG, "signOut:onResult:" + status);
        this.launcher.deliverResult(true, null, this.launcher.credentials);
    }
}
