package calnenix.game.ui;

import app.AppContext;
import app.util.text.StringUtils;
import config.BuildConfig;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.MoveCalculator;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.Team;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.map.MapTheme;
import calnenix.maps.editor.scene.MapPreviewScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.FinishedGameInteractionDialogScene;
import calnenix.scene.iap.ShopScene;
import calnenix.scene.player.PlayerAccountScene;
import calnenix.scene.player.PlayerProfileScene;
import calnenix.scene.team.TeamAccountScene;
import calnenix.scene.team.TeamProfileScene;
import calnenix.scene.tournament.Tournament;
import calnenix.scene.tournament.TournamentSummary;

/**
 * Represents a link to an action in the application.
 */
public class DeepLink {

	/**
	 * Each constant pairs a text id, used by getTitle, with the ordered classes of its arguments,
	 * and the array length fixes how many args the link carries. The ordinal is written into
	 * serialized links, so reordering or inserting constants changes what existing link text
	 * parses to.
	 */
	public enum LinkType {
		/**
		 * Eleven arguments, in the order ofGameReplay writes them and buildGameReplay reads them:
		 * game id, name, rated, team match, player count, tournament id, championship, round, map
		 * id, map name and theme ordinal.
		 */
		VIEW_GAME_REPLAY(508, Number.class, String.class, Boolean.class, Boolean.class, Number.class, Number.class, Boolean.class, Number.class, Number.class, String.class, Number.class),
		VIEW_CALNENIX_MAP(1098, Number.class, String.class, Number.class, Number.class),
		VIEW_PLAYER_PROFILE(1094, Number.class, String.class, String.class, Number.class),
		VIEW_TEAM_PROFILE(1095, Number.class, String.class, String.class, Number.class, Number.class),
		VIEW_TOURNAMENT(1097, Number.class, String.class, String.class, Boolean.class, Number.class),
		VIEW_WEBSITE(735, String.class, String.class),
		PLAY_VIDEO(1096, String.class, String.class),
		GO_TO_SHOP_BANK(952, String.class, String.class),
		GO_TO_SHOP_SKU(953, String.class, String.class),
		RATE_US(917),
		MY_PROFILE(117, Number.class),
		GO_TO_SHOP_HISTORY(954, String.class, String.class),
		GO_TO_SHOP_SUBSCRIPTIONS(1453, String.class, String.class),
		CALNENIX_TUBE(509, Number.class, Number.class),
		JOIN_TEAM(876, Number.class, Number.class),
		/**
		 * Shares textId 1098 with VIEW_CALNENIX_MAP, so both show the same title.
		 */
		VIEW_OGRES_MAP(1098, Number.class, String.class, Number.class, Number.class);

		/**
		 * Number.class covers both the Integer values the factories pass and the Long values
		 * parseArgs produces, because every reader goes through Number.
		 */
		private final Class[] paramTypes;
		public final int textId;

		LinkType(int textId, Class... paramTypes) {
			this.textId = textId;
			this.paramTypes = paramTypes;
		}
	}

	public final LinkType type;
	/**
	 * Has paramTypes.length slots after construction or parsing; setArgs may install a longer
	 * array.
	 */
	private Object[] args;
	/**
	 * Title plus summary, built once by toString.
	 */
	private String cachedText;
	/**
	 * Hold the text found before and after the bracketed link when parseLink took it from a larger
	 * string; both stay empty otherwise.
	 */
	public String textBefore = "";
	public String textAfter = "";

	public DeepLink(LinkType type) {
		this.type = type;
		// Slots start as null; toString checks args[0] so it does not build a summary for a link
		// that has no arguments yet.
		this.args = new Object[type.paramTypes.length];
	}

	/**
	 * Argument order is id, name, country, access rights, the order buildPlayer reads.
	 */
	public static DeepLink ofPlayerProfile(Player player) {
		final DeepLink result = new DeepLink(LinkType.VIEW_PLAYER_PROFILE);
		result.setArgs(
				player.id,
				player.name,
				player.country,
				player.accessRights
		);
		return result;
	}

