/*
 * Receives the outcome of a Facebook login and passes it to the owning service as a queued result.
 */
package h.oauth;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginCallbackHandler implements FacebookCallback<LoginResult> {

   final FacebookService owner;

   LoginCallbackHandler(FacebookService owner) {
      this.owner = owner;
   }

   @Override
   public void onSuccess(LoginResult loginResult) {
      owner.accessToken = loginResult.getAccessToken();
      owner.updateCredentials();
      // Success needs both userId and token. The credentials are passed on even when success is
      // false.
      boolean success = owner.credentials.userId != null && owner.credentials.token != null;
      owner.deliverResult(success, null, owner.credentials);
   }

   @Override
   public void onError(FacebookException error) {
      Log.e(owner.TAG, "Facebook", error);
      owner.deliverResult(false, error.getMessage(), null);
   }

   @Override
   public void onCancel() {
      Log.d(owner.TAG, "Facebook");
      // A cancelled login is reported as a failure with the message "cancelled".
      owner.deliverResult(false, "cancelled", null);
   }

}
