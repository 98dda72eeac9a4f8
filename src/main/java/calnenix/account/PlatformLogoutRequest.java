/*
 * Logs out a platform account. send marks the command active and asks the platform facade for a
 * non-silent login, and PlatformLoginCallback reports the result to onPlatformResult. With
 * logoutAll set, a ProfileRequest runs first and LogoutResultListener then sends the logout.
 * Otherwise the logout is sent straight away through canvas.sendLogoutCommand with the Config and
 * the returned credentials, whatever the success flag.
 */
package calnenix.account;

import app.AppContext;
import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import calnenix.command.UrlCommand;

public class PlatformLogoutRequest extends UrlCommand {

	public boolean logoutAll;
	private final LoginMethod method;
	private final LogoutRequest.Config config;

	public PlatformLogoutRequest(LoginMethod method, LogoutRequest.Config config) {
		super((byte) 79, null);
		this.method = method;
		this.config = config;
		super.retryTextId = 326;
	}

	final void onPlatformResult(boolean success, String error, OAuthCredentials credentials) {
		if (this.logoutAll) {
			ProfileRequest profileRequest = new ProfileRequest(credentials);
			profileRequest.addListener(new LogoutResultListener(this, credentials));
			profileRequest.showOrSend();
		} else {
			logoutWith(credentials);
		}
	}


	@Override
	protected void send() {
		// The platform facade hands back the sign-in's credentials (login, not silent), which
		// the logout then sends
		super.markActive();
		AppContext.get().getPlatformFacade().login(this.method, false, new PlatformLoginCallback(this));
	}

	void logoutWith(OAuthCredentials credentials) {
		canvas.sendLogoutCommand(this.config, credentials);
	}

	@Override
	public boolean isResponseValid() {
		// Reports no parsed response; the outcome arrives through PlatformLoginCallback calling
		// finish.
		return false;
	}

}
