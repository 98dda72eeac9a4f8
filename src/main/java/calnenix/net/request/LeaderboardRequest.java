/*
 * Base for leaderboard commands. buildRequest encodes the page index, the friend flags and the
 * board ordinal. isResponseValid parses the reply into players and totalCount, and also writes the
 * logged player's leaderboard value. Parsing is one flat tag loop: each player tag creates a
 * Player, and the later period, state and race tags write to the most recently created one.
 */
package calnenix.net.request;

import java.util.ArrayList;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.account.PrivacyLevel;
import calnenix.command.ServerCommand;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.scene.leaderboard.LeaderboardType;

public abstract class LeaderboardRequest extends ServerCommand {

	public int totalCount;
	public ArrayList<Player> players;
	public final LeaderboardType board;
	public final int page;

	public LeaderboardRequest(byte commandID, LeaderboardType type, int pageIndex) {
		super(commandID);
		this.board = type;
		this.page = pageIndex;
	}

	/**
	 * Returns null when the root tag is missing or the document ends before the closing tag 6, and
	 * drops any players already read.
	 */
	private ArrayList<Player> parseEntries() {
		xmlParser.setInput(response);
		if (!xmlParser.seekTag((short) 6, 2)) {
			return null;
		}

		boolean finished = false;
		Player io = null;
		ArrayList<Player> result = new ArrayList();
		while (!finished) {
			int type = xmlParser.nextTag();
			if (xmlParser.matchesTag(type, (short) 0x3D)) {
				// player tag begin
				io = new Player();
				// parse optional attributes
				io.id = xmlParser.getAttributeInt((short) 3);
				io.name = xmlParser.getAttributeValue((short) 20);
				io.score = xmlParser.getAttributeInt((short) 55);
				io.country = xmlParser.getAttributeValue((short) 229);
				io.accessRights = xmlParser.getAttributeLong((short) 265);

				io.wonStandard = xmlParser.getAttributeInt((short) 86);
				io.lostStandard = xmlParser.getAttributeInt((short) 138);
				io.drawnStandard = xmlParser.getAttributeInt((short) 94);
				io.leaderboardValue = xmlParser.getAttributeInt((short) 89);
				io.online = xmlParser.getAttributeInt((short) 124) != 0;
				io.league = PrivacyLevel.fromIndex(xmlParser.getAttributeIntOr((short) 0x5D, PrivacyLevel.NO_ONE.ordinal()));
				io.serverBot = xmlParser.getAttributeInt((short) 204) != 0;
				// The races array is assigned only when the count exceeds one; the 0xC1 loop below
				// fills it by index.
				int races = xmlParser.getAttributeInt((short) 0x103);
				if (races > 1) {
					io.eliminated = true;
					io.races = new Race[races];
				}

				result.add(io);
			} else if (xmlParser.matchesTag(type, (short) 0x11)) {
				io.periodWon = xmlParser.getAttributeInt((short) 86);
				io.periodDrawn = xmlParser.getAttributeInt((short) 94);
				io.periodLost = xmlParser.getAttributeInt((short) 138);
			} else if (xmlParser.matchesTag(type, (short) 0xB2)) {
				// userscore
				xmlParser.next();
				// This value goes to the shared logged player, not into result.
				canvas.loggedPlayer.leaderboardValue = xmlParser.getInt();
			} else if (xmlParser.matchesTag(type, (short) 0x4A)) {
				xmlParser.next();
				totalCount = xmlParser.getInt();
			} else if (xmlParser.matchesTag(type, (short) 0x2F)) {
				io.state = Race.get(xmlParser.getAttributeInt((short) 0xB3));
			} else if (xmlParser.matchesTag(type, (short) 0xC1)) {
				// Reads race codes into io.races in document order until the 0xC1 end tag or the
				// end of the document; raceIndex must stay below the length sized from attribute
				// 0x103.
				int raceIndex = 0;
				while (true) {
					type = xmlParser.nextTag();
					if (xmlParser.matchesTag(type, (short) 0x2F)) {
						xmlParser.next();
						io.races[raceIndex] = Race.get(xmlParser.getInt());
						raceIndex++;
					} else if (xmlParser.isEndTagOf(type, (short) 0xC1)) {
						// tag end reached
						break;
					} else if (type == 1) {
						// end of document
						break;
					}
				}
			} else if (xmlParser.isEndTagOf(type, (short) 6)) {
				// whoAmI tag end reached
				finished = true;
			} else if (type == 1) {
				// end of document
				break;
			}
		} // end of while
		// finished is set only by the closing tag 6, so a truncated reply yields null.
		return finished ? result : null;
	}

	@Override
	protected Message buildRequest() {
		Message m = createMessage(id);
		MessageBuilder root = addMainElement(m);
		// Order is page, then the optional friend flags, then the board ordinal. For example, page
		// 2 on a friends board sends 110=2, 207=1, then 247=ordinal. Reordering the enum changes
		// the value sent.
		addIntChild(root, (short) 110, page);
		if (board.isFriendsBoard()) {
			addIntChild(root, (short) 207, 1);
		}
		if (board.isMyFriends()) {
			addIntChild(root, (short) 0x11, 1);
		}
		addIntChild(root, (short) 247, board.ordinal());
		return m;
	}

	@Override
	public boolean isResponseValid() {
		// Each call replaces players and may also update totalCount and the logged player's value.
		players = parseEntries();
		return players != null;
	}
}
