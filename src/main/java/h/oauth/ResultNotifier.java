package h.oauth;

import app.platform.LoginListener;
import app.platform.OAuthCredentials;

/**
 * Delivers one login result to the owning service's listener when the canvas runs its queued user
 * callbacks.
 */
class ResultNotifier implements Runnable {

   final OAuthService owner;
   final boolean success;
   final String message;
   final OAuthCredentials credentials;

   ResultNotifier(OAuthService owner, boolean success, String message, OAuthCredentials credentials) {
      this.owner = owner;
      this.success = success;
      this.message = message;
      this.credentials = credentials;
   }

   @Override
   public void run() {
      // The listener is read when this runs, not when it is queued, so it is whichever listener
      // was set most recently.
      LoginListener l = owner.listener;
      if (l != null) {
         l.onLoginResult(success, message, credentials);
      }
   }

}