	/**
	 * The first three slots follow the player layout, then slot 3 holds the team size and slot 4
	 * the player id mask; buildTeam reads slot 4 back into the team entry's accessRights.
	 */
	public static DeepLink ofTeamProfile(final Team team) {
		final PlayerInfo player = team.teamEntry;
		final DeepLink result = new DeepLink(LinkType.VIEW_TEAM_PROFILE);
		result.setArgs(
				player.id,
				player.name,
				player.country,
				team.getSize(),
				team.getPlayerIdMask()
		);
		return result;
	}

	public static DeepLink ofMap(final MapInfo map) {
		// The build flag picks which of two types carries the same four arguments; open treats the
		// two differently.
		final DeepLink result = new DeepLink(BuildConfig.IS_OGRES ? LinkType.VIEW_OGRES_MAP : LinkType.VIEW_CALNENIX_MAP);
		result.setArgs(
				map.serverId,
				map.name,
				map.getTheme().ordinal(),
				map.maxPlayers
		);
		return result;
	}

	public static DeepLink ofGameReplay(final Game game) {
		final MapInfo map = game.getMap().info;

		final DeepLink result = new DeepLink(LinkType.VIEW_GAME_REPLAY);
		result.setArgs(
				game.id,
				game.name,
				game.rated,
				game.teamMatch,
				game.gamePlayers.length,
				game.tournamentId,
				game.tournamentChampionship,
				game.tournamentRound,
				map.serverId,
				map.name,
				map.getTheme().ordinal()
		);
		return result;
	}

	public static DeepLink ofTournamentEntry(TournamentSummary tournament) {
		final DeepLink result = new DeepLink(LinkType.VIEW_TOURNAMENT);
		// buildTournament reads slot 4 into playerPerParticipant, whichever factory filled it.
		result.setArgs(
				tournament.tournamentId,
				tournament.name,
				Tournament.normalizeName(tournament.name),
				tournament.championship,
				tournament.ranking
		);
		return result;
	}

	public static DeepLink ofTournament(Tournament tournament) {
		final DeepLink result = new DeepLink(LinkType.VIEW_TOURNAMENT);
		result.setArgs(
				tournament.id,
				tournament.name,
				tournament.normalizedName,
				tournament.championship,
				tournament.playerPerParticipant
		);
		return result;
	}

	public static DeepLink parseLink(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}

		// Matches "rateus" in any letter case, or the exact store URL.
		if (text.equalsIgnoreCase("rateus") || text.equals(AppContext.get().getPlatformFacade().getStoreUrl())) {
			return new DeepLink(LinkType.RATE_US);
		}

		if (text.startsWith("http://") || text.startsWith("https://")) {
			DeepLink res = new DeepLink(text.contains("youtube") ? LinkType.PLAY_VIDEO : LinkType.VIEW_WEBSITE);
			res.args = new Object[res.type.paramTypes.length];
			// The text before the first comma is the URL and the second piece is the description;
			// pieces after another comma are dropped, so a URL that contains a comma is cut there.
			String[] argStrings = text.split(",");
			res.args[0] = argStrings[0];
			res.args[1] = argStrings.length > 1 ? argStrings[1] : "";
			return res;
		}


