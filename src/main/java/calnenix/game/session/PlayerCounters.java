package calnenix.game.session;

import app.AppContext;
import app.platform.LoginMethod;
import app.platform.PlatformServices;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import config.BuildConfig;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import calnenix.audio.RemoteXmlConfig;
import calnenix.audio.UiFactory;
import calnenix.reward.shop.ShopItemState;
import calnenix.game.ui.DeepLink;
import calnenix.city.view.MapInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected player, with its locally stored counters.
 *
 */
public class PlayerCounters extends Player {

    public long dailyChallengeTime;

    public List<Player> friends = new ArrayList<Player>();
    public List<Player> others = new ArrayList<Player>();
    public List<Player> emptyPlayers = Collections.EMPTY_LIST;

    public List<Game> lists = Collections.EMPTY_LIST;
    public MapInfo[] entries = MapInfo.EMPTY;
    public MapInfo[] eventEntries = MapInfo.EMPTY;
    public MapInfo[] winnerEntries = MapInfo.EMPTY;

    public HashMap<Integer, ShopItemState> replayGames = new HashMap<Integer, ShopItemState>();
    /**
     * Link texts of the ranked maps, by map id; see setMapRank.
     */
    public HashMap<Integer, String> mapRanks = new HashMap<Integer, String>();

    public int unseenShopItems;
    public boolean freeNameChange;
    /*
     * Read by the screens, but no reply the client parses carries these values and no other field
     * holds them, so they keep their defaults (0, null): unreadCount (GameInfoBar),
     * notificationCount (InGamePauseMenuScene), mapUploadCount (MapUploadRequest), unicoinsSpent
     * (LoginRequest2 copies it into the counter of the same name), undoTokens
     * (UndoTurnConfirmationDialogScene), championships, altStatusLevel, pastStatusLevel,
     * reportCount, warningCount and lastActivity (PlayerProfileScene), premiumTrial
     * (PurchaseManager).
     */
    public int unreadCount;
    public int notificationCount;
    public int mapUploadCount;
    public int unicoinsSpent;
    public int undoTokens;
    public int championships;
    public int altStatusLevel;
    public int pastStatusLevel;
    public int reportCount;
    public int warningCount;
    /**
     * Minutes since the player's last activity.
     */
    public int lastActivity;
    /**
     * When the premium free trial was taken, or null if never.
     */
    public Date premiumTrial;
    /**
     * In-memory counters. getCounters replaces this map with the parsed file contents on first
     * load.
     */
    private JSONObject counters = new JSONObject();
    private RemoteXmlConfig metadata = null;
    /**
     * The entry under this key is a nested map holding MAP_ID, GAME_ID, REPLAY_LINK and
     * SOLUTION_PAID_MAP_ID.
     */
    private final String replayKey = "DailyChallengeReplay";
    /**
     * Analytics thresholds of the integer counters.
     */
    private HashMap<String, int[]> intThresholds;
    /**
     * Analytics thresholds of the float counters.
     */
    private HashMap<String, String[]> floatThresholds;

