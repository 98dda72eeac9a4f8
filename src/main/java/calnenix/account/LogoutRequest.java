/*
 * Ends the player's server session. logout chooses the path from the stored login mode. CalneNix
 * accounts that are logged in call canvas.sendLogoutCommand with no credentials. Guest, Google and
 * Facebook accounts go through PlatformLogoutRequest first. Other modes do nothing. The request
 * copies the Config listeners, sends only the method and user id of any saved login, never shows
 * an error, and accepts any reply.
 */
package calnenix.account;

import java.util.ArrayList;

import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;

/**
 * Logout request.
 */
public class LogoutRequest extends ServerCommand {

	private final OAuthCredentials savedLogin;

	public LogoutRequest( Config config, OAuthCredentials savedLogin) {
		super((byte) 21);
		this.savedLogin = savedLogin;
		super.retryTextId = 326;
		// Logout runs with the command's dialog turned off, and showErrorDialog below is empty, so
		// failures stay silent.
		super.setShowDialog(false);
		for (CommandListener listener : config.listeners)
			addListener(listener);
	}
	
	public static class Config {
		public ArrayList<CommandListener> listeners = new ArrayList<CommandListener>(0);
		public boolean logoutAll;
		
		public void addListener(CommandListener listener) {
			this.listeners.add(listener);
		}
	}

	public static void logout(Config config) {
		CalneNixCanvas canvas = UiFactory.getCanvas();
		LoginMethod method = canvas.settings.getLoginMode();
		switch (method) {
		case CalneNix:
			if (canvas.isLoggedIn()) {
				canvas.sendLogoutCommand(config, null);
			}
			break;
		case Guest: // fall through
		case Google: // fall through
		case Facebook:
			// the platform logs out first
			PlatformLogoutRequest request = new PlatformLogoutRequest(method, config);
			// logoutAll is copied from the Config onto the platform request, which reads it once
			// the platform returns credentials.
			request.logoutAll = config.logoutAll;
			request.showOrSend();
			break;
		default:
			break;
		}
	}

	@Override
	protected Message buildRequest() {
		Message req = createMessage(id);
		MessageBuilder mainElem = addMainElement(req);

		if (savedLogin != null) {
			// auth token
			MessageBuilder authElem = addChild(mainElem, (short) 359);
			setIntAttribute(authElem, (short) 358, savedLogin.loginMethod.ordinal());
			// Unlike login, only the method and the user id identify the platform account.
			setStringAttribute(authElem, (short) 354, savedLogin.userId);
		}

		return req;
	}

	@Override
	public void showErrorDialog() {
	}

	@Override
	public boolean isResponseValid() {
		// Accepts any reply without reading it.
		return true;
	}

}
