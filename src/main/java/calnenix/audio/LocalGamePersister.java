/*
 * Saves a local game as bytes into a storage record and reads it back into a live Game. The record
 * number comes from the mode's getTextId, and -1 means the mode has no slot. On save,
 * SavedGameSerializer.writeTo writes the fields in a fixed order with a format version. On load,
 * readFrom reads them back in the same order, rebuilds players, map, cities and units, and then
 * deserializeGame decides whether the game can be resumed. Any failure while reading counts as no
 * saved game, so damaged or older records load as null instead of breaking the caller.
 */
package calnenix.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.AppContext;
import app.GameCanvas;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.CalneNixCanvas;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.action.SavedGames;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.HexList;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.UnitCollection;
import calnenix.ai.bot.BotPlanner;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.constraint.TriggerList;

/**
 * Saves and restores local games in the slots of the persistent storage.
 */
public class LocalGamePersister {

    private final CalneNixCanvas canvas;
    private final PersistentStorage storage;

    public LocalGamePersister(CalneNixCanvas canvas) {
        this.canvas = canvas;
        // The storage is looked up once, so every slot operation of this instance uses the same
        // input manager.
        this.storage = AppContext.get().getInputManager();
    }
    
    /**
     * Shared by loadGame and resumeGame; resumeGame is passed on to Game.undoActions and so
     * decides how the restored game is prepared.
     */
    private Game readSlot(GameMode playMode, boolean resumeGame) {
        Game game = null;
        int slot = playMode.getTextId();
        if (slot != -1) {
            try {
                // Catching Throwable covers a missing record, a short or wrong byte stream, a
                // rejected version and a bad difficulty ordinal. All of these give null.
                byte[] data = getStorage().loadRecord(slot);
                ByteArrayReader stream = new ByteArrayReader(data);
                game = deserializeGame(stream, resumeGame);
            } catch (Throwable e) {
                // an unreadable save counts as no saved game
            }
        }
        // The trace is printed only on an emulator, with the mode, round and turn position or
        // null, to follow saves during development.
        if (GameCanvas.isEmulator()) {
            System.err.println("LocalGamePersister"
                    + " slot:" + slot
                    + ", LOAD game:" + ((game == null) ? "null" : game.playMode
                            + ", round:" + game.round
                            + ", position:" + game.positionInTurn));
        }
        return game;
    }

    private String getText(int textId) {
        return canvas.getText(textId);
    }

    /**
     * Nothing is written for editor games or for games whose resources are not loaded yet, so an
     * unprepared game never overwrites a good save.
     */
    public void persistGame(Game game) {
        if (game.editorMode) {
            return;
        }

        if (!game.resourcesLoaded) {
            return; // avoid saving uninitialized game
        }

        // A finished game clears its slot and the mode's second slot instead of saving, so
        // hasSavedGame reports false afterwards.
        if (game.isFinished()) {
            // the game has finished, remove it from its slot
            deleteSlot(game.playMode, game.editorMode);
            return;
        }

        int slot = game.playMode.getTextId();
        if (slot != -1) {
            if (GameCanvas.isEmulator()) {
                System.err.println("LocalGamePersister"
                        + " slot:" + slot
                        + ", SAVE game:" + game.playMode
                        + ", round:" + game.round
                        + ", position:" + game.positionInTurn);
            }
            // The serializer writes the whole game as one byte array, and that array replaces the
            // record in the slot.
            ByteSerializer serializer = new SavedGameSerializer(game);
            byte[] data = serializer.toByteArray();
            getStorage().saveRecord(slot, data);
        }
    }

    /**
     * The flag is set only for the length of the persistGame call and then put back, so the
     * caller's game keeps its own state.
     */
    public void forceSave(Game game) {
        // persist even if the resources were not loaded
        boolean old = game.resourcesLoaded;
        game.resourcesLoaded = true;
        persistGame(game);
        game.resourcesLoaded = old;
    }

