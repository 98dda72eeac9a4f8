/*
 * Registers a new account with the server and stores the credentials that come back. buildRequest
 * sends the username, the email as Base64, the password as an MD5 digest text, the device id,
 * profile, timezone, country and the app and platform versions. isResponseValid writes the
 * username and password from the reply into the same AccountDetails object the caller passed in.
 * It then switches the login mode to CalneNix and hands those credentials to the canvas. Last, it
 * queues a confirmation message and runs the success action.
 */
package calnenix.account;

import app.AppContext;
import app.collections.Md5Digest;
import app.platform.LoginMethod;
import app.resource.Base64Codec;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.CalneNixCanvas;
import calnenix.command.ServerCommand;
import calnenix.game.ui.MessageOverlay;

public class AccountRegisterRequest extends ServerCommand {

	private final Runnable onSuccess;

	private final AccountDetails account;

	public AccountRegisterRequest(AccountDetails account, Runnable onSuccess) {
		// Retry text 306 is the same one AccountSignupRequest uses, which builds this request
		// after its challenge step.
		super((byte) 12);
		this.onSuccess = onSuccess;
		super.retryTextId = 306;
		this.account = account;
	}

	/**
	 * Scans the reply until the closing tag 6 or the end of the document. The fields change only
	 * when tag 205 is present, so without it the values that were sent stay in place. If tag 205
	 * appears more than once, the last one wins.
	 */
	private void readAccountReply(AccountDetails accountFromLogin) {
		if (xmlParser.seekTag((short) 6, 2)) {
			while (!xmlParser.isEndOfDocument()) {
				int token = xmlParser.nextTag();
				if (xmlParser.matchesTag(token, (short) 205)) {
					accountFromLogin.username = xmlParser.getAttributeValue((short) 82);
					accountFromLogin.password = xmlParser.getAttributeValue((short) 134);
				} else if (xmlParser.isEndTagOf(token, (short) 6)) {
					return;
				}
			}
		}
	}

	/**
	 * Computa requisição de registro.
	 */
	@Override
	protected Message buildRequest() {
		// the email is encoded in Base64 before being sent
		String encodedEmail;
		// A null or empty email is sent as it is, without encoding; the password below follows the
		// same rule.
		if (CalneNixCanvas.isNotEmpty(account.email))
			encodedEmail = Base64Codec.encode(account.email);
		else
			encodedEmail = account.email;
		// password is encoded directly in MD5
		String encodedPassword;
		if (CalneNixCanvas.isNotEmpty(account.password))
			encodedPassword = Md5Digest.digestToText(account.password);
		else
			encodedPassword = account.password;

		Message req = createMessage(id);
		MessageBuilder mainElem = addMainElement(req);
		// text info
		addTextChild(mainElem, (short) 20, account.username);
		addTextChild(mainElem, (short) 134, encodedPassword);
		addTextChild(mainElem, (short) 190, encodedEmail);
		addTextChild(mainElem, (short) 219, AppContext.get().getDeviceId());
		addTextChild(mainElem, (short) 218, account.profile);
		addTextChild(mainElem, (short) 221, account.timezone);
		addTextChild(mainElem, (short) 220, account.country);

		// version
		addTextChild(mainElem, (short) 127, canvas.appVersion);

		// reports API version
		addTextChild(mainElem, (short) 296, AppContext.get().getPlatformFacade().getPlatformVersion());

		return req;
	}

	/**
	 * Recebe nome de usuário e senha
	 */
	@Override
	public boolean isResponseValid() {
		xmlParser.setInput(response);
		// The caller's AccountDetails is updated in place, so the credentials stored below are the
		// ones the server returned, when it returned any.
		readAccountReply(this.account);

		canvas.settings.setLoginMode(LoginMethod.CalneNix);
		canvas.updateCredentials(this.account.username, this.account.password);
		canvas.newAccountRegistered();

		// shows a confirmation message and then runs the success action
		MessageOverlay.enqueueDefault(getText(267));
		// onSuccess must be non-null; it runs after the confirmation is queued.
		this.onSuccess.run();

		// Accepts the reply whether or not it held the account element.
		return true;
	}

}
