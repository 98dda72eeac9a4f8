/*
 * Holds the options for a match (map, per-slot races, fog, team play and two difficulty levels)
 * and, outside campaigns, keeps them in storage record 28 between runs. fromSession builds a
 * default setup and then overlays the saved record. readFrom and writeTo must agree field for
 * field, and the format version decides whether the team flag is present. setMap always rebuilds
 * the faction array, so it has to run before any per-slot race is assigned, as the Game-based
 * constructor does.
 */
package calnenix.ai.bot;

import app.AppContext;
import app.platform.PersistentStorage;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Race;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;

public class GameSetup
        extends ByteSerializer {
    public final GameMode session;
    public GameMap map;
    public boolean fogEnabled;
    public boolean teamMatch;
    public boolean finished;
    public boolean aborted;
    /**
     * Set for games started from the map editor, whose saved slot is kept.
     */
    public boolean editorMode;
    public Race[] factions;
    public Mission.Difficulty difficulty;
    public Mission.Difficulty aiDifficulty;

    /**
     * Defaults are the first registered map with its cycled races, fog on, and both difficulties
     * set to easy.
     */
    public GameSetup(GameMode session) {
        this.session = session;
        this.setMap(LevelRegistry.firstDefaultMap());
        this.fogEnabled = true;
        this.difficulty = Mission.Difficulty.EASY;
        this.aiDifficulty = this.difficulty;
    }

    /**
     * Races are copied only for slots present in both the player list and the map's faction array.
     * For example, 4 players on a 3-slot map copy 3 races, and the fourth player's race is
     * ignored.
     */
    public GameSetup(Game g) {
        this(g.playMode);
        this.setMap(g.board.map);
        GamePlayer[] pp = g.gamePlayers;
        for (int i = 0; i < pp.length && i < this.factions.length; ++i) {
            this.factions[i] = pp[i].race;
        }
        this.fogEnabled = g.isViewable();
        this.teamMatch = g.teamMatch;
        this.difficulty = g.difficultyLevel;
        this.aiDifficulty = g.difficultyLevelNotReduced;
    }

    private static PersistentStorage getStorage() {
        return AppContext.get().getInputManager();
    }

    /**
     * Sizes the array to the smaller of count and the map's player count, then fills it by cycling
     * three races. Five slots give Sapiens, Titans, Khraleans, Sapiens, Titans.
     */
    private void initFactions(int count) {
        this.factions = new Race[Math.min(count, this.map.playerCount)];
        Race[] FACTIONS = new Race[]{Race.Sapiens, Race.Titans, Race.Khraleans};
        int i = 0;
        int j = 0;
        while (i < this.factions.length) {
            this.factions[i] = FACTIONS[j % FACTIONS.length];
            ++i;
            ++j;
        }
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        // header marker followed by the format version
        int h = r.readInt();
        if (h != 1819239265) {
            throw new RuntimeException();
        }
        h = r.readInt();
        // Versions below 65537 are rejected, and every higher version is accepted.
        if (h < 65537) {
            throw new RuntimeException();
        }
        // The array length comes from the record, not from the map, and each race is one byte
        // decoded by Race.get.
        this.factions = new Race[r.readInt()];
        for (int i = 0; i < this.factions.length; ++i) {
            this.factions[i] = Race.get(r.readByte());
        }
        this.fogEnabled = r.readBoolean();
        // Only version 65538 carries teamMatch; any other accepted version leaves it false.
        if (h == 65538) {
            this.teamMatch = r.readBoolean();

        } else {
            this.teamMatch = false;
        }
        // Difficulties are stored as ordinals. An out-of-range byte throws, and fromSession then
        // falls back to defaults.
        this.difficulty = Mission.Difficulty.values()[r.readByte()];
        this.aiDifficulty = Mission.Difficulty.values()[r.readByte()];
        // The map is looked up by its file path last, matching the write order, and the factions
        // are not re-derived from it.
        this.map = LevelRegistry.loadByPath(r.readUTF());
    }

    public void save() {
        // Nothing is stored once the game has finished or been aborted, nor for campaign sessions,
        // so the record keeps the last setup saved before that.
        if (!this.finished && !this.aborted && !this.session.isCampaign()) {
            GameSetup.getStorage().saveRecord(28, this.toByteArray());
        }
    }

    /**
     * Replaces the map and resets every slot's race to the cycled defaults, discarding any earlier
     * choices.
     */
    public void setMap(GameMap map) {
        this.map = map;
        this.initFactions(map.playerCount);
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        w.writeInt(1819239265);
        // Must stay 65538, or readFrom skips the teamMatch byte and misreads everything after it.
        w.writeInt(65538);
        w.writeInt(this.factions.length);
        Race[] races = this.factions;
        int n = races.length;
        for (int i = 0; i < n; ++i) {
            Race f = races[i];
            w.writeByte((byte) f.ordinal());
        }
        w.writeBoolean(this.fogEnabled);
        w.writeBoolean(this.teamMatch);
        w.writeByte((byte) this.difficulty.ordinal());
        w.writeByte((byte) this.aiDifficulty.ordinal());
        w.writeUTF(this.map.info.file);
    }

    public static GameSetup fromSession(GameMode session) {
        GameSetup g = new GameSetup(session);
        // Campaign sessions always start from defaults without reading storage, and an empty
        // record also keeps the defaults.
        if (!session.isCampaign()) {
            ByteArrayReader r = new ByteArrayReader(GameSetup.getStorage().loadRecord(28));
            if (!r.isEmpty()) {
                try {
                    // A failure part-way discards the fields read so far and falls back to a fresh
                    // default setup.
                    g.readFrom(r);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    g = new GameSetup(session);
                }
            }
        }
        return g;
    }
}
