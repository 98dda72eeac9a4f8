/*
 * Reports a failed connection to the launcher when the Google error dialog closes, using the
 * message captured when the dialog was built, then clears the flag that made the launcher ignore
 * further connection failures.
 */
package app.google;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnDismissListener {
    final GoogleSignInServiceLauncher launcher;
    final String errorMessage;

    ErrorDismissListener(GoogleSignInServiceLauncher launcher, String errorMessage) {
        this.launcher = launcher;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.launcher.deliverResult(false, this.errorMessage, null);
        this.launcher.connectionResolving = false;
    }
}
