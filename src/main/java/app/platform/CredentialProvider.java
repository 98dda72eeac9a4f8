package app.platform;


/**
 * A login provider that also receives the activity lifecycle callbacks.
 */
public interface CredentialProvider extends PlatformCallbacks {

  OAuthCredentials getCredentials();

  /**
   * First/initial login of authprovider
   */
  void login(LoginListener pListener);

  /**
   * Refresh the login of the auth provider
   */
  void refreshLogin(LoginListener pListener);

}
