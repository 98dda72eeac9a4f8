/*
 * Logs the player in, by saved credentials or by a platform OAuth token. The static entry points
 * (login, loginWithSettings, loginByMethod, startLogin) pick a path from the stored login mode.
 * startLogin builds the request, attaches ReturnToGamesTask as a callback and forwards the Config
 * listeners. buildRequest sends the credentials, optional token data and device and locale
 * details. readLoginResponse fills canvas.loggedPlayer from the reply and records pendingNotice
 * and shouldShowRewards. isResponseValid then saves settings and credentials and publishes
 * counters, while ReturnToGamesTask later acts on returnToGames and pendingNotice.
 */
package calnenix.account;

import java.util.ArrayList;

import app.AppContext;
import app.GameCanvas;
import app.collections.Md5Digest;
import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.city.view.MapInfo;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.net.map.FilteredListRequest;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.game.session.GameConstants;
import calnenix.game.session.Race;
import calnenix.ai.bot.UserSettings;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.RetryLoginOrPlayOfflineDialogScene;
import calnenix.scene.dialog.SelectLoginMethodDialogScene;

/**
 * Login request.
 */
public class LoginRequest2 extends ServerCommand {
	/**
	 * Account details we are looking for.
	 */
	public Config config;

	public final LoginMethod method;
	public final OAuthCredentials savedLogin;

	public static class Config {
		public String username = "";
		public String password = "";
		public boolean offlineFallback;
		public boolean autoLogin;
		public boolean returnToGames = true;
		public boolean rememberAccount = true;
		public ArrayList<CommandListener> listeners = new ArrayList<CommandListener>(0);

		public Config() {
			// The username and password start from the stored settings, which replaces the empty
			// defaults above.
			UserSettings settings = UiFactory.getCanvas().settings;
			this.username = settings.name;
			this.password = settings.password;
		}

		public void addListener(CommandListener listener) {
			this.listeners.add(listener);
		}
	}

	boolean pendingNotice;

	private boolean shouldShowRewards;

	private LoginRequest2(Config config, OAuthCredentials previousLogin) {
		super((byte) 20);
		super.retryTextId = 327;
		this.config = config;
		// Without an earlier platform login, the method defaults to CalneNix and no auth element
		// is sent.
		this.method = previousLogin != null ? previousLogin.loginMethod : LoginMethod.CalneNix;
		this.savedLogin = previousLogin;
		// Automatic logins run without the command's dialog.
		this.setSuppressDialog(config.autoLogin);
	}

	public static void login(CommandListener listener) {
		UserSettings settings = UiFactory.getCanvas().settings;
		LoginMethod loginMode = settings.getLoginMode();
		if (loginMode.isValid()) {
			LoginRequest2.Config config = new LoginRequest2.Config();
			// A listener-driven login skips ReturnToGamesTask's jump to the games screen.
			config.returnToGames = false; // we just do the login, the listener will handle the loaded credentials
			config.addListener(listener);
			LoginRequest2.loginWithSettings(config);
		} else {
			// no login method set, dialog waits for mandatory choice
			addHandler((byte) 20, new RequestFinishedDispatcher(listener));
			SceneManager.pushScene(new SelectLoginMethodDialogScene());
		}
	}