    /**
     * Checks for a saved game of the given {@code GameMode}.
     */
    public boolean hasSavedGame(GameMode playMode) {
        // Answers by fully reading the slot through resumeGame, so everything deserializeGame does
        // on a load also happens here.
        return resumeGame(playMode) != null;
    }

    public Game loadGame(GameMode playMode) {
    	return readSlot(playMode, false);
    }
    
    public Game resumeGame(GameMode playMode) {
        return readSlot(playMode, true);
    }

    public void save(Game game) {
        persistGame(game);
    }

    /**
     * A new game of the mode replaces the one saved before, so its slot is cleared first.
     */
    public void save(GameMode playMode, boolean editorMode) {
        deleteSlot(playMode, editorMode);
    }

    public void setMode(GameMode playMode, boolean editorMode) {
        deleteSlot(playMode, editorMode);
    }

    public Game load(GameMode playMode) {
        return resumeGame(playMode);
    }

    public Game findSavedGame(GameMode playMode) {
        return loadGame(playMode);
    }

    public PersistentStorage getStorage() {
        return storage;
    }

    /**
     * Clears both records tied to the mode: the save slot from getTextId and the slot from
     * getIconId, each only when it is not -1. Editor games leave both alone.
     */
    public void deleteSlot(GameMode playMode, boolean editorMode) {
        if (editorMode == true) {
            return;
        }
        int slot = playMode.getTextId();
        if (slot != -1) {
            if (GameCanvas.isEmulator()) {
                System.err.println("LocalGamePersister"
                        + " slot:" + slot
                        + ", DELETE");
            }
            getStorage().deleteRecord(slot);
        }
        slot = playMode.getIconId();
        if (slot != -1) {
            getStorage().deleteRecord(slot);
        }
    }

    /**
     * An empty stream gives null without reading. Otherwise the serializer builds the game, and
     * the checks below choose between SavedGames.delete and SavedGames.loadGame.
     */
    private Game deserializeGame(ByteArrayReader stream, boolean resumeGame) {
        Game game = null;
        if (!stream.isEmpty()) {
            SavedGameSerializer serializer = new SavedGameSerializer();
            serializer.readFrom(stream);
            game = serializer.game;
            if (game != null) {
                // only games at their start position or local friend games are resumed
                if (game.positionInTurn != 0
                        && game.playMode != GameMode.LOCAL_FRIEND) {
                    SavedGames.delete(game);
                } else {
                    SavedGames.loadGame(game);
                    game.undoActions(resumeGame);

                    // A pending skipped turn is cleared and the save is removed, so the skip takes
                    // effect only once.
                    if (game.turnSkippedPending) {
                        game.turnSkippedPending = false;
                        SavedGames.delete(game);
                    }
                    // The action controller is reset and the map set to TAKE_ACTION, so the
                    // restored game starts with no half-done move.
                    game.actionController.reset();
                    game.setNavigationMode(GameMap.AccessMode.TAKE_ACTION);
                }
            }
        }
        return game;
    }

    /**
     * The layout is: mode byte, fow, sop, turn position, version, simulator id, team flag, player
     * count, round, map path, tutorial mission index, players, city owners, units, two difficulty
     * ordinals, then mission or stats, then an end marker. readFrom has to read these in exactly
     * the order writeTo writes them.
     */
    class SavedGameSerializer extends ByteSerializer {

        public Game game;
        /**
         * Set by writeTo from the game, and by readFrom from the stream before readPlayers sizes
         * its array.
         */
        private int playerCount;

        public SavedGameSerializer() {
        }

        public SavedGameSerializer(Game game) {
            this.game = game;
        }

        /**
         * A missing position is written as -1, -1 and false, so each position takes the same
         * number of bytes.
         */
        private void writePosition(ByteArrayWriter stream, BoardPosition position) {
            stream.writeInt(position == null ? -1 : position.x);
            stream.writeInt(position == null ? -1 : position.y);
            stream.writeBoolean(position != null && position.under);
        }

