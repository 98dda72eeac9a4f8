/*
 * Refreshes the friends and others lists of a PlayerCounters at most once an hour. isConnected
 * gates sending by the time kept in dailyChallengeTime. isResponseValid stamps that time before
 * parsing, so a failed parse still delays the next attempt by an hour.
 */
package calnenix.net.request;

import java.util.concurrent.TimeUnit;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.PlayerCounters;

public class PlayerRefreshRequest extends ServerCommand {

	public PlayerRefreshRequest() {
		this(UiFactory.getCanvas().loggedPlayer);
	}

	public PlayerRefreshRequest(PlayerCounters loggedPlayer) {
		super((byte) 0x4a);
		player = loggedPlayer;
	}

	private final PlayerCounters player;

	@Override
	protected Message buildRequest() {
		Message m = createMessage(id);
		MessageBuilder root = addMainElement(m);
		addIntChild(root, (short) 0x05, player.id);
		return m;
	}

	@Override
	public boolean isConnected() {
		long checkTime = player.dailyChallengeTime;
		// With checkTime 0, any current time passes. After a stamp at time t, the check stays
		// false until t plus 3,600,000 ms has passed.
		long now = System.currentTimeMillis();
		// check only after an hour has elapsed
		return checkTime + TimeUnit.HOURS.toMillis(1) < now;
	}

	@Override
	public boolean isResponseValid() {
		player.dailyChallengeTime = System.currentTimeMillis();

		xmlParser.setInput(response);

		if (!xmlParser.seekTag((short) 0x06, 2)) {
			return false;
		}

		// Runs to the end of the document. readPlayers clears and refills a list each time its tag
		// appears, and the method returns true whenever the root element was found.
		while (true) {
			int type = xmlParser.nextTag();
			if (xmlParser.matchesTag(type, (short) 182)) {
				// friends
				PlayerInfoRequest.readPlayers(xmlParser, player.friends);
			} else if (xmlParser.matchesTag(type, (short) 177)) {
				// others
				PlayerInfoRequest.readPlayers(xmlParser, player.others);
			} else if (type == 1) {
				// end of document
				break;
			}
		}
		return true;
	}
}