	/**
	 * Parses login response, which consists of reading login/password as well as
	 * register status.
	 * 
	 * @return true if this response represents an account.
	 */
	private boolean readLoginResponse() {
		xmlParser.setInput(response);
		if (!xmlParser.seekTag((short) 6, 2))
			return false;

		// Success depends only on tag 4; other recognised tags fill player data without it.
		boolean loginSuccess = false;
		while (!xmlParser.isEndOfDocument()) {
			xmlParser.nextTag();
			if (xmlParser.isStartTag((short) 5)) {
				canvas.loggedPlayer.id = xmlParser.nextInt();
				// The platform auth token becomes the player id as text.
				AppContext.get().getPlatformFacade().setAuthToken("" + canvas.loggedPlayer.id);
				continue;
			}
			// Tag 20 is taken only at depth 3, so nested elements with the same tag are not read
			// as the username.
			if (xmlParser.isStartTag((short) 20) && xmlParser.getDepth() == 3) {
				// nome efetivamente usado pelo servidor
				config.username = xmlParser.nextString();
				continue;
			}
			if (xmlParser.isStartTag((short) 4)) {
				canvas.loggedPlayer.statusFlag = xmlParser.getAttributeBoolean((short) 360);
				// On an emulator, a mismatch between the login method the server reports and the
				// one requested throws. A missing attribute counts as CalneNix, so a Google login
				// with no attribute throws.
				if (GameCanvas.isEmulator() && xmlParser.getAttributeIntOr((short) 358, LoginMethod.CalneNix.ordinal()) != method.ordinal())
					throw new RuntimeException();
				canvas.settings.setLoginMode(method);
				canvas.loginCode = xmlParser.nextString();
				loginSuccess = true;
				continue;
			}
			if (xmlParser.isStartTag((short) 215)) {
				// The notice id is read past and not kept.
				xmlParser.next(); // notice ID
				// the notice is shown once the login has completed
				pendingNotice = true;
				continue;
			}
			if (xmlParser.isStartTag((short) 179)) {
				canvas.loggedPlayer.state = Race.get(xmlParser.nextInt());
				continue;
			}
			if (xmlParser.isStartTag((short) 511)) {
				// rewards are shown only when the server counter is newer than the known one
				if (xmlParser.nextInt() > GameConstants.counter) {
					shouldShowRewards = true;
				}
				continue;
			}
			if (xmlParser.isStartTag((short) 376)) {
				canvas.loggedPlayer.winnerEntries = MapInfo.toArray(FilteredListRequest.parseGames(xmlParser));
				continue;
			}

			// Every tag not handled above is offered to the shared player field reader.
			PlayerInfoRequest.readPlayerField(xmlParser, canvas.loggedPlayer, xmlParser.getType());
		}

		if (loginSuccess) {
			canvas.settings.checkDeadline();
		}

		return loginSuccess;
	}

	final void showNotice() {
		DialogScene noticeScene = new DialogScene(539, 538);
		// Closing the notice leads on to the player account scene.
		noticeScene.setCloseListener(new DialogCloseListener(this, noticeScene));
		SceneManager.pushScene(noticeScene);
	}

	@Override
	protected Message buildRequest() {
		Message req = createMessage(id);
		MessageBuilder mainElem = addMainElement(req);

		// Platform logins also send the token, user id and name parts, keyed by the login method's
		// ordinal.
		if (savedLogin != null) {
			// auth token: type, token and user id
			MessageBuilder authElem = addChild(mainElem, (short) 359);
			setIntAttribute(authElem, (short) 358, savedLogin.loginMethod.ordinal());
			setStringAttribute(authElem, (short) 353, savedLogin.token);
			setStringAttribute(authElem, (short) 354, savedLogin.userId);
			setStringAttribute(authElem, (short) 355, savedLogin.name);
			setStringAttribute(authElem, (short) 356, savedLogin.firstName);
			setStringAttribute(authElem, (short) 357, savedLogin.lastName);
		}

		// credentials
		addTextChild(mainElem, (short) 82, config.username);
		// The password is sent only as its MD5 digest text.
		addTextChild(mainElem, (short) 134, Md5Digest.digestToText(config.password));

		// language
		addTextChild(mainElem, (short) 187, Language.getLanguageCode(canvas.settings.language));

		// version
		addTextChild(mainElem, (short) 127, canvas.appVersion);

		// platform code
		addTextChild(mainElem, (short) 199, String.valueOf(AppContext.get().getPlatformFacade().getLetterCode()));

		// also add custom app version code, if available
		String appCode = AppContext.get().getPlatformString();
		// The platform string element is added only when the context supplies one.
		if (appCode != null)
			addTextChild(mainElem, (short) 222, appCode);

		// device ID
		addTextChild(mainElem, (short) 219, AppContext.get().getDeviceId());

		// save account on device?
		addBooleanChild(mainElem, (short) 182, this.config.rememberAccount);

		// locale
		addTextChild(mainElem, (short) 237, AppContext.get().getPlatformFacade().getPlatformLocale());

		// reports API version
		addTextChild(mainElem, (short) 296, AppContext.get().getPlatformFacade().getPlatformVersion());

		return req;
	}

