/*
 * Loads one full GameMap, from a local copy when possible and from the server otherwise.
 * isConnected decides whether the server is needed: it first checks for player data already on the
 * map, then tries loadFromCache, which reads a serialized file or, when there is no file path,
 * loads through MapStreamReader. On a reply, parseGameResponse resets the map and parseGame fills
 * it from header attributes and child tags. saveToCache then writes user maps to disk with the
 * save time kept in the map id, which isCacheFresh reads back to judge a two-day age limit.
 */
package calnenix.net.map;

import app.AppContext;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.city.view.TerrainType;
import calnenix.map.MapTheme;
import calnenix.mapio.MapStreamReader;
import calnenix.game.session.Player;
import calnenix.game.session.VictoryCondition;
import calnenix.command.ServerCommand;
import calnenix.wbxml.WbxmlReader;

/**
 * Requests a GameMap from a mapId value.
 */
public class SavedGameRequest extends ServerCommand {

    private final GameMap game;
    /**
     * When true, a cached copy under two days old is used without asking the server, and a reply
     * that fails to parse falls back on the local copy.
     */
    private boolean useCacheOnFail;
    /**
     * When true, isConnected asks the server without touching the local copy; it is also forced on
     * when the map name is empty.
     */
    private boolean skipCache;

    private boolean isCacheFresh() {
        long cacheExpiration = 2 * 24 * 60 * 60 * 1000; // 2 days
        // Relies on saveToCache having stored the save time in the map id: a copy saved at T
        // counts as fresh until T + 172,800,000 ms.
        return game.getMapId() + cacheExpiration > System.currentTimeMillis();
    }

    private boolean loadFromCache() {
        String filePath = game.getMapFilePath();
        try {
            byte[] bytes;
            // A null file path means there is no cache file; the map is loaded through
            // MapStreamReader instead and counts as found unless that throws.
            if (filePath == null) {
                MapStreamReader.loadMap(game);
                return true;
            } else if ((bytes = AppContext.get().getInputManager().loadFile(filePath)) != null) {
                // Load saved (serialized) game from cache.
                game.read(bytes);
                return true;
            }
        } catch (Exception e) {
            // Any load failure deletes the file so it is not tried again, and the false result
            // sends the request to the server.
            e.printStackTrace();
            // Delete the cached/old game.
            AppContext.get().getInputManager().deleteFile(filePath);
        }
        return false;
    }

    public SavedGameRequest(int mapId) {
        super((byte) 26);
        retryTextId = 311;
        // An unknown id gets a placeholder MapInfo named "UNKNOWN"; its non-empty name still lets
        // isConnected try the cache.
        MapInfo info = LevelRegistry.getLevelById(mapId);
        if (info == null) {
            // Placeholder info for a map id that is not registered
            info = MapInfo.getOrCreate(mapId, "UNKNOWN");
        }
        game = new GameMap(info);
    }

    public SavedGameRequest(MapInfo map) {
        super((byte) 26);
        retryTextId = 311;
        // User maps get a fresh GameMap around the given info; other maps are built by
        // LevelRegistry.buildBoard.
        game = map.userMap ? new GameMap(map) : LevelRegistry.buildBoard(map);
    }

    // Try to load from cache
    private boolean tryCache() {
        return loadFromCache();
    }

    /**
     * Expects the parser to be on the game element, whose attributes form the header. Child tags
     * are then handled until that element's end tag. Tag 22 creates a tile, and tags 121 and 27
     * attach unit groups and player starts at the most recent tile's position; before any tile
     * they are ignored. Returns true only on reaching the end tag, after saving to the cache. A
     * rejected unit override string or a tag value of 1 returns false without saving.
     */
    public static boolean parseGame(WbxmlReader parser, GameMap game) {
        parseGameHeader(parser, game);

        boolean insideGame = false;
        Tile cm = null;
        while (!insideGame) {
            int tag = parser.nextTag();

            if (parser.matchesTag(tag, (short) 61)) {
                game.author = parsePlayer(parser);
            } else if (parser.matchesTag(tag, (short) 387)) {
                String cityEncodedStates = parser.nextString();
                // An empty or missing override string is skipped rather than treated as a failure.
                if (cityEncodedStates != null && cityEncodedStates.length() > 0) {
                    if (!game.applyUnitOverrides(cityEncodedStates)) {
                        return false;
                    }
                }
            } else if (parser.matchesTag(tag, (short) 366)) {
                String str = parser.nextString();
                if (str != null && str.length() > 0) {
                    game.setMissionData(str);
                }
            } else if (parser.matchesTag(tag, (short) 22)) {
                cm = parseTile(parser, game);
            } else if (parser.matchesTag(tag, (short) 121) && cm != null) {
                short groupValue = (short) parser.getAttributeInt((short) 188);
                short groupType = (short) parser.getAttributeInt((short) 137);
                game.addUnitGroupEntry(groupType, groupValue, cm.position.x, cm.position.y);
            } else if (parser.matchesTag(tag, (short) 27) && cm != null) {
                short playerId = (short) parser.getAttributeInt((short) 3);
                game.addPlayerStart(playerId, cm.position.x, cm.position.y);
            } else if (parser.isEndTagOf(tag, (short) 51)) {
                insideGame = true;
                // Save game to cache.
                saveToCache(game);
                break;
            } else if (tag == 1) {
                break;
            }
        }

        return insideGame;
    }

    private static Tile parseTile(WbxmlReader parser, GameMap game) {
        int x = parser.getAttributeInt((short) 23);
        int y = parser.getAttributeInt((short) 24);
        byte type = (byte) parser.getAttributeInt((short) 26);
        Tile c = new Tile(TerrainType.forId(type), x, y);
        // The grid set up by parseGameHeader must cover these coordinates, which is why the header
        // is parsed before any tile.
        game.getTiles()[x][y] = c;

        return c;
    }

