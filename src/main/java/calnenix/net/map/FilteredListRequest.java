/*
 * Fetches a list of maps matching a MapFilter. The list comes from a per-filter local cache file
 * while that file is under seven days old, and from the server otherwise. refresh reads the cache
 * through loadCachedFilter and isListFresh and calls onLoaded directly on a hit; on a miss it
 * hands off to showOrSend. The reply later reaches isResponseValid, which parses the entries with
 * parseGames, stamps the list with the receive time, writes it through saveCache and then calls
 * onLoaded. Subclasses supply onLoaded, and parseUsers and parseBuddies are static parsers built
 * on the same loop as parseGames for other element types.
 */
package calnenix.net.map;

import app.AppContext;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import calnenix.audio.CountryEntry;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapList;
import calnenix.map.MapFilter;
import calnenix.map.MapTheme;
import calnenix.reward.shop.ShopItemState;
import calnenix.command.ServerCommand;
import calnenix.wbxml.WbxmlReader;

/**
 * Requests a MapList from the server, according to the specified MapFilter.
 */
public abstract class FilteredListRequest extends ServerCommand {

    /**
     * Private copy of the caller's filter made in the constructor. Its getFileName gives the cache
     * path used for loading, saving and clearing, and its fields fill the request body.
     */
    public final MapFilter filter;

    /**
     * Load the map list from the local cache
     *
     * @return map list or null if not present
     */
    private MapList loadCachedFilter() {
        // A null from loadFile means there is no cached list, and the method then returns null
        // too.
        String filePath = filter.getFileName();
        try {
            byte[] bytes;
            if ((bytes = AppContext.get().getInputManager().loadFile(filePath)) != null) {
                final MapList table = new MapList();
                table.read(bytes);
                return table;
            }
        } catch (Exception e) {
            // A file that fails to load or decode is deleted so the next refresh does not hit it
            // again; null is returned, which refresh treats as a miss.
            e.printStackTrace();
            // Delete the cached/old map list.
            AppContext.get().getInputManager().deleteFile(filePath);
        }
        return null;
    }

