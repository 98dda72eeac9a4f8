/*
 * Runs after the permission-revoke request completes: it logs the user out and reports the result.
 */
package h.oauth;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

class LogoutCallback implements GraphRequest.Callback {

   final FacebookService owner;

   LogoutCallback(FacebookService owner) {
      this.owner = owner;
   }

   @Override
   public void onCompleted(GraphResponse response) {
      LoginManager.getInstance().logOut();
      // The response is not inspected, so success is reported whatever the request returned.
      owner.deliverResult(true, null, owner.getCredentials());
   }
}
