/*
 * Holds one participant of a Game: seat and lifecycle state, race, team side, rank and a
 * GamePlayerStats tally, plus a back reference to the Game that answers color, base, unit and turn
 * queries. Players are built by createAll, which loops over map or mission slots and calls create
 * for each, or copied by the Game-taking copy constructor, which round-trips another player
 * through writeTo and readFrom. writeTo and readFrom must keep the same field order. The shared
 * INVALID instance stands for a missing player and can never be marked valid.
 */
package calnenix.game.session;

import app.LegacyEnum;
import app.anim.Gob;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import java.util.Arrays;
import java.util.List;
import app.scene.sprite.gui.GuiSettings;
import calnenix.GameAssets;
import calnenix.audio.UiFactory;
import calnenix.ai.bot.Mission;
import calnenix.city.view.GameMap;

/**
 * Players within a {@link Game}.
 */
public class GamePlayer extends ByteSerializer {
    /**
     * Shared zero-length array, so callers can return no players without allocating a new one.
     */
    public final static GamePlayer[] EMPTY = new GamePlayer[0];
    /**
     * Static dummy invalid object.
     */
    public final static GamePlayer INVALID;
    public byte slot = 0;
    public int rank;
    /**
     * flag indicating if the player was invited to the game
     */
    public boolean invited;
    public boolean joinedLocally;
    public short timeBank;
    public boolean marked;
    public boolean ready;

    static {
        // Built without a game, so getColor gives white and getColorIndex 0 for it; INVALID is
        // assigned before setValid runs, so the identity check in setValid already sees this
        // instance.
        INVALID = new GamePlayer(0);
        INVALID.setValid(false);
        INVALID.player = new Player();
        INVALID.player.id = 0;
        INVALID.state = Player.PlayerState.INVALID;
        INVALID.invited = false;
    }

    /**
     * Team Position
     */
    public byte teamPos;
    /**
     * Start position.
     */
    public int startPos;
    private boolean valid = true;
    /**
     * Race
     */
    public Race race = Race.Invalid;
    /**
     * players flags
     */
    public byte flags;
    public boolean dirty = false;
    /**
     * Player state
     */
    public Player.PlayerState state = Player.PlayerState.INVALID;
    public InvitationState alliance = InvitationState.NONE;
    /**
     * Seat state,
     *
     * @see Seat
     */
    public Seat seat = Seat.OPEN;
    /**
     * Availability state
     */
    public RewardState availability = RewardState.NOT_AVAILABLE;
    public ClaimResponse handicap = ClaimResponse.EMPTY;
    /**
     * Back reference to the GamePlayer's point to parent
     * Game Object
     */
    public Game game;
    public Player player;
    /**
     * This player unique position in the game.
     */
    public short position;
    public final GamePlayerStats gamePlayerStats;

    /**
     * Creates a player with no Game, so its stats use GameMode.None.
     */
    public GamePlayer(int position) {
        this(null, position);
    }

    /**
     * Builds a playing, uninvited player whose Player id is position + 1, so position 0 gets id 1.
     * With pAntiPhaseMode the name is text 232 alone, otherwise text 231, a space and the id, e.g.
     * position 2 gives text 231 plus " 3". With teamHRPositionFirst the team side comes from
     * Team.SEAT_SIDES at that position, so position must lie inside that array; otherwise teamPos
     * is the position itself. pGameType is not read.
     */
    public static GamePlayer create(GameMode pGameType, int position, boolean teamHRPositionFirst, Race pRace, int pRank, boolean pAntiPhaseMode) {
        final UiFactory uiFactory = UiFactory.getInstance();
        final GamePlayer gamePlayer = new GamePlayer(position);
        final Player player = new Player();
        player.id = position + 1;
        player.online = true;
        player.name = pAntiPhaseMode ? uiFactory.getText(232) : uiFactory.getText(231) + " " + player.id;
        gamePlayer.player = player;
        gamePlayer.race = pRace;
        gamePlayer.state = Player.PlayerState.PLAYING;
        gamePlayer.invited = false;
        gamePlayer.teamPos = teamHRPositionFirst ? Team.SEAT_SIDES[position] : (byte) position;
        gamePlayer.rank = pRank;
        return gamePlayer;
    }

    /**
     * Checks if the player is out or removed from game.
     *
     * @return true if player has been removed from game.
     */
    public boolean isActive() {
        // True only when state is non-null and its isOut reports true; a null state gives false.
        return (this.state != null) && this.state.isOut();
    }

    public void setValid(boolean valid) {
        // For INVALID this expression is false whatever is passed, so it stays invalid.
        this.valid = this != INVALID && valid;
    }

    public int getBaseCount() {
        // Needs game to be set, as do the three count methods below, which also delegate to game.
        return game.countPlayerBases(this);
    }

    public int getTeamBaseCount() {
        return game.countTeamBases(teamPos);
    }

    public int getUnitCount() {
        return game.countPlayerNotes(this);
    }

