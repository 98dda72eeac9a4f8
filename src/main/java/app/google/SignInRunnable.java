/*
 * Posted to the UI thread by the connection callbacks to start the sign-in intent through their
 * launcher.
 */
package app.google;

class SignInRunnable implements Runnable {
    final GoogleConnectionCallbacks callbacks;

    SignInRunnable(GoogleConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        this.callbacks.launcher.startSignIn();
    }
}
