/*
 * Ends a failed sign-in when the Google error dialog closes: the launcher receives the status
 * message captured at dialog creation, and its tokenResolving flag is cleared so a later sign-in
 * can try a resolution again.
 */
package app.google;

import android.content.DialogInterface;

class StatusDismissListener implements DialogInterface.OnDismissListener {
    final GoogleSignInServiceLauncher launcher;
    final String statusMessage;

    StatusDismissListener(GoogleSignInServiceLauncher launcher, String statusMessage) {
        this.launcher = launcher;
        this.statusMessage = statusMessage;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.launcher.deliverResult(false, this.statusMessage, null);
        this.launcher.tokenResolving = false;
    }
}