    public int getTeamUnitCount() {
        return game.countNotesForTeam(teamPos);
    }

    /**
     * @return white (0xFFFFFF) if game is not set or the primary color otherwise.
     */
    public int getColor() {
        return game != null ? game.getPlayerColor(position).rgbPrimary : 0xFFFFFF;
    }

    public Gob getRaceIcon() {
        // Returns null when the race offset falls outside colorSprites; a color index of -1 picks
        // the uncolored sprite, any other index picks from that race's per-color set. Without a
        // game the index is 0, so the first color set is used.
        final int colorIndex = getColorIndex();
        final GameAssets assets = UiFactory.getInstance().canvas.resources;
        final int raceOffset = race.getOffset();
        if ((raceOffset < 0) || (raceOffset >= assets.colorSprites.length)) {
            return null;
        }
        return colorIndex == -1 ? assets.colorSprites[raceOffset] : assets.colorSpriteSets[raceOffset][colorIndex];
    }

    public boolean isVisible() {
        // True when the game reports the turn for this player's Player id; false without a game or
        // player.
        return (game != null) && (player != null) && game.isPlayerTurnById(player.id);
    }

    public boolean isAllied() {
        // True when the game treats this player's Player id as the first player; false without a
        // game or player.
        return (game != null) && (player != null) && game.isFirstPlayer(player.id);
    }

    public int getColorIndex() {
        return game != null ? game.getPlayerColor(position).getIndex() : 0;
    }

    /**
     * Checks if this player is the local player.
     *
     * @return true if player is the local player.
     */
    public boolean isLocalPlayer() {
        // Compares Player ids with the canvas's logged-in player, so any valid GamePlayer carrying
        // that id counts as local.
        return isValid() && (player != null) && (game != null) && (player.id == game.canvas.loggedPlayer.id);
    }

    /**
     * @return whether this player is valid.
     */
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Copies other by serializing it and reading the bytes back, so only fields written by writeTo
     * carry over; joinedLocally, marked, ready, dirty, handicap, availability and the stats keep
     * this object's defaults, and invited is rederived in readFrom. The copy is attached to the
     * given game.
     */
    public GamePlayer(Game game, GamePlayer other) {
        this(game, other.position);
        read(other.toByteArray());
    }