        @Override
        public void writeTo(ByteArrayWriter stream) {
            Game g = game;
            playerCount = g.gamePlayers.length;
            // Mode code 3 is a tutorial, 4 a campaign and 0 any other game. readFrom maps these
            // codes back to a GameMode.
            byte playMode = (byte) (g.isTutorial()
                    ? 3 : (g.isCampaign() ? 4 : 0));
            // sop records whether any human player is present. readFrom uses it together with the
            // mode code to pick the GameMode.
            boolean sop = g.countHumanPlayers() > 0;
            boolean fow = g.isViewable();
            stream.writeByte(playMode);
            stream.writeBoolean(fow);
            stream.writeBoolean(sop);
            stream.writeShort(g.positionInTurn);
            // save format version
            stream.writeShort((short) 12);
            stream.writeInt(g.simulator.getId());
            stream.writeBoolean(g.teamMatch);
            stream.writeInt(g.gamePlayers.length);
            stream.writeShort((short) g.round);
            // Campaign games store the map file path, and readFrom loads it as a file. Other games
            // store the map info's file, which LevelRegistry.loadByPath opens.
            stream.writeUTF(g.isCampaign()
                    ? g.getMap().getMapFilePath() : g.getMap().info.file);
            if (g.isTutorial()) {
                // Only tutorial saves carry this byte, and readFrom reads it right after the map
                // path.
                stream.writeByte(CampaignManager.missionIndex);
            }
            writePlayers(stream);
            writeCityOwners(stream);
            writeUnits(stream);
            stream.writeByte((byte) g.difficultyLevel.ordinal());
            stream.writeByte((byte) g.difficultyLevelNotReduced.ordinal());

            if (g.isSinglePlayerMode()) {
                Mission mission = g.missionState;
                if (mission != null) {
                    writeMission(stream, mission);
                }
            } else {
                writeStats(stream);
            }

            // An end marker read back by expectInt. It lets readFrom detect a stream that ends
            // early or was written in another order.
            stream.writeInt(-2073980332);
        }