    private boolean isListFresh(MapList mapList) {
        if (mapList == null) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            // Example: a list stamped at 1,000,000,000,000 ms stays fresh while now is below
            // 1,000,604,800,000; from that moment on it counts as stale.
            return mapList.getLastModified() + 604800000L > now; // 7 days
        }
    }

    /**
     * Builds a separate MapFilter by round-tripping the caller's filter through toByteArray and
     * read, so this request holds its own instance; textFilter is then assigned from the caller's
     * filter on top of the copy.
     */
    public FilteredListRequest(MapFilter filter) {
        super((byte) 19);
        retryTextId = 310;
        this.filter = new MapFilter();
        this.filter.read(filter.toByteArray());
        this.filter.textFilter = filter.textFilter;    // Transfer filter
    }

    /**
     * Called with the list on both paths: synchronously from refresh on a fresh cache hit, and
     * from isResponseValid after a server reply.
     */
    public abstract void onLoaded(MapList mapList);

    private void saveCache(MapList mapList) {
        // Maps list is cached only for known filters.
        if (filter.isStandard()) {
            try {
                // A failure to serialize or write is printed and swallowed, so the caller still
                // receives the list even though it was not cached.
                byte[] bytes = mapList.toByteArray();
                String filePath = filter.getFileName();
                AppContext.get().getInputManager().saveFile(filePath, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads map entries until the end tag of the element the parser is on when called, or until a
     * tag value of 1. Each start tag 51 opens a MapInfo from MapInfo.getOrCreate, so an id seen
     * before reuses that object. Tag 61 inside it fills the author fields, and end tag 51 appends
     * the entry. The result is never null; with no entries it is empty.
     */
    public static ArrayList<MapInfo> parseGames(WbxmlReader parser) {
        ArrayList<MapInfo> games = new ArrayList<MapInfo>();

        MapInfo game = null;
        short listEndTag = parser.getTagCode();
        boolean inside = true;

        while (inside) {
            int tag = parser.nextTag();

            if (parser.matchesTag(tag, (short) 51)) {
                int mapId = parser.getAttributeInt((short) 3);
                String mapName = parser.getAttributeValue((short) 20);
                game = MapInfo.getOrCreate(mapId, mapName);
                game.type = GameMap.MapType.fromClampedIndex(parser.getAttributeInt((short) 97));
                int theme = parser.getAttributeInt((short) 184);
                game.setTheme(MapTheme.fromIndex(theme));
                game.maxPlayers = (byte) parser.getAttributeIntOr((short) 60, 0);
                game.revision = parser.getAttributeInt((short) 140);
                game.hasDistances = parser.getAttributeBoolean((short) 206);
                game.isCached = parser.getAttributeBoolean((short) 258);
                game.isPrivate = parser.getAttributeBoolean((short) 312);
                // Attribute 313 must be a valid MapSize ordinal; when it is missing, the first
                // MapSize is used.
                game.setSize(GameMap.MapSize.values()[parser.getAttributeIntOr((short) 313, GameMap.MapSize.values()[0].ordinal())]);
                game.ratingSum = (short) parser.getAttributeInt((short) 234);
                game.ratingCount = (short) parser.getAttributeInt((short) 235);

                int rank = parser.getAttributeInt((short) 13);
                // Only a positive rank registers a link; zero or negative ranks leave the player's
                // map ranks untouched.
                if (0 < rank) {
                    // Register a link to the ranked map with the logged player.
                    String ss1 = game.name.replaceAll("[^A-Za-z0-9 ]", "");
                    String ss2 = game.name.replaceAll("[^A-Za-z0-9 ]", "");
                    int theme2 = game.getTheme().ordinal();
                    String ids = "[link://0," + rank + ",'" + ss1 + "',0,0,3,0,0,0," + game.serverId + ",'" + ss2 + "'," + theme2 + "]";
                    UiFactory.getCanvas().loggedPlayer.setMapRank(mapId, rank, ids);
                }
            } else if (parser.isEndTagOf(tag, (short) 51)) {
                games.add(game);
                game = null;
            } else if (parser.matchesTag(tag, (short) 61)) {
                // Author details apply only while a map entry is open; a tag 61 outside one is
                // ignored.
                if (game != null) {
                    game.authorId = parser.getAttributeIntOr((short) 5, 0);
                    game.author = parser.getAttributeValue((short) 20);
                    game.score = parser.getAttributeInt((short) 55);
                    game.country = parser.getAttributeValue((short) 229);
                }
            } else if (parser.isEndTagOf(tag, listEndTag) || tag == 1) {
                inside = false;
            }
        }

        return games;
    }

    /**
     * Same loop as parseGames for elements with tag 379: each one becomes a new CountryEntry
     * holding url, name and country, and is added on its end tag.
     */
    public static ArrayList<CountryEntry> parseUsers(WbxmlReader parser) {
        ArrayList<CountryEntry> users = new ArrayList<CountryEntry>();

        CountryEntry entry = null;
        short listEndTag = parser.getTagCode();
        boolean inside = true;

        while (inside) {
            int tag = parser.nextTag();

            if (parser.matchesTag(tag, (short) 379)) {
                entry = new CountryEntry();
                entry.url = parser.getAttributeValue((short) 202);
                entry.name = parser.getAttributeValue((short) 20);
                entry.country = parser.getAttributeValue((short) 229);
            } else if (parser.isEndTagOf(tag, (short) 379)) {
                users.add(entry);
            } else if (parser.isEndTagOf(tag, listEndTag) || tag == 1) {
                inside = false;
            }
        }

        return users;
    }

    /**
     * Same loop for elements with tag 284: each builds a ShopItemState, which is stored under its
     * id on the end tag, so a later item with a repeated id replaces the earlier one. Attribute 2
     * is read as epoch milliseconds for the expiry date.
     */
    public static HashMap<Integer, ShopItemState> parseBuddies(WbxmlReader parser) {
        HashMap<Integer, ShopItemState> buddies = new HashMap<Integer, ShopItemState>();

        ShopItemState state = null;
        short listEndTag = parser.getTagCode();
        boolean inside = true;

        while (inside) {
            int tag = parser.nextTag();

            if (parser.matchesTag(tag, (short) 284)) {
                state = new ShopItemState();
                state.setId(Integer.valueOf(parser.getAttributeInt((short) 3)));
                state.setSku(parser.getAttributeValue((short) 284));
                state.setItemId(parser.getAttributeInt((short) 351));
                state.setQuantity(parser.getAttributeInt((short) 289));
                state.setExpiryDate(new Date(parser.getAttributeLong((short) 2)));
                state.setDescription(parser.getAttributeValue((short) 202));
            } else if (parser.isEndTagOf(tag, (short) 284)) {
                buddies.put(state.getId(), state);
            } else if (parser.isEndTagOf(tag, listEndTag) || tag == 1) {
                inside = false;
            }
        }

        return buddies;
    }

    /**
     * forceRefresh true skips the cache read entirely; a stale or missing cache also falls through
     * to showOrSend.
     */
    public void refresh(boolean forceRefresh) {
        if (!forceRefresh) {
            // Load the map list from the local cache
            MapList mapList = loadCachedFilter();
            if (isListFresh(mapList)) {
                // call the callback
                onLoaded(mapList);
                return;
            }
        }
        showOrSend();
    }

    @Override
    protected Message buildRequest() {
        // The body carries the filter's player number, its nine- and ten-player flags, its size
        // ordinal and its text, plus fixed values 1, 0 and -1 under children 14, 206 and 184.
        Message msg = createMessage(id);
        MessageBuilder builder = addMainElement(msg);
        addIntChild(builder, (short) 14, 1);
        addIntChild(builder, (short) 60, filter.playerNumber);
        addBooleanChild(builder, (short) 309, filter.isNinePlayerFilter());
        addBooleanChild(builder, (short) 257, filter.isTenPlayerFilter());
        addIntChild(builder, (short) 313, filter.size.ordinal());
        addIntChild(builder, (short) 206, 0);
        addIntChild(builder, (short) 184, -1);
        addTextChild(builder, (short) 20, filter.textFilter);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);

        // Returns false when the list element is not found, leaving the cache and the listener
        // untouched.
        if (xmlParser.seekTag((short) 142, 3)) {
            ArrayList<MapInfo> games = parseGames(xmlParser);
            if (games == null) {
                return false;
            }

            MapList mapList = new MapList();
            // This receive time is the point from which isListFresh later measures the seven days.
            mapList.setLastModified(System.currentTimeMillis());
            // The cache write is attempted before onLoaded runs, and only standard filters are
            // written.
            mapList.setMaps(games);
            // Save map list to the device cache
            saveCache(mapList);
            // Notify the listener
            onLoaded(mapList);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static, so a filter's cached list can be cleared without building a request; it passes null
     * bytes to saveFile at the same getFileName path that loadCachedFilter and saveCache use.
     */
    public static void clearCache(MapFilter filter) {
        String filePath = filter.getFileName();
        AppContext.get().getInputManager().saveFile(filePath, null);
    }
}
