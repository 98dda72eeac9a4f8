/*
 * Requests a player's profile by id or name and parses the WBXML reply into a PlayerCounters,
 * reusing the logged player object when the id matches. isResponseValid finds the root element,
 * fills the reminder flags from a comma list and resets the game and empty-player lists. It then
 * hands off to readPlayer, which loops over tags and passes each to readPlayerField until the
 * closing tag of the element it started on. Other requests also call the static readers at their
 * own reader positions. Some fields write shared state: the logged player's settings flag, mission
 * progress in settings and the static online player count.
 */
package calnenix.net.request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.CalneNixCanvas;
import calnenix.account.PrivacyLevel;
import calnenix.audio.UiFactory;
import calnenix.city.view.MapInfo;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerCounters;
import calnenix.game.session.Race;
import calnenix.game.session.ReminderType;
import calnenix.net.map.FilteredListRequest;
import calnenix.online.request.GameRequest;
import calnenix.scene.tournament.TournamentSummary;
import calnenix.wbxml.WbxmlReader;
import app.collections.IntList;
import calnenix.net.team.PlayerTeamsRequest;

public class PlayerInfoRequest extends ServerCommand {

	/**
	 * Takes the current tag as the end tag, so the reader must sit on the player's start element.
	 * Returns true only when that closing tag is reached and the player has a name, a positive
	 * score and passes isRealPlayer. Reaching the end of the document returns false.
	 */
	public static boolean readPlayer(WbxmlReader reader, Player player) {
		short endTag = reader.getTagCode();
		while (!reader.isEndOfDocument()) {
			reader.nextTag();
			int type = reader.getType();
			if (readPlayerField(reader, player, type)) {
				// field consumed, continue with next tag
			} else if (reader.isEndTagNamed(endTag)) {
				// A fully parsed player with score 0 is still rejected.
				boolean ok = player.name != null && player.score > 0 && player.isRealPlayer();
				return ok;
			}
		}
		return false;
	}