        @Override
        public void readFrom(ByteArrayReader stream) {
            byte playMode = stream.readByte();
            boolean campaign = (playMode == 4);
            boolean tutorial = (playMode == 3);
            boolean fow = stream.readBoolean();
            boolean sop = stream.readBoolean();
            // Code 4 gives LOCAL_MISSION. Otherwise a save without human players gives
            // LOCAL_FRIEND, code 3 gives CAMPAIGN, and any other code gives LOCAL_COMPUTER.
            GameMode gameplay = (campaign)
                    ? GameMode.LOCAL_MISSION
                    : ((!sop) ? GameMode.LOCAL_FRIEND
                    : (tutorial) ? GameMode.CAMPAIGN
                    : GameMode.LOCAL_COMPUTER);
            short positionInTurn = stream.readShort();
            short versionId = stream.readShort();

            // Tutorial saves older than version 10 are rejected, and readSlot turns the exception
            // into null.
            if (tutorial && versionId < 10) {
                game = null;
                throw new RuntimeException();
            }

            int simId = stream.readInt();
            boolean teamMatch = false;
            // The team flag exists from version 11 on; older saves read as no team match.
            if (versionId >= 11) {
                teamMatch = stream.readBoolean();
            }
            playerCount = stream.readInt();
            short round = stream.readShort();
            // Versions below 6 are rejected only after the fields before the map path have been
            // read.
            if (versionId < 6) {
                throw new RuntimeException();
            }
            String mapId = stream.readUTF();
            // An empty map path means no playable game, so reading stops with game null.
            if (mapId.equals("")) {
                this.game = null;
                return;
            }
            Mission levelSession = null;
            if (tutorial) {
                // Tutorial level
                levelSession = CampaignManager.createLevelWithDifficulty(
                        CampaignManager.missionIndex = stream.readByte());
            } else if (campaign) {
                levelSession = new Mission();
                levelSession.hasMapData = true;
                levelSession.mapId = mapId;
            }
            GamePlayer[] frames = readPlayers(stream, versionId);
            // load the game
            game = new Game(0, gameplay);
            game.simulator.setId(simId);
            game.fow = fow;
            game.teamMatch = teamMatch;
            game.positionInTurn = positionInTurn;
            game.state = Game.GameState.PLAYING;
            game.round = round;
            game.createChatRooms();
            game.setRaces(collectRaces(frames));
            game.setPlayers(frames);
            short positionIndex = 0;
            // setupPlayer reads game.playMode, so it must run after the Game is built. A save from
            // before version 11 holds no teams: when the level has a player at the same index, that
            // player's energy gives the teamPos.
            for (GamePlayer frame : frames) {
                setupPlayer(frame);
                if (versionId < 11 && levelSession != null
                        && levelSession.players.length > positionIndex) {
                    frame.teamPos = levelSession.players[positionIndex].energy;
                }
                positionIndex++;
            }
            GameMap s = null;
            if (tutorial) {
                s = LevelRegistry.open(levelSession);
            } else if (campaign) {
                // A campaign map is read from the stored file into a fresh GameMap, not looked up
                // in LevelRegistry.
                byte[] content = AppContext.get().getInputManager().loadFile(mapId);
                s = new GameMap(new MapInfo());
                s.read(content);
            } else {
                s = LevelRegistry.loadByPath(mapId);
            }
            // The map has to be set before city owners and units are read, because both look up
            // tiles on game.board.
            game.setMap(s);
            readCityOwners(stream);
            readUnits(stream);
            // Visibility is recomputed only once the map and all units are in place.
            game.visibility.update();
            byte ordinal = stream.readByte();
            // An ordinal outside the Difficulty values throws, and that rejects the whole save.
            game.difficultyLevel = Mission.Difficulty.values()[ordinal];
            ordinal = stream.readByte();
            game.difficultyLevelNotReduced = Mission.Difficulty.values()[ordinal];

            // Tutorial and campaign saves continue with mission state; other saves continue with
            // per-player stats, matching writeTo's branch on isSinglePlayerMode.
            if (tutorial || campaign) {
                if (versionId < 10) {
                    throw new RuntimeException();
                }
                levelSession = readMission(stream);
                game.setMissionSession(levelSession);
                CampaignManager.setDifficulty(game.difficultyLevel);
                TriggerList triggerList = game.missionState.getScript();
                // The script is attached to the game before fireAll, then the board and page title
                // are refreshed from the mission state.
                triggerList.attachToGame(game);
                triggerList.fireAll();
                game.missionState.updateBoard();
                levelSession.difficulty = game.difficultyLevel;
                game.missionState.applyCurrentPageTitle();
            } else {
                readStats(stream);
            }

            expectInt(stream, -2073980332);
        }

        private void writeMission(ByteArrayWriter stream, Mission ls) {
            ls.writeState(stream, true);
        }

        private Mission readMission(ByteArrayReader stream) {
            // Uses the mission index set by readFrom or by an earlier level, then overwrites the
            // new level's state from the stream.
            Mission ls = CampaignManager.createLevelWithDifficulty(CampaignManager.missionIndex);
            ls.readState(stream, true);
            return ls;
        }

        private void writeStats(ByteArrayWriter stream) {
            GamePlayer[] frames = game.gamePlayers;
            for (GamePlayer frame : frames) {
                frame.gamePlayerStats.writeTo(stream);
            }
        }

        private void writePlayers(ByteArrayWriter stream) {
            GamePlayer[] frames = game.gamePlayers;
            for (GamePlayer frame : frames) {
                writePlayer(stream, frame);
            }
        }

        private GamePlayer[] readPlayers(ByteArrayReader stream, int versionId) {
            // The array size comes from the count read earlier in readFrom; each player gets its
            // array index as its position.
            GamePlayer[] frames = new GamePlayer[playerCount];
            for (int position = 0; position < frames.length; position++) {
                frames[position] = readPlayer(stream, position, versionId);
            }
            return frames;
        }

