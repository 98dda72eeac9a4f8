/*
 * Base for login providers. The Android lifecycle hooks are empty and subclasses override only
 * what they need. login and refreshLogin store the listener and then call the subclass's
 * revokePermissions or startLogin. Any exception thrown there becomes a failed result.
 * deliverResult queues a ResultNotifier on the game canvas instead of calling the listener
 * directly.
 */
package h.oauth;

import android.uniwar.UniWarActivity;
import android.util.Log;

import app.AppContext;
import app.GameCanvas;
import app.platform.LoginListener;
import app.platform.OAuthCredentials;
import app.platform.CredentialProvider;
import app.platform.ServiceLauncher;

public abstract class OAuthService implements ServiceLauncher, CredentialProvider {

   public UniWarActivity activity;
   public OAuthCredentials credentials;
   public String TAG = "Ogres-OAuthService";
   protected LoginListener listener;

   @Override
   public boolean androidOnBackPressed() {
      return false;
   }

   @Override
   public void androidOnPause() {
   }

   @Override
   public void androidOnResume() {
   }

   @Override
   public void androidOnStart() {
   }

   @Override
   public void androidOnStop() {
   }

   @Override
   public void androidOnDestroy() {
   }

   @Override
   public void androidRegister() {
   }

   @Override
   public final void login(LoginListener listener) {
      // The listener is stored before the call, so asynchronous results reach it. A later call
      // replaces it, and any results still queued then go to the new listener.
      this.listener = listener;
      try {
         revokePermissions();
      } catch (Exception e) {
         Log.e(TAG, "Facebook", e);
         deliverResult(false, e.getMessage(), null);
      }
   }

   @Override
   public final void refreshLogin(LoginListener listener) {
      this.listener = listener;
      try {
         startLogin();
      } catch (Exception e) {
         Log.e(TAG, "Facebook", e);
         deliverResult(false, e.getMessage(), null);
      }
   }

   protected abstract void revokePermissions();

   protected abstract void startLogin();

   @Override
   public final OAuthCredentials getCredentials() {
      return credentials;
   }

   public void deliverResult(boolean success, String message, OAuthCredentials credentials) {
      GameCanvas canvas = AppContext.get().getCanvas();
      // With no canvas, the result is dropped and the listener is never called.
      if (canvas != null)
         canvas.addUserCallback(new ResultNotifier(this, success, message, credentials));
   }

}