		int linkOpen = text.indexOf("[link://");
		if (linkOpen == -1) {
			return null;
		}
		String before = text.substring(0, linkOpen);
		// The search for ']' starts after the prefix, and only the first link in the text is used;
		// everything after its ']' becomes textAfter.
		int linkClose = text.indexOf("]", (linkOpen + "[link://".length()));
		if (linkClose == -1) {
			return null;
		}
		String after = text.substring(linkClose + 1);
		String serialized = text.substring(linkOpen, linkClose + 1);
		try {
			// Serialized form: [link://<type ordinal>,<arg>,<arg>...]

			int comaIndex = serialized.indexOf(',');
			int typeInt = Integer.parseInt(serialized.substring("[link://".length(), comaIndex));
			LinkType type = LinkType.values()[typeInt];

			// linkClose - linkOpen is the position of ']' inside serialized, so this substring is
			// the argument list without the closing bracket.
			String[] argsStrings = serialized.substring(comaIndex + 1, linkClose - linkOpen).split(",");

			DeepLink res = new DeepLink(type);
			res.textBefore = before;
			res.textAfter = after;
			res.parseArgs(argsStrings);
			return res;
		} catch (Exception e) {
			// Any failure, such as a non-numeric type, an out-of-range ordinal or a bad numeric
			// argument, is printed along with the serialized text, and the method returns null.
			new Exception(serialized, e).printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the two delimiter characters rather than escaping them, so a name like "A,b]" is
	 * written as "Ab" and parsing does not restore it.
	 */
	private static String escape(String text) {
		text = StringUtils.removeChar(text, ',');
		text = StringUtils.removeChar(text, ']');
		return text;
	}

	/**
	 * Rejects fewer values than the type declares but accepts more; the varargs array itself
	 * becomes args, so its order must follow paramTypes.
	 */
	private DeepLink setArgs(Object... args) {
		if (args.length < type.paramTypes.length) {
			throw new RuntimeException();
		}
		this.args = args;
		return this;
	}

	/**
	 * Converts each string by its declared class, and ignores strings beyond the type's parameter
	 * count.
	 */
	private void parseArgs(String[] stringArgs) {
		for (int i = 0; i < type.paramTypes.length; i++) {
			Class<?> paramType = type.paramTypes[i];
			final Object res;
			final String asText;
			// Positions past the end of the split array act as an empty string, including trailing
			// empty pieces that String.split discards; for example "42,Ab,," splits into two
			// items, so slots 2 and 3 become "" or 0L.
			if (i >= stringArgs.length) {
				res = "";
				asText = (String)res;
			} else {
				asText = stringArgs[i];
				res = asText;
			}
			if (paramType == String.class) {
				this.args[i] = res;
			} else if (paramType == Boolean.class) {
				// Only "1" gives true and other numbers give false, while empty or non-numeric
				// text makes parseInt throw, which parseLink turns into null.
				this.args[i] = Integer.parseInt(asText) == 1 ? Boolean.TRUE : Boolean.FALSE;
			} else {
				// Numbers are stored as Long, with empty text as 0, so readers must cast to Number
				// rather than Integer.
				this.args[i] = asText.length() == 0 ? 0L : Long.valueOf(asText);
			}
		}
	}

	public String serialize() {
		String result = "[link://" + type.ordinal();
		for (int i = 0; i < type.paramTypes.length; i++) {
			Class<?> paramType = type.paramTypes[i];
			Object param = this.args[i];
			String asText;
			if (paramType == String.class) {
				asText = escape(param.toString());
			} else if (paramType == Boolean.class) {
				// Booleans are written as "1" or "0", which parseArgs turns back into TRUE or
				// FALSE.
				asText = ((Boolean) param) ? "1" : "0";
			} else {
				asText = param.toString();
			}
			result += "," + asText;
		}
		return result + "]";
	}

	public String toUrl() {
		return serialize();
	}

	/**
	 * Both bounds are inclusive, and the offending value is appended to the message.
	 */
	private void checkRange(final int param, final int min, final int max, String message) {
		if (param < min || param > max) {
			throw new RuntimeException(message + param);
		}
	}

	private void checkPlayerCount(int playerCount) {
		checkRange(playerCount, 0, 8, "Invalid player count:");
	}

	private void checkTeamSize(int size) {
		checkRange(size, 0, 4, "Invalid team size count:");
	}

	/**
	 * Null and strings of up to two characters pass; anything longer throws.
	 */
	private void validateCountry(final String country) {
		if (country != null && country.length() > 2) {
			throw new RuntimeException("Invalid country name:" + country);
		}
	}

	/**
	 * Reads the eleven arguments in ofGameReplay's order. Players are not restored: gamePlayers
	 * becomes an array of playerCount null slots that only fixes the count, and that count must be
	 * between 0 and 8 before anything is built.
	 */
	protected Game buildGameReplay() {
		int index = 0;
		int matchId = ((Number) this.args[index++]).intValue();
		String matchName = this.args[index++].toString();
		boolean rated = (Boolean) this.args[index++];
		boolean teamMatch = (Boolean) this.args[index++];
		int playerCount = ((Number) this.args[index++]).intValue();
		int tourId = ((Number) this.args[index++]).intValue();
		boolean championship = (Boolean) this.args[index++];
		int tourRound = ((Number) this.args[index++]).intValue();
		int mapId = ((Number) this.args[index++]).intValue();
		String mapName = this.args[index++].toString();
		int theme = ((Number) this.args[index++]).intValue();

		checkPlayerCount(playerCount);

		Game game = new Game(matchId, GameMode.ONLINE, false);
		game.name = matchName;
		game.rated = rated;
		game.teamMatch = teamMatch;
		game.gamePlayers = new GamePlayer[playerCount];

		game.tournamentId = tourId;
		game.tournamentChampionship = championship;
		game.tournamentRound = tourRound;

		final MapInfo mapInfo = MapInfo.getOrCreate(mapId, mapName);
		final GameMap map = new GameMap(mapInfo);
		map.info.setTheme(MapTheme.fromIndex(theme));

		game.board = new MoveCalculator(game, map);
		return game;
	}

	/**
	 * The slots are map id, name, theme ordinal and max players; maxPlayers is narrowed to a byte
	 * before the 0 to 8 check.
	 */
	public MapInfo buildMap() {
		int mapId = ((Number) this.args[0]).intValue();
		String mapName = this.args[1].toString();
		final MapInfo result = MapInfo.getOrCreate(mapId, mapName);
		result.setTheme(MapTheme.fromIndex(((Number) this.args[2]).intValue()));
		result.maxPlayers = ((Number) this.args[3]).byteValue();
		checkPlayerCount(result.maxPlayers);
		return result;
	}

	/**
	 * Slots 0 to 2 are id, name and country. Slot 3, when present, becomes accessRights; for a
	 * team link that slot is the team size, which buildTeam then overwrites.
	 */
	private Player buildPlayer() {
		final Player player = new Player();
		player.id = ((Number) this.args[0]).intValue();
		player.name = this.args[1].toString();
		player.country = this.args[2].toString();
		player.accessRights = this.args.length > 3 ? ((Number) this.args[3]).longValue() : 0L;

		validateCountry(player.country);

		return player;
	}


	private Team buildTeam() {
		final Team team = new Team();
		final Player player = buildPlayer();
		team.teamEntry.copyFrom(player);
		// Slot 4 holds what ofTeamProfile took from getPlayerIdMask, and it replaces whatever
		// accessRights copyFrom brought over.
		team.teamEntry.accessRights = this.args.length > 4 ? ((Number) this.args[4]).longValue() : 0L;
		int teamSize = ((Number) this.args[3]).intValue();
		// The size must be between 0 and 4 before any members are created.
		checkTeamSize(teamSize);
		team.createMembers(teamSize);
		return team;
	}

	private Tournament buildTournament() {
		Tournament res = new Tournament();
		res.id = ((Number) this.args[0]).intValue();
		res.name = this.args[1].toString();
		res.normalizedName = this.args[2].toString();
		res.championship = (Boolean) this.args[3];
		res.playerPerParticipant = ((Number) this.args[4]).intValue();
		return res;
	}

	/**
	 * Serves website and video links: slot 0 is the URL and slot 1 the description, which is empty
	 * when the parsed URL had no comma.
	 */
	private UrlDescription buildUrlDescription() {
		UrlDescription res = new UrlDescription();
		res.url = this.args[0].toString();
		res.description = this.args[1].toString();
		return res;
	}

	/**
	 * Slot 0 of a MY_PROFILE link is the index passed to EditAction.fromIndex.
	 */
	private PlayerAccountScene.EditAction buildAccountType() {
		return PlayerAccountScene.EditAction.fromIndex(((Number) this.args[0]).intValue());
	}


	/**
	 * Slot 0 is the description and slot 1 the SKU id, for every shop link type that reaches here.
	 */
	private ShopDescription buildShopDescription() {
		final ShopDescription result = new ShopDescription();
		result.description = this.args[0].toString();
		result.skuId = this.args[1].toString();
		return result;
	}

	private static class UrlDescription {
		public String url;
		public String description;

		@Override
		public String toString() {
			return "UrlDescription{" +
					"url='" + url + '\'' +
					", description='" + description + '\'' +
					'}';
		}
	}

	private class ShopDescription {
		public String skuId;
		public String description;

		@Override
		public String toString() {
			return "ShopDescription{" +
					"skuId='" + skuId + '\'' +
					'}';
		}
	}

	/**
	 * Rebuilds the target from args and hands it to the matching scene or to the URL opener. Any
	 * exception, such as a failed range check or an argument of the wrong class, shows error
	 * dialog 1 instead of propagating.
	 */
	public void open() {
		try {
			switch (type) {
				case VIEW_GAME_REPLAY: {
					final Game game = buildGameReplay();
					FinishedGameInteractionDialogScene.openGameResultForced(game);
				} break;

				case RATE_US: {
					AppContext.get().openUrl(AppContext.get().getPlatformFacade().getStoreUrl());
				} break;

				case MY_PROFILE: {
					final PlayerAccountScene.EditAction editActionType = buildAccountType();
					PlayerAccountScene.open(editActionType);
				} break;

				case VIEW_CALNENIX_MAP: {
					final MapInfo map = buildMap();
					// Builds that have the map editor send the preview command with a true flag;
					// other builds use submitCommand, and VIEW_OGRES_MAP always does.
					if (BuildConfig.hasMapEditor()) {
						MapPreviewScene.sendCommand(map, true);
					} else {
						MapPreviewScene.submitCommand(map);
					}
				} break;

				case VIEW_OGRES_MAP: {
					final MapInfo map = buildMap();
					MapPreviewScene.submitCommand(map);
				} break;

				case VIEW_PLAYER_PROFILE: {
					final Player player = buildPlayer();
					// Only the id opens the profile, but building the Player still runs the
					// country check, and a failure there leads to the error dialog.
					PlayerProfileScene.showProfile(player.id);
				} break;

				case VIEW_TEAM_PROFILE: {
					final Team team = buildTeam();
					// buildTeam validates the country and the team size before the id is used.
					TeamProfileScene.requestById(team.teamEntry.id);
				} break;

				case VIEW_TOURNAMENT: {
					final Tournament tournament = buildTournament();
					AppContext.get().openUrl(tournament.getUrl());
				} break;

				case VIEW_WEBSITE:
				case PLAY_VIDEO: {
					final String url = getTargetUrl();
					AppContext.get().openUrl(url);
				} break;

				case GO_TO_SHOP_SKU: {
					ShopScene.open(ShopScene.ShopTab.SHOP);
				} break;

				case GO_TO_SHOP_BANK: {
					ShopScene.open(ShopScene.ShopTab.BANK);
				} break;

				case GO_TO_SHOP_HISTORY: {
					ShopScene.open(ShopScene.ShopTab.HISTORY);
				} break;

				case GO_TO_SHOP_SUBSCRIPTIONS: {
					// Platforms without subscription support open the shop tab instead.
					if (AppContext.get().getPlatformFacade().isSubscriptionSupported()) {
						ShopScene.open(ShopScene.ShopTab.SUBSCRIPTIONS);
					} else {
						ShopScene.open(ShopScene.ShopTab.SHOP);
					}
				} break;

				case CALNENIX_TUBE: {
					int playlistId = ((Number) this.args[0]).intValue();
					GameQueue.openByGroup(playlistId);
				} break;

				case JOIN_TEAM: {
					int index = 0;
					int teamId = ((Number) this.args[index++]).intValue();
					int inviterId = ((Number) this.args[index++]).intValue();
					// Shows the inviter's profile with a listener that wraps this link, then
					// requests the team right after.
					PlayerProfileScene.showProfileThen(inviterId, new ShowTeamsTabListener(this));

					TeamAccountScene.requestTeam(teamId);
				} break;

			}
		} catch (Exception e) {
			DialogScene.createErrorDialogById(1);
		}
	}

	/**
	 * RATE_US resolves to the store URL at call time; every other type returns slot 0 as text.
	 */
	private String getTargetUrl() {
		return type == LinkType.RATE_US ? AppContext.get().getPlatformFacade().getStoreUrl() : this.args[0].toString();
	}

	/**
	 * isSupported matches these as string prefixes and then checks the character right after the
	 * prefix.
	 */
	private static final String[] ALLOWED_URL_PREFIXES = new String[] {
			"http://www.game-site.example",
			"http://forum.game-site.example",
			"http://imgur.com",
			"https://www.google.com",
			"https://plus.google.com",
			"https://www.instagram.com",
			"https://www.youtube.com",
			"https://youtube.com",
			"https://youtu.be",
	};

	public static boolean isSupported(String text) {
		DeepLink deepLink = parseLink(text);
		if (deepLink != null) {
			if (deepLink.type == LinkType.VIEW_WEBSITE || deepLink.type == LinkType.PLAY_VIDEO) {
				final String url = deepLink.getTargetUrl();
				for (String allowedUrlPrefix : ALLOWED_URL_PREFIXES) {
					if (url.startsWith(allowedUrlPrefix) && (url.length() == allowedUrlPrefix.length()
							|| "/?#".indexOf(url.charAt(allowedUrlPrefix.length())) >= 0)) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Looks up the type's textId through UiFactory.
	 */
	public String getTitle() {
		return UiFactory.getInstance().getText(type.textId);
	}

	/**
	 * Builds markup describing the link's target from its args, according to the type. Types
	 * without a case here, such as RATE_US or JOIN_TEAM, give an empty string, and so does any
	 * exception while building, which is printed.
	 */
	public String buildSummary() {
		MarkupBuilder mb = new MarkupBuilder();
		try {
			switch (type) {
				case VIEW_GAME_REPLAY: {
					final Game game = buildGameReplay();
					mb.appendCount(game.getMaxTeams());
					mb.appendGameHeader(game);
					mb.appendLabel(game.getMap().info.getTheme(), true);
					if (game.isTournament()) {
						mb.appendGameName(game, false);
					} else {
						mb.appendString(game.name);
					}
					return mb.toString();
				}
				case VIEW_CALNENIX_MAP: {
					final MapInfo map = buildMap();
					mb.appendCount(map.getPlayerCount());
					mb.appendString(map.describe(false, true, true));
					return mb.toString();
				}
				case VIEW_PLAYER_PROFILE: {
					final Player player = buildPlayer();
					mb.appendPlayerIcon(player);
					mb.appendPlayerName(player);
					return mb.toString();
				}
				case VIEW_TEAM_PROFILE: {
					final Team team = buildTeam();
					mb.appendEntrant(team);
					return mb.toString();
				}
				case VIEW_TOURNAMENT: {
					final Tournament tournament = buildTournament();
					// A leading glyph and a three-per-em space (U+2004) come before the title;
					// video links use a different glyph.
					mb.appendChar('\u281a');
					mb.appendChar('\u2004');
					mb.appendTournamentTitled(tournament);
					return mb.toString();
				}
				case PLAY_VIDEO: {
					final UrlDescription url = buildUrlDescription();
					mb.appendChar('\u285e');
					mb.appendChar('\u2004');
					// An empty description, as from a URL with no comma, falls back to the URL
					// itself.
					final String description = (url.description.length() > 0 ? url.description : url.url);
					mb.appendString(description);
					return mb.toString();
				}
				case VIEW_WEBSITE: {
					final UrlDescription url = buildUrlDescription();
					mb.appendChar('\u281a');
					mb.appendChar('\u2004');
					mb.appendString(url.description.length() > 0 ? url.description : url.url);
					return mb.toString();
				}
				case GO_TO_SHOP_SKU: {
					final ShopDescription shopSku = buildShopDescription();
					mb.appendString(shopSku.description);
					return mb.toString();
				}
				case GO_TO_SHOP_BANK: {
					final ShopDescription shopSku = buildShopDescription();
					mb.appendString(shopSku.description);
					return mb.toString();
				}
				case GO_TO_SHOP_HISTORY: {
					final ShopDescription shopSku = buildShopDescription();
					mb.appendString(shopSku.description);
					return mb.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String toString() {
		// Built once and cached. While args[0] is null, as right after the single-argument
		// constructor, nothing is built and null is returned; types with no arguments build at
		// once.
		if (cachedText == null && (args.length == 0 || args[0] != null)) {
			cachedText = MarkupBuilder.formatBlock(getTitle()) + " "
					+ buildSummary();
		}
		return cachedText;
	}

	/**
	 * Returns slot 0 as an int; for profile, team, map, tournament and replay links this is the id
	 * that the factories put first.
	 */
	public int getId() {
		return ((Number) this.args[0]).intValue();
	}
}