        private Race[] collectRaces(GamePlayer[] frames) {
            // Returns each race once. Since the races come from a HashSet, their order in the
            // array can vary.
            Set<Race> racesUsed = new HashSet<Race>();
            for (GamePlayer frame : frames) {
                racesUsed.add(frame.race);
            }
            return racesUsed.toArray(new Race[racesUsed.size()]);
        }

        private void writeCityOwners(ByteArrayWriter stream) {
            // Each base tile is written as x, y, terrain id and owner, after a count that
            // readCityOwners reads back.
            ArrayList<Tile> cities = game.buildings.baseTiles;
            stream.writeInt(cities.size());
            for (Tile s : cities) {
                writeCityOwner(stream, s);
            }
        }

        private BoardPosition readPosition(ByteArrayReader stream) {
            int x = stream.readInt();
            int y = stream.readInt();
            boolean under = stream.readBoolean();
            return BoardPosition.of(x, y, under);
        }

        private void readCityOwners(ByteArrayReader stream) {
            int cityCount = stream.readInt();
            // If two entries share a position, the later owner wins. The owners are then copied
            // onto getTileState for each position.
            Map<BoardPosition, Short> ownerMap = new HashMap<BoardPosition, Short>();
            for (int i = 0; i < cityCount; i++) {
                Tile city = readCityOwner(stream);
                ownerMap.put(city.position, city.owner);
            }
            for (BoardPosition at : ownerMap.keySet()) {
                Tile tile = game.board.getTileState(at);
                tile.owner = ownerMap.get(at);
            }
        }

        private void writeUnits(ByteArrayWriter stream) {
            HexList units = game.getUnits();
            stream.writeInt(units.size());
            for (int i = 0; i < units.size(); i++) {
                BoardUnit unit = (BoardUnit) units.get(i);
                writeUnit(stream, unit);
            }
        }

        private void readUnits(ByteArrayReader stream) {
            // All units are read before the collection is cleared, so a read error leaves the
            // existing units as they were.
            int unitCount = stream.readInt();
            List<BoardUnit> collected = new ArrayList<BoardUnit>();
            for (int i = 0; i < unitCount; i++) {
                BoardUnit unit = readUnit(stream);
                collected.add(unit);
            }
            UnitCollection units = game.getUnits();
            units.clear();
            for (BoardUnit u : collected) {
                units.add(u);
            }
        }

        private Tile readCityOwner(ByteArrayReader stream) {
            int x = stream.readInt();
            int y = stream.readInt();
            // The terrain byte is read only to keep the stream aligned; the map already decides
            // the city type.
            stream.readByte(); // city type, taken from the map
            short owner = stream.readShort();
            Tile city = game.board.getTile(x, y);
            city.owner = owner;
            return city;
        }

        private GamePlayer readPlayer(ByteArrayReader stream, int position, int versionId) {
            GamePlayer frame = new GamePlayer(position);
            byte raceId = stream.readByte();
            frame.race = Race.get(raceId);
            // The team byte exists from version 11 on, and the flag from version 9 on. When a
            // field is missing, the GamePlayer keeps its own value.
            if (versionId >= 11) {
                frame.teamPos = stream.readByte();
            }
            frame.rank = stream.readInt();
            if (versionId >= 9) {
                // The flag comes back from what writePlayer wrote from player.hasSession(), and
                // setupPlayer uses it to decide whether the player is given a BotPlanner.
                frame.dirty = stream.readBoolean();
            }
            return frame;
        }

