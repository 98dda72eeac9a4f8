/*
 * Looks up a player by name. isResponseValid parses the found profile with
 * PlayerInfoRequest.readPlayer and adds it to the logged player. It then opens the profile scene
 * with a new PlayerInfoRequest for the logged player and a ProfileOpenListener that refers back to
 * this request.
 */
package calnenix.net.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.command.ServerCommand;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerCounters;
import calnenix.scene.player.PlayerProfileScene;

public class PlayerProfileRequest extends ServerCommand {

	/**
	 * validated as valid in {@link #isResponseValid()}
	 */
	public Player loadedProfile;

	public PlayerProfileRequest(String name) {
		super((byte) 0x1B);
		retryTextId = 329;
		// The logged player is captured once here, so a later change to canvas.loggedPlayer
		// is not seen by this request.
		loggedPlayer = canvas.loggedPlayer;
		playerName = name;
	}

	private final PlayerCounters loggedPlayer;
	public final String playerName;

	@Override
	protected Message buildRequest() {
		Message request = createMessage(id);
		MessageBuilder builder = addMainElement(request);
		addTextChild(builder, (short) 0x82, playerName);
		return request;
	}

	@Override
	public boolean isResponseValid() {
		xmlParser.setInput(response);

		// Without this element nothing is parsed and the request fails.
		if (xmlParser.seekTag((short) 0x82, 3)) {

			loadedProfile = new Player();
			if (!PlayerInfoRequest.readPlayer(xmlParser, loadedProfile)) {
				return false;
			}

			// This point is reached only after the profile passes readPlayer's name and score
			// checks.
			loggedPlayer.addPlayer(loadedProfile);

			PlayerProfileScene.showLoadedProfile(new PlayerInfoRequest(loggedPlayer.id), new ProfileOpenListener(this));
			canvas.refreshScene();
			return true;
		}
		return false;
	}
}
