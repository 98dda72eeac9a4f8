package calnenix.game.session;

import app.LegacyEnum;
import app.collections.SortedLists;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import app.anim.ColorUtils;
import app.scene.sprite.gui.GuiSettings;
import calnenix.audio.UiFactory;
import calnenix.ai.bot.BotPlanner;
import calnenix.map.MapTheme;
import calnenix.map.PlayerColors;
import calnenix.scene.chat.ChatRoomMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Container for player data that is represented in memory.
 *
 */
public class Player extends BasePlayer {
    /**
     * Shared comparator instances, so callers can reuse them instead of creating new ones.
     */
    public static final Comparator<Player> NAME_COMPARATOR = new NameComparator();
    public static final Comparator<Player> SCORE_COMPARATOR = new PlayerOrderComparator();

    public String email;
    public byte raceCode;
    public long[] flags;
    public boolean cachedFlag;
    public boolean localFlag;
    public short publicValue;
    public short gamesLost;
    public short gamesWon;
    public short botLevel;
    public short racesPlayed;
    public int rankingPoints;
    public int classicTopMapId;
    public int rankedTopMapId;
    public int advancedTopMapId;
    public int classicWinPercent;
    public int rankedWinPercent;
    public int advancedWinPercent;
    public int classicWins;
    public int rankedWins;
    /**
     * Whether this player is online.
     */
    public boolean online;
    /**
     * Whether this player is a bot run by the server.
     */
    public boolean serverBot;
    /**
     * The BotPlanner currently attached to the player (or null).
     */
    private BotPlanner session;
    public boolean eliminated;
    public int order;
    public long packedColors;
    private int team;
    private int seat;
    public int levelProgress;
    public int battleStats;
    public int captureStats;
    public int buildingStats;
    public int dayStreak;
    public int longestDayStreak;
    public int kingStats;
    public int marathonStats;
    public int rankedStats;
    public Date joinDate2;
    public long timeSpent;
    public String version;
    public String password = "";
    /**
     * The race of this player.
     */
    public Race state = Race.Invalid;
    /**
     * The ids of the players that are friends of this player.
     */
    public Set<Integer> friendIds = Collections.EMPTY_SET;
    /**
     * Starts as shared empty arrays, so callers can iterate without a null check. reset restores
     * them.
     */
    public Team[] units = Team.EMPTY;
    public Race[] races = Race.EMPTY;
    /**
     * Profile and leaderboard values, filled by the player parsers.
     */
    public int rank;
    public int points;
    public short medals;
    public short expertMedals;
    public int disabled;
    public int ratingOffset;
    public int archs;
    public boolean statusFlag;
    public short level;
    public short profileScore;
    public short profileBonus;
    public int rookie;
    public int tip;
    public int hint;
    public int campaignIndex;
    public int missionIndex;
    public int profileFlags;
    public int profileOptions;
    public int profileStatus;
    public int periodWon;
    public int periodDrawn;
    public int periodLost;
    public int leaderboardValue;
    public int position;
    public int soloRating;
    public int teamRating;
    public int tournamentRating;
    public int quits;
    public int timeouts;
    public int winStreak;
    public int lossStreak;
    public int pointsWagered;
    public int pointsForfeited;
    public short extentStart;
    public short extentEnd;
    public short rangeStart;
    public short rangeEnd;
    public int serial;
    /**
     * Counters and limits of the player's online games and messages.
     */
    public int messageCount;
    public int waitingGameCount;
    public int archivedGameCount;
    public int maxPlayableGames = 10;
    public int maxArchivedGames = 10;
    public int maxFinishedGames = 10;
    /**
     * Set when data stored with the settings (the access rights) changed; SessionSaveTask then
     * saves the settings and clears it.
     */
    public boolean settingsChanged;

    /**
     * Creates an uninitialized player.
     */
    public Player() {
    }

    @Override
    public void reset(boolean badge) {
        super.reset(badge);
        email = null;
        racesPlayed = 0;
        leagueLevel = 0;
        publicValue = gamesWon = gamesLost = botLevel = 0;
        rankingPoints = classicTopMapId = rankedTopMapId = advancedTopMapId = classicWinPercent = rankedWinPercent = advancedWinPercent = classicWins = rankedWins = 0;
        state = Race.Invalid;
        online = false;
        serverBot = false;
        localFlag = cachedFlag = false;
        session = null;
        eliminated = false;
        units = Team.EMPTY;
        races = Race.EMPTY;
        accessRights = 0L;
        team = seat = levelProgress = battleStats = captureStats = buildingStats = 0;
    }

