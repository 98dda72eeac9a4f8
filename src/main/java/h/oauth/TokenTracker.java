package h.oauth;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

/**
 * Keeps FacebookService's token and credentials current when the SDK reports a token change.
 */
class TokenTracker extends AccessTokenTracker {

   final FacebookService owner;

   TokenTracker(FacebookService owner) {
      this.owner = owner;
   }

   @Override
   protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
      // currentAccessToken may be null, and updateCredentials then leaves token and userId null.
      owner.accessToken = currentAccessToken;
      owner.updateCredentials();
   }

}
