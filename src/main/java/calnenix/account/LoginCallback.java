/*
 * Passes a platform login result to its LoginRequest, but only while that request is still waiting
 * for a response; later or repeated results are dropped.
 */
package calnenix.account;

import app.platform.LoginListener;
import app.platform.OAuthCredentials;
import calnenix.command.ServerCommand;

class LoginCallback implements LoginListener {
  final LoginRequest loginRequest;

  LoginCallback(LoginRequest request) {
    this.loginRequest = request;
  }

  @Override
  public void onLoginResult(boolean success, String errorMessage, OAuthCredentials credentials) {
    // ignore, if the request is not in a waiting state
    if (loginRequest.getState() != ServerCommand.CommandState.ACTIVE_WAITING_FOR_RESPONSE) return;

    // handleResult runs first, so the follow-up login or the error dialog starts before the
    // request is finished.
    loginRequest.handleResult(success, errorMessage, credentials);
    loginRequest.finish(success);
  }
}