    /**
     * Replaces the current {@link BotPlanner}.
     *
     * @param session The new {@link BotPlanner}.
     */
    public void setSession(BotPlanner session) {
        this.session = session;
    }

    /**
     * Gets the palette value for the map, using the player's own colors when access right 64 is set.
     *
     * @param map
     * @param color
     * @return the palette value.
     */
    public int getModifiedValue(MapTheme map, int color) {
        // Starts from the theme's palette entry. With access right 64 this is replaced by the
        // player's own colors, indexed by the theme's ordinal.
        int paletteAt = map.paletteFor(color);
        if (hasAccessRight(64L)) {
            paletteAt = PlayerColors.load(this, true).getPaletteAt(map.ordinal());
        }
        return paletteAt;
    }

    /**
     * Checks if the 'other' player is among the friends of this player.
     *
     * @param playerInfo The player to check for friendship.
     * @return true if the specified player is a friend, false otherwise.
     */
    public boolean containsPlayer(PlayerInfo playerInfo) {
        // Returns false for a null player rather than throwing.
        return playerInfo != null && friendIds.contains(playerInfo.id);
    }

    public boolean isFriend(PlayerInfo playerInfo) {
        return containsPlayer(playerInfo);
    }

    /**
     * @return true if the player has no rank yet.
     */
    public boolean isUnranked() {
        return rank <= 0;
    }

    /**
     * Setter for the seat.
     *
     * @param seat The seat.
     */
    public void setSeat(int seat) {
        this.seat = seat;
    }

    /**
     * Setter for the team.
     *
     * @param team The team.
     */
    public void setTeam(int team) {
        this.team = team;
    }

    /**
     * Gets the {@link BotPlanner} associated with this player.
     *
     * @return the instance of the {@link BotPlanner} or {@code null} if none associated currently.
     */
    public BotPlanner getSession() {
        return session;
    }

    /**
     * Getter for the team.
     *
     * @return the team or 0 if not set.
     */
    public int getTeam() {
        return team;
    }

    /**
     * Getter for the seat.
     *
     * @return the seat or 0 if not set.
     */
    public int getSeat() {
        return seat;
    }

    /**
     * Tests if this player has an associated {@link BotPlanner}.
     *
     * @return true if this player has a non null {@link BotPlanner}, false otherwise.
     */
    public boolean hasSession() {
        return session != null;
    }

    /**
     * @return a {@code String} representation of this {@link Player}.
     */
    public String toString() {
        // accessRights is printed in hex. The race is shown by its localized label, not its enum
        // name.
        return "Player{" + "id=" + id + ", name='" + name + '\'' + ", score=" + score + ", race='" + GuiSettings.get().getText(state.getTextId()) + '\'' + ", online=" + online + ", serverBot=" + serverBot + ", accessRights=" + Long.toHexString(accessRights) + ", country='" + country + '\'' + '}';
    }

    /**
     * Checks if this player is a server bot or has an id in the range 5 to 35.
     *
     * @return true if this player is a server bot or its id is in that range, false otherwise.
     */
    public boolean isValidPlayerId() {
        // Both bounds are inclusive. Id 35 passes and id 36 fails unless serverBot is set.
        return serverBot || (id >= 5 && id <= 35);
    }

    /**
     * Inserts the specified player in the already sorted list of players, using {@link #NAME_COMPARATOR}.
     *
     * @param list   The list of players.
     * @param player The player to insert.
     */
    public static void insertSorted(List<Player> list, Player player) {
        // The list must already be sorted by NAME_COMPARATOR, or the insertion point is
        // meaningless.
        SortedLists.insertSorted(list, player, NAME_COMPARATOR, false);
    }

    /**
     * Gets the palette value for the map, using the player's own colors when access right 2097152 is set.
     *
     * @param map
     * @param index
     * @return the palette value.
     */
    public int getAdjustedValue(MapTheme map, int index) {
        // Same rule as getModifiedValue, but keyed on access right 2097152 and loading the colors
        // with false.
        int c = map.paletteFor(index);

        if (hasAccessRight(2097152L)) {
            c = PlayerColors.load(this, false).getPaletteAt(map.ordinal());
        }

        return c;
    }

    @Override
    public void readFrom(ByteArrayReader dataInput) {
        // Reads only id, name, score and country, in the order writeTo writes them. All other
        // fields keep their current values.
        id = dataInput.readInt();
        name = dataInput.readUTF();
        score = dataInput.readInt();
        country = dataInput.readUTF();
    }