	/**
	 * @param reader
	 * @param player
	 * @return true if the tag was a known player field and was read
	 */
	public static boolean readPlayerField(WbxmlReader reader, Player player, int type) {
		// One matchesTag chain: the first match consumes that field's value, so the caller's loop
		// resumes at the following tag. An unmatched tag returns false without moving the reader.
		boolean handled = false;
		if (reader.matchesTag(type, (short) 20)) {
			// Name
			handled = true;
			player.name = reader.nextString();
		} else if (reader.matchesTag(type, (short) 3)) {
			// Id
			handled = true;
			player.id = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 55)) {
			// score
			handled = true;
			player.score = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 93)) {
			// league
			player.league = PrivacyLevel.fromIndex(reader.nextInt());
			handled = true;
		} else if (reader.matchesTag(type, (short) 265)) {
			// accessRights
			long rights = reader.nextLong();
			handled = true;
			// settingsChanged is written only when the rights differ. It becomes true for the
			// logged player and false for any other player, which overwrites an earlier true.
			if (player.accessRights != rights) {
				player.accessRights = rights;
				// flagged only when these are my rights
				player.settingsChanged = player == UiFactory.getCanvas().loggedPlayer;
			}
		} else if (reader.matchesTag(type, (short) 7)) {
			// medals
			handled = true;
			// Narrowed to short, so counts above 32767 wrap.
			player.medals = (short) reader.nextInt();
		} else if (reader.matchesTag(type, (short) 274)) {
			// expert medals
			handled = true;
			player.expertMedals = (short) reader.nextInt();
		} else if (reader.matchesTag(type, (short) 238)) {
			// profile
			handled = true;
			readProfile(reader, player);
		} else if (reader.matchesTag(type, (short) 384)) {
			// The badge is read by stepping to the text node and taking its text, not through
			// nextString.
			handled = true;
			reader.next();
			player.badge = reader.getText();
		} else if (reader.matchesTag(type, (short) 100)) {
			// wonStandard
			handled = true;
			player.wonStandard = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 81)) {
			// lostStandard
			handled = true;
			player.lostStandard = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 157)) {
			// drawnStandard
			handled = true;
			player.drawnStandard = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 266)) {
			// wonTimed
			handled = true;
			player.wonTimed = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 268)) {
			// lostTimed
			handled = true;
			player.lostTimed = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 267)) {
			// drawnTimed
			handled = true;
			player.drawnTimed = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 159)) {
			// points
			handled = true;
			player.points = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 151)) {
			// rank
			handled = true;
			player.rank = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 156)) {
			// join date
			handled = true;
			player.joinDate = reader.nextString();
		} else if (reader.matchesTag(type, (short) 378)) {
			// join date (long)
			handled = true;
			// java.util.Date reads the long as milliseconds since the epoch.
			player.joinDate2 = new Date(reader.nextLong());
		} else if (reader.matchesTag(type, (short) 189)) {
			// disabled
			handled = true;
			player.disabled = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 339)) {
			// rating points
			handled = true;
			player.rating = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 243)) {
			// rating offset
			handled = true;
			player.ratingOffset = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 89)) {
			// games
			handled = true;
			player.gamesPlayed = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 227)) {
			// basesCaptured
			handled = true;
			player.basesCaptured = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 228)) {
			// flagsCaptured
			handled = true;
			player.flagsCaptured = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 249)) {
			// turnsPlayed
			handled = true;
			player.turnsPlayed = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 250)) {
			// unitsKilled
			handled = true;
			player.unitsKilled = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 80)) {
			// archs
			handled = true;
			player.archs = reader.nextInt();
		} else if (reader.matchesTag(type, (short) 47)) {
			// state
			handled = true;
			// State is taken from an attribute of the tag, not from its content as the
			// neighbouring fields are.
			player.state = Race.get(reader.getAttributeInt((short) 3));
		} else if (reader.matchesTag(type, (short) 229)) {
			// country
			handled = true;
			player.country = reader.nextString();
		} else if (reader.matchesTag(type, (short) 294)) {
			// version
			handled = true;
			player.version = reader.nextString();
		} else if (reader.matchesTag(type, (short) 296)) {
			// raceCode
			handled = true;
			// Narrowed to a byte, so values above 127 wrap.
			player.raceCode = (byte) reader.nextInt();
		} else if (reader.matchesTag(type, (short) 251)) {
			// units
			handled = true;
			player.units = PlayerTeamsRequest.parseTeams(reader);

		} else if (reader.matchesTag(type, (short) 239)) {
			// tournaments
			handled = true;
			player.tournamentTitles = readTournaments(reader, player);
		} else if (reader.matchesTag(type, (short) 0x15A)) {
			// friend ids
			handled = true;
			// The ids are cleared first, so a tag with no text leaves the list empty instead of
			// keeping the old ids.
			player.friendIds.clear();
			String data = reader.nextString();
			if (data != null) {
				int[] ids = IntList.parseArray(data);
				for (int id : ids) {
					player.friendIds.add(id);
				}
			}
		} else if (reader.matchesTag(type, (short) 142)) {
			// modifiers
			handled = true;
			// Modifiers are read for any Player so the reader moves past the block, but only a
			// PlayerCounters stores them and applies them.
			MapInfo[] modifiers = readModifiers(reader);
			if (player instanceof PlayerCounters) {
				PlayerCounters myPlayer = (PlayerCounters) player;
				myPlayer.entries = modifiers;
				applyModifiers(myPlayer.entries, player);
			}
		} else if (reader.matchesTag(type, (short) 257)) {
			// event modifiers
			handled = true;
			MapInfo[] modifiers = readModifiers(reader);
			if (player instanceof PlayerCounters) {
				PlayerCounters playerCounters = (PlayerCounters) player;
				playerCounters.eventEntries = modifiers;
			}
		} else if (reader.matchesTag(type, (short) 0x13C)) {
			// empty players
			handled = true;
			// With a null list, readPlayers still walks to the list's end tag but keeps nothing.
			readPlayers(reader, (player instanceof PlayerCounters ? ((PlayerCounters) player).emptyPlayers : (List<Player>) null));
		} else if (reader.matchesTag(type, (short) 0x13D)) {
			// games
			handled = true;
			readGames(reader, player);
		} else if (reader.matchesTag(type, (short) 17)) {
			// won, drawn and lost counters of the period
			handled = true;
			// The period counters come from attributes of this tag.
			player.periodWon = reader.getAttributeInt((short) 86);
			player.periodDrawn = reader.getAttributeInt((short) 94);
			player.periodLost = reader.getAttributeInt((short) 138);
		} else if (reader.matchesTag(type, (short) 360)) {
			handled = true;
			player.statusFlag = reader.nextBoolean();
		}
		return handled;
	}

	private static MapInfo[] readModifiers(WbxmlReader reader) {
		ArrayList<MapInfo> lmodifiers = FilteredListRequest.parseGames(reader);
		return MapInfo.toArray(lmodifiers);
	}

	/**
	 * Games are kept only for a PlayerCounters. When the player is the logged one, each game's
	 * seat 0 gets a ready GamePlayer pointing at this player; a remote player's games are kept
	 * without that seat.
	 */
	private static void readGames(WbxmlReader reader, Player player) {
		List<Game> lgames = player instanceof PlayerCounters ? ((PlayerCounters) player).lists : null;
		readGameList(reader, lgames);
		if (lgames == null) {
			return;
		}
		if (player.id != UiFactory.getCanvas().loggedPlayer.id) {
			// this is remote player's games
			return;
		}

		// this is my games
		for (Game game : lgames) {
			// This replaces whatever parseGame put in seat 0.
			GamePlayer gplayer = new GamePlayer(game, 0);
			gplayer.player = player;
			gplayer.ready = true;
			game.gamePlayers[0] = gplayer;
		}
	}

	/**
	 * @param reader
	 * @param lgames list receiving the parsed games, may be null
	 */
	private static void readGameList(WbxmlReader reader, List<Game> lgames) {
		// Collects every tag-175 game until the closing tag of the element the reader started on.
		// With a null list the games are still parsed, so the reader still ends at the list's end.
		short endTag;
		endTag = reader.getTagCode();
		while (true) {
			if (reader.isEndOfDocument()) {
				break;
			}
			reader.nextTag();
			if (reader.isStartTag((short) 175)) {
				// gamePlayer
				Game game = GameRequest.parseGame(reader, (short) 175);
				if (lgames != null) {
					lgames.add(game);
				}
			} else if (reader.isEndTagNamed(endTag)) {
				// tag end reached, stop
				break;
			}
		}
	}

	/**
	 * Every value comes from attributes of the profile tag. The profile text keeps its old value
	 * when its attribute is absent, and level defaults to 1. Other missing attributes take
	 * whatever getAttributeInt returns for them.
	 */
	private static void readProfile(WbxmlReader reader, Player player) {
		String value;
		value = reader.getAttributeValue((short) 113);
		player.profile = value == null ? player.profile : value;
		player.league = PrivacyLevel.fromIndex(reader.getAttributeInt((short) 0x5D));
		short level = (short) reader.getAttributeIntOr((short) 233, 1);
		player.level = level;
		player.leagueLevel = (short) reader.getAttributeInt((short) 230);
		player.profileScore = (short) reader.getAttributeInt((short) 273);
		player.profileBonus = (short) reader.getAttributeInt((short) 272);
		player.setTeam(reader.getAttributeInt((short) 275));
		player.setSeat(reader.getAttributeInt((short) 276));

		// rookie
		player.rookie = reader.getAttributeInt((short) 292);
		// tip
		player.tip = reader.getAttributeInt((short) 277);
		player.hint = reader.getAttributeInt((short) 278);

		player.campaignIndex = reader.getAttributeInt((short) 365);
		player.missionIndex = reader.getAttributeInt((short) 366);
		// A negative missionIndex skips the settings update. Values from 0 up are stored as a
		// byte.
		if (player.missionIndex >= 0) {
			UiFactory.getCanvas().settings.setProgress((byte) player.missionIndex);
		}

		player.profileFlags = reader.getAttributeInt((short) 326);
		player.profileOptions = reader.getAttributeInt((short) 324);
		player.timeSpent = reader.getAttributeLong((short) 337);
		player.profileStatus = reader.getAttributeInt((short) 327);
		int onlineCount = reader.getAttributeInt((short) 331);
		// Only a positive count replaces the static onlinePlayerCount, so zero keeps the last
		// value.
		if (onlineCount > 0) {
			CalneNixCanvas.onlinePlayerCount = onlineCount;
		}
	}

	/**
	 * Builds one TournamentSummary per tag 240, all attribute based, until the end tag of the
	 * starting element or the end of the document.
	 */
	public static TournamentSummary[] readTournaments(WbxmlReader reader, Player player) {
		ArrayList<TournamentSummary> list = new ArrayList<>();
		short endTag = reader.getTagCode();
		while (!reader.isEndOfDocument()) {
			int tag = reader.nextTag();
			if (reader.matchesTag(tag, (short) 240)) {
				TournamentSummary summary = new TournamentSummary(player);
				summary.name = reader.getAttributeValue((short) 0x14);
				summary.tournamentId = reader.getAttributeInt((short) 0x03);
				summary.date = reader.getAttributeLong((short) 0x02);
				summary.position = reader.getAttributeInt((short) 143);
				summary.ranking = reader.getAttributeInt((short) 241);
				summary.championship = reader.getAttributeBoolean((short) 243);
				summary.participantCount = reader.getAttributeInt((short) 259);
				list.add(summary);
			} else if (reader.isEndTagOf(tag, endTag)) {
				break;
			}
		}
		return TournamentSummary.toSummaryArray(list);
	}

	/**
	 * Fixed at construction by comparing playerId with the logged player's id at that time.
	 */
	public final boolean isRemote;
	public final int playerId;
	public PlayerCounters player;
	private final String playerName;

	public PlayerInfoRequest(int playerId) {
		this(playerId, null);
	}

	/**
	 * @param playerId
	 * @param playerName used when playerId is not positive
	 */
	public PlayerInfoRequest(int playerId, String playerName) {
		// The request sends the id when playerId is positive, otherwise the name when it is
		// non-null, otherwise neither; PlayerInfoRequest(0, "x") sends only the name.
		super((byte) 0x0F);
		retryTextId = 307;
		this.playerId = playerId;
		this.playerName = playerName;
		isRemote = canvas.loggedPlayer.id != playerId;
	}

	@Override
	protected Message buildRequest() {
		Message profileMessage = createMessage(id);
		MessageBuilder profileBuilder = addMainElement(profileMessage);
		if (playerId > 0) {
			addIntChild(profileBuilder, (short) 0x05, playerId);
		} else if (playerName != null) {
			addTextChild(profileBuilder, (short) 0x52, playerName);
		}
		if (isRemote) {
			addBooleanChild(profileBuilder, (short) 0x11, true);
		}
		return profileMessage;
	}

	@Override
	public boolean isResponseValid() {
		xmlParser.setInput(response);

		if (!xmlParser.seekTag((short) 0x06, 2)) {
			return false;
		}

		PlayerCounters loggedPlayer = canvas.loggedPlayer;
		// When the ids match, the logged player object is updated in place. Replacing the lists
		// drops its previous games and empty players before parsing.
		player = loggedPlayer.id == playerId ? loggedPlayer : new PlayerCounters();

		// The flags come from an attribute of the root element and are parsed before readPlayer
		// runs.
		parseTimes(player, xmlParser.getAttributeValue((short) 0x157));
		// Set to the requested id first; a tag 3 in the reply may overwrite it, and readGames
		// compares against it.
		player.id = playerId;
		player.emptyPlayers = new ArrayList<>();
		player.lists = new ArrayList<>();

		if (!readPlayer(xmlParser, player)) {
			return false;
		}

		return true;
	}

	private static void applyModifiers(MapInfo[] modifiers, Player player) {
		for (MapInfo info : modifiers) {
			// apply modifiers to player counters
			info.copyPlayerInfo(player);
		}
	}

	/**
	 * Clears the target list, then walks to the list's closing tag. A tag-61 start creates a
	 * Player from its online and league attributes. Child tags exactly one level deeper fill id,
	 * name, country, rights and score, so deeper tags with the same codes are ignored. A tag-61
	 * end appends the player. Returns false if the document ends first, and players already added
	 * stay in the list.
	 */
	public static boolean readPlayers(WbxmlReader parser, List<Player> players) {
		if (players != null) {
			players.clear();
		}
		short listEndTag = parser.getTagCode();
		int depth = -1;
		Player newPlayer = null;
		while (true) {
			if (parser.isEndOfDocument()) {
				return false;
			}
			parser.nextTag();
			if (parser.isStartTag((short) 61)) {
				depth = parser.getDepth() + 1;
				newPlayer = new Player();
				newPlayer.online = parser.getAttributeInt((short) 124) != 0;

				newPlayer.league = PrivacyLevel.fromIndex(parser.getAttributeIntOr((short) 0x5D, PrivacyLevel.NO_ONE.ordinal()));

			} else if (parser.isEndTagNamed((short) 61)) {
				if (players != null) {
					players.add(newPlayer);
				}
			} else if (parser.getDepth() == depth && parser.isStartTag((short) 0x03)) {
				newPlayer.id = parser.nextInt();
			} else if (parser.getDepth() == depth && parser.isStartTag((short) 0x14)) {
				newPlayer.name = parser.nextString();
			} else if (parser.getDepth() == depth && parser.isStartTag((short) 229)) {
				newPlayer.country = parser.nextString();
			} else if (parser.getDepth() == depth && parser.isStartTag((short) (0x09 + 0x100))) {
				newPlayer.accessRights = parser.nextLong();
			} else if (parser.getDepth() == depth && parser.isStartTag((short) 0x37)) {
				newPlayer.score = parser.nextInt();

			} else if (parser.isEndTagNamed(listEndTag)) {
				// tag end reached
				break;
			}
		}
		return true;
	}

	/**
	 * Null input leaves flags untouched. Otherwise flags is sized to the ReminderType count: extra
	 * items are ignored, missing ones stay 0, and unparsable ones are printed and left 0. With
	 * three types, "5,x" gives [5, 0, 0].
	 */
	private static void parseTimes(Player player, String initData) {
		if (initData == null) {
			return;
		}
		player.flags = new long[ReminderType.values().length];
		String[] intervals = initData.split(",");
		for (int i = 0; i < Math.min(player.flags.length, intervals.length); i++) {
			try {
				player.flags[i] = Long.parseLong(intervals[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
