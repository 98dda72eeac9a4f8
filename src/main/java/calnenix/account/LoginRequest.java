package calnenix.account;

import app.AppContext;
import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import calnenix.CalneNixCanvas;
import calnenix.command.CommandListener;
import calnenix.command.UrlCommand;
import calnenix.scene.dialog.DialogScene;

/**
 * This class is responsible for authenticating a user using a login button.
 * <p/>
 * It initiates the login process through the platform based on the provided {@link app.platform.LoginMethod} method.
 * If this process is successful, the login continues with the obtained credentials. If unsuccessful, the listeners are
 * notified and an error message is displayed to the player.
 */
public class LoginRequest extends UrlCommand {
  private final LoginMethod method;
  private final LoginRequest2.Config config;

  public LoginRequest(LoginMethod method, LoginRequest2.Config config) {
    super((byte) 78, null);

    this.method = method;
    this.config = config;

    retryTextId = 327;
  }

  final void handleResult(boolean success, String errorMessage, OAuthCredentials credentials) {
    // Offline ignores both success and credentials, and always continues through loginByMethod.
    if (method == LoginMethod.Offline) {
      LoginRequest2.loginByMethod(config, method);
    } else {
      if (success) {
        // On success the credentials from the platform continue the login.
        LoginRequest2.startLogin(config, credentials);
      } else {
        // notify listeners that the login request was not successful
        for (CommandListener listener : config.listeners) {
          // Listeners are told of the failure even in auto-login mode, where no dialog is shown.
          listener.onComplete(false);
        }

        // display the error message if not in auto-login mode
        if (!config.autoLogin) {
          if (CalneNixCanvas.isEmpty(errorMessage)) {
            // Fallback text when the platform gives a null or empty message.
            errorMessage = getText(0) + " " + getText(413);
          }

          DialogScene.createErrorDialog(errorMessage);
        }
      }
    }
  }

  @Override
  protected void send() {
    // LoginCallback drops any result that arrives while the command is not
    // ACTIVE_WAITING_FOR_RESPONSE, so the command is marked active before the platform call.
    markActive();

    final AppContext context = AppContext.get();
    context.getPlatformFacade().login(method, true, new LoginCallback(this));
  }

  @Override
  public boolean isResponseValid() {
    // The outcome arrives through LoginCallback rather than as a server response, so a response is
    // never treated as valid.
    return false;
  }
}
