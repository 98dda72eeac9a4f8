/*
 * Signs users in through the Facebook SDK and keeps OAuthCredentials in step with the current
 * access token. launchService must run first, because it stores the activity, creates the callback
 * manager and registers LoginCallbackHandler. startLogin and androidOnActivityResult depend on
 * those objects. Activity results are forwarded to the callback manager, which passes them to
 * LoginCallbackHandler. TokenTracker also rewrites accessToken and credentials, through
 * updateCredentials, whenever the token changes. login revokes permissions with a Graph request,
 * and LogoutCallback then logs out and reports the result.
 */
package h.oauth;

import android.app.Activity;
import android.content.Intent;
import android.uniwar.UniWarActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import app.platform.LoginMethod;
import app.platform.OAuthCredentials;

import java.util.Arrays;

public class FacebookService extends OAuthService {

   private CallbackManager callbackManager;
   private AccessTokenTracker tokenTracker;
   AccessToken accessToken;

   public FacebookService() {
      // Log lines from this service then use the tag "Ogres-OAuthService-Facebook".
      TAG += "-" + "Facebook";
   }

   /**
    * Each call builds a new credentials object and replaces the field. token and userId stay null
    * without an access token, and the name fields stay null without a profile.
    */
   final void updateCredentials() {
      OAuthCredentials credentials = new OAuthCredentials();
      credentials.loginMethod = LoginMethod.Facebook;
      if (this.accessToken != null) {
         credentials.token = this.accessToken.getToken();
         credentials.userId = this.accessToken.getUserId();
      }
      Profile p = Profile.getCurrentProfile();
      if (p != null) {
         credentials.name = p.getName();
         credentials.firstName = p.getFirstName();
         credentials.lastName = p.getLastName();
      }
      this.credentials = credentials;
   }

   @Override
   public boolean androidOnActivityResult(int requestCode, int resultCode, Intent data) {
      try {
         if (callbackManager != null) {
            // Returns false while callbackManager is null, which is the case until launchService
            // has run.
            return callbackManager.onActivityResult(requestCode, resultCode, data);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }

   @Override
   public void androidOnDestroy() {
      try {
         if (tokenTracker != null) {
            tokenTracker.stopTracking();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   protected void revokePermissions() {
      // If AccessToken.getCurrentAccessToken() is null, this returns without a request and this
      // call delivers no result.
      if (AccessToken.getCurrentAccessToken() == null) {
         return;
      }
      // Deletes the app's granted permissions. LogoutCallback receives the response.
      new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new LogoutCallback(this)).executeAsync();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean launchService(Activity activity) {
      // The cast happens before the try block, so an activity of another type throws instead of
      // returning false.
      this.activity = (UniWarActivity) activity;
      try {
         FacebookSdk.sdkInitialize(activity.getApplicationContext());
         AppEventsLogger.activateApp(activity.getApplication());

         // init
         callbackManager = CallbackManager.Factory.create();
         tokenTracker = new TokenTracker(this);
         accessToken = AccessToken.getCurrentAccessToken();
         updateCredentials();

         LoginManager.getInstance().registerCallback(callbackManager, new LoginCallbackHandler(this));
         return true;

      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   @Override
   protected void startLogin() {
      // Only the "email" read permission is requested. The call needs the activity stored by
      // launchService.
      LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
   }

   /** @return fixed true */
   public static boolean isAvailable() {
      return true;
   }

}