	@Override
	public void showErrorDialog() {
		// The message is parsed before the scene changes. The dialog is deferred to a pre-update
		// task so it appears after the login form, which the user can correct.
		final String errorMessage = parseErrorMessage();
		// shows credential form, so the user can fix errors on it
		if (!SceneManager.containsScene(canvas.loginScene))
			canvas.goToLoginScene();
		SceneManager.addPreUpdateTask(new ShowMessageTask(this, errorMessage));
	}

	@Override
	public boolean isResponseValid() {
		// The logged player is reset before parsing, keeping stored account data according to
		// rememberAccount.
		canvas.loggedPlayer.reset(config.rememberAccount);

		// attempts to read login data from response
		if (!readLoginResponse())
			return false;

		// another account than the cached one
		if (!canvas.loggedPlayer.name.equalsIgnoreCase(this.config.username)) {
			// clear cached account
			canvas.clearAccountFromDevice();
		}

		// The username the server reported in readLoginResponse is the one stored.
		canvas.updateUsername(this.config.username);
		// it could be an account created by other login types
		if (canvas.isCalneNixAccountUsed()) {
			canvas.updatePassword(this.config.password);
		} else {
			// For accounts of other login types, no password is kept on the player.
			canvas.loggedPlayer.password = "";
		}

		canvas.mapFeedbackHelper.setPlayerId(canvas.loggedPlayer.id);
		canvas.settings.save();

		if (shouldShowRewards) {
			new SystemInfoRequest().showOrSend();
		}

		// Copies four player values into named counters; only highestScore passes true as the
		// flag.
		canvas.loggedPlayer.setCounter("unicoinsEarned", canvas.loggedPlayer.getTeam(), false);
		canvas.loggedPlayer.setCounter("unicoinsBought", canvas.loggedPlayer.getSeat(), false);
		canvas.loggedPlayer.setCounter("unicoinsSpent", canvas.loggedPlayer.unicoinsSpent, false);
		canvas.loggedPlayer.setCounter("highestScore", canvas.loggedPlayer.rating, true);

		return true;
	}

	public static void loginWithNewCredentials(Config config) {
		startLogin(config, null);
	}

	public static void loginWithSettings(Config config) {
		loginByMethod(config, UiFactory.getCanvas().settings.getLoginMode());
	}

	public static void loginByMethod(Config config, LoginMethod method) {
		CalneNixCanvas canvas = UiFactory.getCanvas();
		switch (method) {
		case Offline:
			// Offline mode needs no request: it marks the canvas disconnected and opens the games
			// screen directly.
			canvas.disconnected = true;
			canvas.settings.setLoginMode(LoginMethod.Offline);
			canvas.goToCurrentGames();
			break;
		case CalneNix:
			// Without filled credentials, nothing is sent and the listeners are not called.
			if (canvas.areLoginCredentialFilled()) {
				LoginRequest2.loginWithNewCredentials(config);
			}
			break;
		case Guest: // fall through
		case Google: // fall through
		case Facebook:
			// platform was used, need to grab platform account data
			if (AppContext.get().getPlatformFacade().isGuestSession(method))
				new LoginRequest(method, config).showOrSend();
			else {
				// Without a guest session, each listener is told the login failed.
				for (CommandListener listener : config.listeners)
					listener.onComplete(false);
			}
			break;
		default:
			break;
		}
	}

	public static void startLogin(Config config, OAuthCredentials previousLogin) {
		CalneNixCanvas canvas = UiFactory.getCanvas();
		LoginRequest2 request = new LoginRequest2(config, previousLogin);
		// The return-to-games callback is attached before the Config listeners are copied.
		request.addCallback(new ReturnToGamesTask(request, canvas));
		for (CommandListener listener : config.listeners)
			request.addListener(listener);
		request.showOrSend();

	}

	@Override
	protected void showScene(DialogScene scene) {
		// With offlineFallback set, any error dialog is replaced by one that offers a retry or
		// offline play.
		super.showScene(this.config.offlineFallback ? new RetryLoginOrPlayOfflineDialogScene(this) : scene);
	}

}