    /**
     * Creates a new {@link PlayerCounters}.
     */
    public PlayerCounters() {
        int[] intThreshold = new int[]{1000, 5000, 10000, 50000, 100000, 500000, 1000000};
        // This single array is shared by six counters, so changing it changes all of them.
        int[] intCounterThreshold = new int[]{5, 10, 20, 50, 100, 500, 1000, 5000, 10000, 50000};
        // Thresholds are kept as strings and parsed with Float.valueOf when used. The event suffix
        // comes from the parsed float, for example "1.0" becomes 1.0f and then "1.0".
        String[] floatAdThreshold = new String[]{"0.01", "0.025", "0.05", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0"};
        String[] floatIapThreshold = new String[]{"0.1", "1.0", "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0", "9.0", "10.0", "20.0", "30.0", "40.0", "50.0", "60.0", "70.0", "80.0", "90.0", "100.0", "200.0"};

        intThresholds = new HashMap<String, int[]>();
        // Every threshold passed in one update fires its own event. Going from 150 to 600 logs
        // unicoinsBought_200 and unicoinsBought_550.
        intThresholds.put("unicoinsBought", new int[]{200, 550, 1200, 2500, 6500, 14000, 20000, 28000, 42000});
        intThresholds.put("unicoinsSpent", new int[]{50, 100, 200, 500, 1000, 5000, 10000, 50000});
        intThresholds.put("unicoinsEarned", new int[]{50, 100, 200, 500, 1000, 5000, 10000, 50000});
        intThresholds.put("highestScore", new int[]{1600, 1700, 1800, 1900, 2000, 2100, 2200, 2300, 2400, 2500, 2600, 2700, 2800, 2900, 3000});
        intThresholds.put("ad_shown_BUILD_UNIT_TOKEN", intCounterThreshold);
        intThresholds.put("ad_shown_REWARDED_VIDEO_FOR_UNICOINS", intCounterThreshold);
        intThresholds.put("rewarded_ad_shown", intCounterThreshold);
        intThresholds.put("any_interstitial", intCounterThreshold);
        intThresholds.put("admob_interstitial", intCounterThreshold);
        intThresholds.put("chartboost_interstitial", intCounterThreshold);

        floatThresholds = new HashMap<String, String[]>();
        floatThresholds.put("curr_ltv_by_ads", floatAdThreshold);
        floatThresholds.put("curr_ltv_by_iaps", floatIapThreshold);

    }

    private String getCountersPath() {
        // One file per player id, for example "42/player_counters.json". After logout, id 0 gives
        // "0/player_counters.json".
        return id + "/" + "player_counters.json";
    }

    /**
     * Marks the solution of the stored daily challenge map as paid.
     */
    public void markSolutionPaidMap() {
        // Records the current MAP_ID (0 when missing) as paid. isSolutionPaid compares the two
        // ids. A non-numeric MAP_ID throws out of this method.
        if (getCounters().containsKey(replayKey)) {
            HashMap<String, Object> model = (JSONObject) getCounters().get(replayKey);
            int mapServerId = 0;
            if (model.containsKey("MAP_ID")) {
                mapServerId = Integer.valueOf(model.get("MAP_ID").toString());
            }

            model.put("SOLUTION_PAID_MAP_ID", mapServerId);

            getCounters().put(replayKey, model);

            saveCounters();
        }
    }

    /**
     * @return true if access right 256 is not set and the score is not 1500.
     */
    public boolean isEligibleForReward() {
        return !hasAccessRight(256L) && score != 1500;
    }

    /**
     * Opens the replay link of the Daily Challenge online map
     */
    public void openReplayLink() {
        if (getCounters().containsKey(replayKey)) {
            HashMap<String, Object> model = (JSONObject) getCounters().get(replayKey);
            if (model.containsKey("REPLAY_LINK")) {
                String replayLink = model.get("REPLAY_LINK").toString();
                // An empty link is skipped. parseLink may return null, and then nothing opens.
                if (replayLink.length() > 0) {
                    DeepLink deepLink = DeepLink.parseLink(replayLink);
                    if (deepLink != null) {
                        deepLink.open();
                    }
                }
            }
        }

    }

    /**
     * Any stored value is returned through toString. An exception is logged and the default is
     * returned.
     */
    public String getStringOrDefault(String string, String default_returned) {

        String returned_value = default_returned;

        try {
            if (getCounters().containsKey(string)) {
                returned_value = getCounters().get(string).toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returned_value;
    }

    /**
     * Gets a player in the player list using a name.
     *
     * @param name The name.
     * @return the Player (if in any of the lists) or {@code null} if the Player is not present in any of the lists.
     */
    public Player findPlayerByName(String name) {
        Player found = findByName(friends, name);
        // Friends are searched before others. The match ignores case, and the first hit wins.
        return found == null ? findByName(others, name) : found;
    }

    @Override
    public void reset(boolean badge) {
        super.reset(badge);
        dailyChallengeTime = 0;
        // With badge the lists start empty. Otherwise they are copied, so references to the old
        // lists stop seeing later changes.
        friends = badge ? new ArrayList<Player>() : new ArrayList<Player>(friends);
        others = badge ? new ArrayList<Player>() : new ArrayList<Player>(others);
        // winnerEntries, lists, replayGames and the counters are not touched by reset.
        eventEntries = entries = MapInfo.EMPTY;
    }

    public float getFloatCounter(String counterName, float default_returned) {
        float returned_value = default_returned;
        try {
            // Text that does not parse as a float is logged, and the default is returned.
            if (getCounters().get(counterName) != null) {
                returned_value = Float.valueOf(getCounters().get(counterName).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returned_value;
    }

    public void saveReplay(int mapServerId, int gameId, String replayLink) {
        try {
            HashMap<String, Object> model;
            if (getCounters().containsKey(replayKey)) {
                model = (JSONObject) getCounters().get(replayKey);
            } else {
                model = new JSONObject();
            }

            // For the same map, only the game and link are updated. A new map replaces MAP_ID, and
            // the kept SOLUTION_PAID_MAP_ID then no longer matches, so isSolutionPaid turns false.
            // Integer == int unboxes and compares by value.
            if (model.containsKey("MAP_ID") && Integer.valueOf(model.get("MAP_ID").toString()) == mapServerId) {
                model.put("GAME_ID", gameId);
                model.put("REPLAY_LINK", replayLink);
            } else {
                model.put("MAP_ID", mapServerId);
                model.put("GAME_ID", gameId);
                model.put("REPLAY_LINK", replayLink);
            }

            getCounters().put(replayKey, model);

            // Any failure, including a non-numeric MAP_ID, is dropped silently and nothing is
            // saved.
            saveCounters();
        } catch (Exception ex) {
        }
    }

    public long getLongCounter(String counterName, long default_returned) {
        long returned_value = default_returned;
        try {
            if (getCounters().containsKey(counterName)) {
                // Text such as "1.5" fails Long.valueOf and falls back to the default.
                returned_value = Long.valueOf(getCounters().get(counterName).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returned_value;
    }

    public int getIntCounter(String counterName, int default_returned) {
        int returned_value = default_returned;
        try {
            if (getCounters().containsKey(counterName)) {
                returned_value = Integer.valueOf(getCounters().get(counterName).toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returned_value;
    }

    /**
     * Removes the player from the friends list.
     *
     * @param player The player to remove.
     */
    public void removePlayer(Player player) {
        friends.remove(player);
        friendIds.remove(player.id);
    }

    /**
     * Gets the replay link for the map
     *
     * @param serverMapId
     * @return the stored replay link, or an empty string.
     */
    public String getReplayLink(int serverMapId) {
        String returned_link = "";
        try {
            if (getCounters().containsKey(replayKey)) {
                HashMap<String, Object> model = (JSONObject) getCounters().get(replayKey);
                // Returns the link only when the stored MAP_ID equals serverMapId. Otherwise it
                // returns "".
                if (model.containsKey("MAP_ID") && model.containsKey("REPLAY_LINK") && Integer.valueOf(model.get("MAP_ID").toString()) == serverMapId) {
                    returned_link = model.get("REPLAY_LINK").toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returned_link;
    }

    /**
     * Clears the counters and resets the id.
     */
    public void logout() {
        // Clears memory only, and the file stays. With "loaded" gone, the next getCounters call
        // reads the file for the new id.
        getCounters().clear();
        id = 0;
    }

    /**
     * Returns if an event entry has the given server id.
     *
     * @param serverId
     * @return true if found, false otherwise.
     */
    public boolean hasChallenge(int serverId) {
        boolean returned_result = false;

        for (MapInfo mapInfo : eventEntries) {
            if (mapInfo.serverId == serverId) {
                returned_result = true;
                break;
            }
        }

        return returned_result;
    }

    /**
     * @return true if the building stats are positive or access right 256 is set.
     */
    public boolean canPlayReplay() {
        return buildingStats > 0 || hasAccessRight(256L);
    }

    /**
     * Returns the winner entries first server id
     *
     * @return the server id, or 0 if there are no winner entries.
     */
    public int getFirstWinnerId() {
        // Returns 0 when there are no winner entries.
        return winnerEntries.length > 0 ? winnerEntries[0].serverId : 0;
    }

    /**
     * Provides access to the player counters, loading them from the local file when not loaded yet.
     *
     * @return the counters.
     */
    public JSONObject getCounters() {
        // Metadata is fetched at most once, and only while connected. Letter code 'i' selects
        // metadata.xml, and any other code selects metadata.android.xml.
        if (metadata == null && !UiFactory.getCanvas().disconnected) {
            String remoteMetadataUrl = "/game_data/game_engine/metadata/metadata.xml";
            if (AppContext.get().getPlatformFacade().getLetterCode() != 'i') {
                remoteMetadataUrl = "/game_data/game_engine/metadata/metadata.android.xml";
            }
            metadata = (RemoteXmlConfig) UiFactory.getCanvas().downloadManager.getRemoteXml(BuildConfig.getBaseUrl() + remoteMetadataUrl);
        }
        if (metadata != null) {
            // Tracked on every call once metadata has been obtained.
            UiFactory.getCanvas().downloadManager.scheduleDownload(metadata);
        }

        // Reloads until the "loaded" flag is 1. If the file does not exist, the flag is never set
        // and every call checks the file again. A successful load discards any values put in
        // memory before it.
        if (!counters.containsKey("loaded") || !counters.get("loaded").equals(1)) {
            try {
                PlatformServices resName = AppContext.get().getPlatformFacade();
                String counter2 = getCountersPath();
                resName.getLocalizedName(counter2);
                final FileHandle file = Gdx.files.local(counter2);
                if (file.exists()) {
                    String saved = file.readString();
                    counters = (JSONObject) new JSONParser().parse(saved);
                    counters.put("loaded", 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return counters;
    }

    /**
     * Gets the time since a rewarded video was last shown.
     *
     * @return how long since last watched
     */
    public long getTimeSinceRewardedVideo() {
        // With no stored timestamp, server_ts is 0 and the result is the current epoch time in
        // milliseconds. A non-numeric value throws.
        long server_ts = 0;
        if (getCounters().containsKey("RewardedVideoShownTS")) {
            server_ts = Long.valueOf(getCounters().get("RewardedVideoShownTS").toString());
        }

        return System.currentTimeMillis() - server_ts;
    }

    public boolean isSolutionPaid() {

        if (getCounters().containsKey(replayKey)) {
            HashMap<String, Object> model = (JSONObject) getCounters().get(replayKey);
            int mapServerId = 0;

            if (model.containsKey("MAP_ID")) {
                mapServerId = Integer.valueOf(model.get("MAP_ID").toString());
            }

            if (model.containsKey("SOLUTION_PAID_MAP_ID") && Integer.valueOf(model.get("SOLUTION_PAID_MAP_ID").toString()) == mapServerId) {
                return true;
            }
        }

        return false;
    }

    public void saveCounters() {
        try {
            // Write failures are only logged. The in-memory values stay as they are.
            AppContext.get().getInputManager().saveFile(getCountersPath(), counters.toJSONString().getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static Player findByName(List<Player> players, String name) {
        for (Player player : players) {
            // The name argument must be non-null. A player whose name is null never matches.
            if (name.equalsIgnoreCase(player.name)) {
                return player;
            }
        }

        return null;
    }

    /**
     * Sets an integer counter and logs an analytics event for each threshold it crosses.
     *
     * @param counterName
     * @param value
     */
    public void setCounter(String counterName, int value, boolean updateServer) {
        // Events fire only when the old value is positive and the counter grows. The first set
        // from 0 logs nothing. highestScore going from 1650 to 1920 logs the 1700, 1800 and 1900
        // events.
        int old_value = getIntCounter(counterName, 0);
        if (old_value > 0 && old_value < value) {
            if (intThresholds.containsKey(counterName) && intThresholds.get(counterName).length > 0) {
                for (int i = 0; i < intThresholds.get(counterName).length; i++) {
                    int threshold = intThresholds.get(counterName)[i];
                    if (old_value < threshold && value >= threshold) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("threshold", String.valueOf(threshold));
                        AppContext.get().getPlatformFacade().logAnalyticsEventWithParams(counterName + "_" + String.valueOf(threshold), params);
                    }
                }
            }
        }
        // The value is stored whatever the thresholds say. updateServer only decides whether the
        // local file is written.
        counters.put(counterName, value);

        if (updateServer) {
            saveCounters();
        }
    }

    /**
     * Adds the specified player in the already sorted list of friends.
     *
     * @param player The player to add.
     */
    public void addPlayer(Player player) {
        insertSorted(friends, player);
        // friendIds must hold a mutable set here. The initial empty set throws on add.
        friendIds.add(player.id);
    }

    /**
     * startFromZero only swaps dots for underscores in event names, and countLifeTime only decides
     * whether the counter is saved. curr_ltv_by_ads going from 0.04 to 0.12 logs
     * curr_ltv_by_ads_0_05 and curr_ltv_by_ads_0_1.
     */
    public void setFloatCounter(String counterName, float value, boolean countLifeTime, boolean startFromZero) {
        float old_value = getFloatCounter(counterName, 0);
        if (old_value > 0 && old_value < value) {

            try {
                if (floatThresholds.containsKey(counterName) && floatThresholds.get(counterName).length > 0) {
                    for (int i = 0; i < floatThresholds.get(counterName).length; i++) {
                        float threshold = Float.valueOf(floatThresholds.get(counterName)[i]);
                        if (old_value < threshold && value >= threshold) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("threshold", String.valueOf(threshold));
                            String eventName = String.valueOf(threshold);
                            if (startFromZero) {
                                eventName = eventName.replace(".", "_");
                            }
                            AppContext.get().getPlatformFacade().logAnalyticsEventWithParams(counterName + "_" + eventName, params);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        counters.put(counterName, value);

        if (countLifeTime) {
            saveCounters();
        }
    }


    public JSONObject getSettings() {
        return getCounters();
    }

    public JSONObject getProperties() {
        return getCounters();
    }

    public int getInt(String counterName, int defaultValue) {
        return getIntCounter(counterName, defaultValue);
    }

    public int getIntSetting(String counterName, int defaultValue) {
        return getIntCounter(counterName, defaultValue);
    }

    public long getLong(String counterName, long defaultValue) {
        return getLongCounter(counterName, defaultValue);
    }

    public long getLongSetting(String counterName, long defaultValue) {
        return getLongCounter(counterName, defaultValue);
    }

    public void save() {
        saveCounters();
    }

    public void saveSettings() {
        saveCounters();
    }

    public Player findPlayer(String name) {
        return findPlayerByName(name);
    }

    /**
     * Premium accounts carry access right 256, the flag of every premium item.
     */
    public boolean isPremium() {
        return hasAccessRight(256L);
    }

    /**
     * Whether every unit may be built, locked or not.
     */
    public boolean hasFullAccess() {
        return isPremium();
    }

    /**
     * Whether the public chat item (access right 16) is owned.
     */
    public boolean isChatUnlocked() {
        return hasAccessRight(16L);
    }

    public boolean isGuest() {
        return UiFactory.getCanvas().settings.getLoginMode() == LoginMethod.Guest;
    }

    public int getStatusLevel() {
        return profileStatus;
    }

    public int getAltStatusLevel() {
        return altStatusLevel;
    }

    /**
     * Returns if a map entry has the given server id.
     */
    public boolean isFavoriteMap(int serverId) {
        for (MapInfo mapInfo : entries) {
            if (mapInfo.serverId == serverId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the link to a map ranked for the player.
     */
    public void setMapRank(int mapId, int rank, String link) {
        mapRanks.put(mapId, link);
    }
}