    private static void parseGameHeader(WbxmlReader parser, GameMap game) {
        // Sets board dimensions.
        int boardWidth = parser.getAttributeInt((short) 53);
        int boradHeight = parser.getAttributeInt((short) 54);
        // Resizing comes first so that parseTile can store tiles by coordinate.
        game.resize((short) boardWidth, (short) boradHeight);
        // Start conditions.
        game.startMode = VictoryCondition.fromIndex(parser.getAttributeInt((short) 123));
        game.settings.setRaceLocks(parser.getAttributeInt((short) 193));
        // Player number.
        game.playerCount = (short) parser.getAttributeInt((short) 60);
        // Other settings.
        game.turnLimit = parser.getAttributeInt((short) 153);
        game.scale = parser.getAttributeInt((short) 52);
        game.tags = parser.getAttributeValue((short) 236);
        GameMap.Polarity feedback = GameMap.Polarity.fromClampedIndex(parser.getAttributeInt((short) 64));
        // Parsing the header also pushes the map's feedback polarity to the canvas feedback
        // helper.
        UiFactory.getCanvas().mapFeedbackHelper.setFeedback(game.info, feedback);
        String mapName = parser.getAttributeValue((short) 113);
        // A missing name attribute keeps the name already on the info.
        if (mapName != null) {
            game.info.setName(mapName);
        }
        // maxPlayers mirrors playerCount, narrowed to a byte.
        game.info.maxPlayers = (byte) game.playerCount;
        game.info.type = GameMap.MapType.fromClampedIndex(parser.getAttributeInt((short) 97));
        game.info.setTheme(MapTheme.fromIndex(parser.getAttributeInt((short) 184)));
        game.info.hasDistances = parser.getAttributeBoolean((short) 206);
        game.info.isCached = parser.getAttributeBoolean((short) 258);
        game.info.revision = parser.getAttributeInt((short) 140);
        game.info.ratingSum = (short) parser.getAttributeInt((short) 234);
        game.info.ratingCount = (short) parser.getAttributeInt((short) 235);
    }

    private static Player parsePlayer(WbxmlReader parser) {
        Player player = new Player();
        // Player id and name.
        player.id = parser.getAttributeIntOr((short) 5, 0);
        player.name = parser.getAttributeValue((short) 20);
        // Score.
        player.score = parser.getAttributeInt((short) 55);
        // Country.
        player.country = parser.getAttributeValue((short) 229);
        // Rights.
        player.accessRights = parser.getAttributeLong((short) 265);

        return player;
    }

    /**
     * Only user maps are written. The current time is stored as the map id before serializing, so
     * isCacheFresh can measure the age of the saved copy. The file path is recorded on info.file
     * even when it is null, and any error is printed and swallowed.
     */
    public static void saveToCache(GameMap game) {
        try {
            // Save game to disk only if it's a user map
            if (game.info.userMap) {
                // Update cache-time.
                long mapId = System.currentTimeMillis();
                game.setMapId(mapId);
                // Serialize game.
                byte[] serializedGame = game.toByteArray();
                String filePath = game.getMapFilePath();
                game.info.file = filePath;
                if (filePath != null) {
                    AppContext.get().getInputManager().saveFile(filePath, serializedGame);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean parseGameResponse(GameMap game) {
        // Resetting first clears data left from an earlier parse or cache load before the reply
        // fills the map.
        game.reset();

        xmlParser.setInput(response);

        // Seek and parse <game> element.
        if (xmlParser.seekTag((short) 51, 3)) {
            return parseGame(xmlParser, game);
        }

        return false;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    public void setUseCacheOnFail(boolean useCacheOnFail) {
        this.useCacheOnFail = useCacheOnFail;
    }

    @Override
    protected Message buildRequest() {
        Message msg = createMessage(id);
        MessageBuilder builder = addMainElement(msg);
        // Only the map's server id is sent.
        addIntChild(builder, (short) 79, game.info.serverId);
        return msg;
    }

    @Override
    public boolean isConnected() {
        // An empty map name forces skipCache, so the request always goes to the server.
        boolean ok = game.info.name.length() != 0;
        if (!ok) {
            skipCache = true;
        }
        // Returns true when the server request is still needed and false when local data is
        // enough.
        if (skipCache) {
            return true;
        } else {
            // Try to load game from the local cache first.
            boolean b = game.hasPlayerData();
            // When hasPlayerData reports true, the cache file is not read at all.
            if (!b) {
                b = tryCache();
            }
            // Example with useCacheOnFail: a copy saved one day ago is fresh, so false skips the
            // server. A copy saved three days ago returns true, and isResponseValid can still fall
            // back on it if the reply fails to parse.
            if (b && useCacheOnFail) {
                return !isCacheFresh();
            }
            // If failed to read the game from cache, read it from the server.
            return !b;
        }
    }

    @Override
    public boolean isResponseValid() {
        // A reply without the map falls back on the cached or bundled copy when useCacheOnFail
        // asks for it.
        return parseGameResponse(game) || useCacheOnFail && tryCache();
    }

    public GameMap getGame() {
        return game;
    }

    /**
     * Passes null bytes to saveFile at the map's path; maps without a file path are left alone.
     */
    public static void deleteCache(GameMap game) {
        String filePath = game.getMapFilePath();
        if (filePath != null) {
            AppContext.get().getInputManager().saveFile(filePath, null);
        }
    }

}