        /**
         * Reads the fields in the order writeUnit writes them, up to the position, and then builds
         * the unit on this game.
         */
        private BoardUnit readUnit(ByteArrayReader stream) {
            short typeId = stream.readShort();
            short owner = stream.readShort();
            short health = stream.readShort();
            byte teleportCooldown = stream.readByte();
            byte teleportRecharging = stream.readByte();
            byte empRecharging = stream.readByte();
            byte empAffected = stream.readByte();
            byte uvRecharging = stream.readByte();
            boolean plagueInfected = stream.readBoolean();
            byte capturingCountdown = stream.readByte();
            byte remainingActions = stream.readByte();
            short veteranPoints = stream.readShort();
            BoardPosition position = readPosition(stream);
            BoardUnit unit = new BoardUnit(game, typeId, owner, position);
            unit.setHealth(health);
            unit.teleportCooldown = teleportCooldown;
            unit.teleportRecharging = teleportRecharging;
            unit.empRecharging = empRecharging;
            unit.empAffected = empAffected;
            unit.uvRecharging = uvRecharging;
            unit.plagueInfected = plagueInfected;
            // The capture countdown goes through a setter that is given the game, not a plain
            // field write.
            unit.setCapturingCountdown(game, capturingCountdown);
            unit.remainingActions = remainingActions;
            unit.setVeteranPoints(veteranPoints);
            return unit;
        }

        private void writeUnitPosition(ByteArrayWriter stream, BoardUnit unit) {
            BoardPosition position = unit == null ? null : unit.position;
            writePosition(stream, position);
        }

        private void writeUnit(ByteArrayWriter stream, BoardUnit unit) {
            stream.writeShort(unit.unit.id);
            stream.writeShort(unit.owner);
            stream.writeShort((short) unit.getHealth());
            stream.writeByte(unit.teleportCooldown);
            stream.writeByte(unit.teleportRecharging);
            stream.writeByte(unit.empRecharging);
            stream.writeByte(unit.empAffected);
            stream.writeByte(unit.uvRecharging);
            stream.writeBoolean(unit.plagueInfected);
            stream.writeByte(unit.getCapturingCountdown());
            stream.writeByte(unit.remainingActions);
            stream.writeShort(unit.getVeteranPoints());
            writeUnitPosition(stream, unit);
        }

        private void writePlayer(ByteArrayWriter stream, GamePlayer frame) {
            stream.writeByte((byte) frame.race.ordinal());
            stream.writeByte(frame.teamPos);
            stream.writeInt(frame.rank);
            // The session flag is what readPlayer reads back as dirty.
            stream.writeBoolean(frame.player.hasSession());
        }

        private void writeCityOwner(ByteArrayWriter stream, Tile city) {
            stream.writeInt(city.position.x);
            stream.writeInt(city.position.y);
            stream.writeByte(city.terrain.id);
            stream.writeShort(city.owner);
        }

        /**
         * Player ids start at 1, so position 0 becomes id 1.
         */
        private void setupPlayer(GamePlayer frame) {
            frame.player = new Player();
            frame.player.id = (frame.position + 1);
            frame.state = Player.PlayerState.PLAYING;
            frame.invited = false;
            String player = getText(231);
            GameMode play = game.playMode;
            // In a LOCAL_FRIEND game, or for a player without the flag, the player is a human
            // named text 231 plus the id, for example text 231 followed by " 2" for position 1. A
            // flagged player in another local mode gets text 232 as its name and a BotPlanner
            // session. Any other mode throws, which rejects the save.
            if (play == GameMode.LOCAL_FRIEND || !frame.dirty) {
                p0name(frame, player);
            } else if (play.isLocal()) {
                frame.player.name = getText(232);
                BotPlanner computer = new BotPlanner(game, frame);
                frame.player.setSession(computer);
            } else {
                throw new RuntimeException("Invalid local playMode:" + game.playMode + " with " + frame);
            }
        }

        private void p0name(GamePlayer frame, String player) {
            frame.player.name = player + " " + frame.player.id;
        }

        /**
         * Reads one stats block per player in array order, the same order writeStats wrote them.
         */
        private void readStats(ByteArrayReader stream) {
            GamePlayer[] frames = game.gamePlayers;
            for (GamePlayer frame : frames) {
                frame.gamePlayerStats.readFrom(stream);
            }
        }
    }
}