    /**
     * v controls whether the stats are appended; an invalid player prints only the INVALID marker,
     * and the race label is looked up through GuiSettings only for a real race.
     */
    public String toString(boolean v) {
        if (!isValid()) {
            return "GamePlayer{INVALID}";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("GamePlayer{");
        sb.append('#').append(position);
        sb.append(", seat=").append(seat);
        sb.append(", state=").append(state);
        sb.append(", teamPos=").append(teamPos);
        if (race != Race.Invalid) {
            sb.append(", race='").append(GuiSettings.get().getText(race.getTextId())).append('\'');
        }
        if (joinedLocally) {
            sb.append(", joinedLocally");
        }
        if (invited) {
            sb.append(", invited");
        }
        sb.append(", player=").append(player == null ? null : player.name + "(id:" + player.id + ")");
        if (v) {
            sb.append(", gamePlayerStats=").append(gamePlayerStats);
        }
        sb.append('}');
        return sb.toString();
    }

    public GamePlayer(Game game, int position) {
        this.game = game;
        this.position = (short) position;
        // The stats take the game's mode, which decides whether their serialized form carries
        // per-unit entries; without a game GameMode.None is used.
        this.gamePlayerStats = new GamePlayerStats(game == null ? GameMode.None : game.gameType);
    }


    /**
     * Builds one player per slot: the mission's player count in a campaign, otherwise the map's
     * player count. Campaign slots take their race from the mission and get
     * mission.getInitialCredits(map) as rank; other slots take the race from the map slot
     * settings, swapped for the first entry of pSelectedRaces when it is not in that list (except
     * at the first index), and get rank 0. The name flag is set for every slot except the
     * mission's human index, or, without a mission, every slot after 0.
     */
    public static GamePlayer[] createAll(GameMode gameType, GameMap map, Mission mission, Race[] pSelectedRaces) {
        Race selectedRace;
        final List<Race> selectedRaces = Arrays.asList(pSelectedRaces);
        int pCredits;
        boolean notFirstPlayer;
        final int length = gameType.isCampaign() ? mission.players.length : map.playerCount;
        final GamePlayer[] players = new GamePlayer[length];
        for (byte i = 0; i < players.length; i++) {
            selectedRace = map.settings.slots[i].race;
            if (gameType.isCampaign()) {
                selectedRace = mission.players[i].faction;
                pCredits = mission.getInitialCredits(map);
            } else {
                if (!Game.isFirstIndex(i) && !selectedRaces.contains(selectedRace)) {
                    // fall back to the first selectable race
                    selectedRace = selectedRaces.get(0);
                }
                pCredits = 0;
            }
            notFirstPlayer = mission != null ? mission.humanIndex != i : i > 0;
            players[i] = GamePlayer.create(gameType, i, false, selectedRace, pCredits, notFirstPlayer);
        }
        return players;
    }


    @Override
    public void readFrom(ByteArrayReader in) {
        in.readByte(); // version not used for the time being
        // Fields are read in exactly the order writeTo writes them. The Player is replaced only
        // when the presence flag is set, so an earlier Player survives when the stream carries
        // none.
        setValid(in.readBoolean());
        position = (short) in.readByte();
        final boolean hasPlayer = in.readBoolean();
        if (hasPlayer) {
            player = new Player();
            player.readFrom(in);
        }
        /** Race */
        race = Race.get(in.readByte());
        rank = in.readInt();
        state = Player.PlayerState.fromOrdinal(in.readByte());
        // invited is not on the wire; it is rebuilt as true only for a PENDING state with a Player
        // present.
        invited = state == Player.PlayerState.PENDING && player != null;
        alliance = InvitationState.fromIndex(in.readByte());
        timeBank = in.readShort();
        seat = Seat.fromOrdinal(in.readByte());
        teamPos = in.readByte();
        // startPos travels as a short, so values beyond the short range do not survive the round
        // trip.
        startPos = in.readShort();
        flags = in.readByte();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        out.writeByte((byte) 0); // versioning
        out.writeBoolean(isValid());
        // position goes out as one byte and is read back sign-extended, so 128 returns as -128.
        out.writeByte((byte) position);
        final boolean hasPlayer = this.player != null;
        out.writeBoolean(hasPlayer);
        if (hasPlayer) {
            player.writeTo(out);
        }
        /* Race */
        out.writeByte((byte) race.ordinal());
        out.writeInt(rank);
        out.writeByte((byte) state.ordinal());
        out.writeByte((byte) alliance.ordinal());
        out.writeShort(timeBank);
        out.writeByte((byte) seat.ordinal());
        out.writeByte(teamPos);
        out.writeShort((short) startPos);
        out.writeByte(flags);
    }


    /**
     * Records one unit change: gained gives +1 and the unit's effective health as cost, otherwise
     * -1 and the negated health. A unit on this player's team side goes to the lost tally, any
     * other to the killed tally; e.g. gained true on an enemy unit with effective health 40 calls
     * addKilled(id, 1, 40). Needs game to be set.
     */
    public void updateStats(final BoardUnit u, boolean gained) {
        final int multiplier = gained ? 1 : -1;
        final int cost = multiplier * u.unit.getEffectiveHealth();
        final short unitId = u.unit.id;
        if (game.getTeamPos(u) == teamPos) {
            /** This means that the unit that was removed belonged to my team, so a friendly unit was
             * lost.*/
            gamePlayerStats.addLost(unitId, multiplier, cost);
        } else {
            /* enemy units were killed */
            gamePlayerStats.addKilled(unitId, multiplier, cost);
        }
    }

    /**
     * Seat choices for a slot, each holding a text key for its label and an option id that is -1
     * where none is given.
     */
    public static class Seat extends LegacyEnum {

        public static final Seat OPEN = new Seat("OPEN", 0, 165, -1);
        public static final Seat OCCUPIED = new Seat("OCCUPIED", 1, 789, -1);
        public static final Seat BOT = new Seat("BOT", 2, 232, 166);
        public static final Seat CLOSED = new Seat("CLOSED", 3, 239, -1);
        public static final Seat FRIEND = new Seat("FRIEND", -4, 236, 169);
        public static final Seat INVITE = new Seat("INVITE", -5, 235, -1);
        public static final Seat RECENT = new Seat("RECENT", -6, 610, 170);
        public static final Seat YOU = new Seat("YOU", -7, 350, -1);
        /**
         * fromOrdinal searches only this table.
         */
        private final static Seat[] VALUES = {OPEN, OCCUPIED, BOT, CLOSED, FRIEND, INVITE, RECENT};
        public final int optionId;
        private final int labelKey;

        public Seat(String name, int value, int labelKey, int optionId) {
            super(name, value);
            this.labelKey = labelKey;
            this.optionId = optionId;
        }


        /**
         * Linear scan comparing ordinal(); returns null when no entry matches, which
         * GamePlayer.readFrom then stores as the seat.
         */
        public static Seat fromOrdinal(int ordinal) {
            for (Seat seat : VALUES) {
                if (seat.ordinal() == ordinal) {
                    return seat;
                }
            }
            return null;
        }

        public String getLabel() {
            return UiFactory.getInstance().getText(labelKey);
        }

        /**
         * True for OCCUPIED, FRIEND and INVITE only.
         */
        public boolean isReserved() {
            return this == OCCUPIED || this == FRIEND || this == INVITE;
        }

        /**
         * Writes the ordinal as a four-byte int, unlike GamePlayer.writeTo which stores the seat
         * in one byte, so read must only be paired with write.
         */
        public void write(ByteArrayWriter out) {
            out.writeInt(ordinal());
        }

        public static Seat read(ByteArrayReader in) {
            return fromOrdinal(in.readInt());
        }
    }
}
