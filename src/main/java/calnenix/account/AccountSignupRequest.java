package calnenix.account;

import app.AppContext;
import protocol.message.Message;
import calnenix.audio.Sha1;
import calnenix.command.ServerCommand;
import calnenix.game.session.TimeFormatter;

/**
 * Solicita ao usuário que conclua um processo de inicialização de conta.
 */
public class AccountSignupRequest extends ServerCommand {

	private final Runnable onSuccess;

	/**
	 * Armazena o e-mail do usuário.
	 */
	private String email;

	private String deviceId;

	private String username;

	private String password;

	public AccountSignupRequest(Runnable onSuccess, String username, String password, String email) {
		super((byte) 31);
		super.retryTextId = 306;
		this.onSuccess = onSuccess;
		this.email = email;
		this.username = username;
		this.password = password;
	}

	/**
	 * Lê o desafio gerado pelo servidor para computar o segredo.
	 * 
	 * @return desafio, ou null se incompleto
	 */
	private String[] readChallenge() {
		String[] challenge = new String[2];

		xmlParser.setInput(response);
		if (xmlParser.seekTag((short) 6, 2)) {
			while (true) {
				int token = xmlParser.nextTag();
				if (xmlParser.matchesTag(token, (short) 216)) {
					xmlParser.next();
					challenge[0] = xmlParser.getText();
				} else if (xmlParser.matchesTag(token, (short) 217)) {
					xmlParser.next();
					challenge[1] = xmlParser.getText();
				} else if (xmlParser.isEndTagOf(token, (short) 6) || token == 1) {
					// 1: end of document
					break;
				}
			}
		}

		return challenge[0] == null || challenge[0].trim().length() <= 0 || challenge[1] == null || challenge[1].trim().length() <= 0 ? null : challenge;
	}

	/**
	 * Computa requisição de registro.
	 */
	@Override
	protected Message buildRequest() {
		deviceId = AppContext.get().getDeviceId();

		Message req = createMessage(id);

		// conteúdo da requisição é o ID do dispositivo
		addTextChild(addMainElement(req), (short) 219, deviceId);

		return req;
	}

	/**
	 * Computa um segredo a partir do desafio e envia o registro da conta.
	 */
	@Override
	public boolean isResponseValid() {
		// obtém desafio
		String[] challenge = readChallenge();
		if (challenge == null)
			return false;

		// monta frase a ser calculada
		StringBuilder phrase = new StringBuilder(128);
		String token = "" + System.currentTimeMillis() + TimeFormatter.random.nextLong();
		phrase.append(deviceId);
		phrase.append(challenge[1]);
		phrase.append(token);
		phrase.append(challenge[0]);
		phrase.append("0");

		// computa segredo
		String secret = new Sha1().hmac(phrase.toString());

		AccountDetails account = new AccountDetails(this.username, this.password, this.email, token, secret, "0");
		new AccountRegisterRequest(account, this.onSuccess).showOrSend();

		return true;
	}
}