    /**
     * Creates a {@link Player} from the player info held by the specified {@link ChatRoomMessage}.
     *
     * @param player A {@link ChatRoomMessage} that holds a player info.
     */
    public Player(ChatRoomMessage player) {
        this(player.sender);
    }

    /**
     * Creates a player by extracting the needed values from the specified {@link PlayerInfo}.
     *
     * @param player A {@link PlayerInfo} that contains a preprocessed player info.
     */
    public Player(PlayerInfo player) {
        // Only these four fields are copied. score and every other field keep their field
        // initializers.
        id = player.id;
        name = player.name;
        country = player.country;
        accessRights = player.accessRights;
    }

    @Override
    public void writeTo(ByteArrayWriter dataOutput) {
        // The field order must match readFrom exactly.
        dataOutput.writeInt(id);
        dataOutput.writeUTF(name);
        dataOutput.writeInt(score);
        dataOutput.writeUTF(country);
    }

    /**
     * Define current status of the player.
     */
    public static class PlayerState extends LegacyEnum {

        /**
         * Color for green.
         */
        private static final int GREEN_COLOR = ColorUtils.rgbPacked(96, 192, 64);
        /**
         * Color for orange.
         */
        private static final int ORANGE_COLOR = ColorUtils.rgbPacked(255, 192, 64);
        /**
         * Color for red.
         */
        private static final int RED_COLOR = ColorUtils.rgbPacked(255, 64, 32);
        /**
         * Not a valid state.
         */
        public static final PlayerState INVALID = new PlayerState("INVALID", -1, 142, 0);
        /**
         * INVALID is left out of VALUES. fromOrdinal still returns it as the fallback for -1 or
         * any unknown index.
         */
        public static final PlayerState PENDING = new PlayerState("PENDING", 0, 351, 0);
        public static final PlayerState PLAYING = new PlayerState("PLAYING", 1, 352, -1065303809);
        /**
         * DEFEATED, SURRENDERED and REMOVED share one color. These are also exactly the states
         * isOut reports.
         */
        public static final PlayerState DEFEATED = new PlayerState("DEFEATED", 2, 353, (RED_COLOR | 0xc0000000));
        public static final PlayerState SURRENDERED = new PlayerState("SURRENDERED", 3, 354, (RED_COLOR | 0xc0000000));
        public static final PlayerState REMOVED = new PlayerState("REMOVED", 4, 355, (RED_COLOR | 0xc0000000));
        public static final PlayerState DRAW = new PlayerState("DRAW", 5, 357, (ORANGE_COLOR | 0xc0000000));
        public static final PlayerState WON = new PlayerState("WON", 6, 212, (GREEN_COLOR | 0xc0000000));
        /**
         * The valid values defined by this enumeration.
         */
        private static final PlayerState[] VALUES = new PlayerState[]{
            PENDING, PLAYING, DEFEATED, SURRENDERED, REMOVED, DRAW, WON
        };
        /**
         * The text id associated with this state.
         */
        private final int textId;
        /**
         * The color that this state has.
         */
        private final int colorValue;

        /**
         * Instances built here outside the constants are not in VALUES. fromOrdinal never returns
         * them, and isOut is always false for them.
         */
        public PlayerState(String name, int ordinal, int textId, int colorValue) {
            super(name, ordinal);
            this.textId = textId;
            this.colorValue = colorValue;
        }

        /**
         * Gets a PlayerState from its ordinal value.
         *
         * @param index The ordinal value.
         * @return a {@link PlayerState} from the specified {@code index}, or {@link #INVALID}.
         */
        public static PlayerState fromOrdinal(int index) {
            // Linear scan over the seven valid states. Any index with no match yields INVALID.
            for (PlayerState state : VALUES) {
                if (state.ordinal() == index) {
                    return state;
                }
            }
            return INVALID;
        }

        /**
         * Gets the localized label of this state.
         *
         * @return this state label.
         */
        public String getLabel() {
            // The text is looked up on every call, not cached.
            return UiFactory.getInstance().getText(textId);
        }

        /**
         * Gets the color associated with the state.
         *
         * @return this state color.
         */
        public int getColor() {
            return colorValue;
        }

        /**
         * Checks if this state describes a player which is out of the current game.
         *
         * @return true if the state is DEFEATED, SURRENDERED or REMOVED, false otherwise.
         */
        public boolean isOut() {
            // Compares by identity, so only the shared constants count.
            return this == DEFEATED || this == SURRENDERED || this == REMOVED;
        }
    }

    /**
     * A player no bot of the device plays for.
     */
    public boolean isHuman() {
        return !hasSession();
    }
}
