/*
 * Shared base for platform services. It keeps per-ad-network flags for downloaded and shown
 * rewarded videos, plus an initialized flag and an interactive flag, and gives no-op or fixed
 * answers to many PlatformServices queries. State changes the game must react to are not handled
 * inline. They are posted with Gdx.app.postRunnable as RewardedVideoReadyTask,
 * RewardedVideoUnavailableTask or SystemEventTask, which later broadcast scene events or notify
 * the canvas. It also builds guest login credentials from the device id.
 */
package app.platform;

import config.BuildConfig;
import app.AppContext;
import app.resource.HexCodec;
import com.badlogic.gdx.Gdx;
import java.security.MessageDigest;
import java.util.HashMap;
import calnenix.AdManager;

public abstract class BasePlatform implements PlatformServices {

    protected final BuildConfig tbsConfig;

    private volatile boolean initialized;

    /**
     * Package-private so SystemEventTask can read it. That task sees the value at the time it
     * runs, not the value at the time it was posted.
     */
    volatile boolean interactive;

    /**
     * A network that was never recorded reads as false in both maps.
     */
    private volatile HashMap<AdManager.AdNetwork, Boolean> videoDownloaded;
    private volatile HashMap<AdManager.AdNetwork, Boolean> videoShown;

    public BasePlatform(BuildConfig cfg) {
        tbsConfig = cfg;
        videoDownloaded = new HashMap<>();
        videoShown = new HashMap<>();
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public boolean isPurchaseSupported() {
        return false;
    }

    @Override
    public abstract String getDeviceId();

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isVideoDownloaded(AdManager.AdNetwork adProvider) {
        if (videoDownloaded.containsKey(adProvider)) {
            return videoDownloaded.get(adProvider);
        }
        return false;
    }

    @Override
    public boolean isVideoShown(AdManager.AdNetwork adProvider) {
        if (videoShown.containsKey(adProvider)) {
            return videoShown.get(adProvider);
        }
        return false;
    }

    /**
     * Stores the flag that isVideoShown later returns for this network.
     */
    public void recordVideoShown(AdManager.AdNetwork adProvider, boolean shown) {
        videoShown.put(adProvider, shown);
    }

    /**
     * Only a change to ready posts a RewardedVideoReadyTask; setting false just updates the map
     * and posts nothing.
     */
    public final void setVideoDownloaded(AdManager.AdNetwork adProvider, boolean ready) {
        videoDownloaded.put(adProvider, ready);
        if (ready) {
            notifyVideoDownloaded(adProvider);
        }
    }

    @Override
    public final boolean isDebugBuild() {
        return tbsConfig.debugBuild;
    }

    public final void notifyVideoNotAvailable(AdManager.AdNetwork adProvider) {
        // Posted to the libGDX application thread, where the task turns it into a scene broadcast
        // for Google or Facebook.
        Gdx.app.postRunnable(new RewardedVideoUnavailableTask(this, adProvider));
    }

    @Override
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public final void setAuthToken(String token) {
        // Writes a static field of BuildConfig, so the token is shared by everything that reads
        // BuildConfig rather than held per instance.
        BuildConfig.authToken = token;
    }

    public final void setInteractive(boolean state) {
        // Repeated calls with the same state post nothing; only an actual change queues a
        // SystemEventTask.
        if (interactive != state) {
            interactive = state;
            Gdx.app.postRunnable(new SystemEventTask(this));
        }
    }

    @Override
    public final boolean isInteractive() {
        return interactive;
    }

    public final void notifyVideoDownloaded(AdManager.AdNetwork adProvider) {
        Gdx.app.postRunnable(new RewardedVideoReadyTask(this, adProvider));
    }

    @Override
    public boolean supportsAds() {
        return false;
    }

    /**
     * True when some network has a rewarded video downloaded.
     */
    @Override
    public boolean isAdAvailable() {
        return videoDownloaded.containsValue(Boolean.TRUE);
    }

    /**
     * Every platform counts as registered, so the welcome games are created.
     */
    @Override
    public boolean isRegisteredPlatform() {
        return true;
    }

    /**
     * Rating prompts are only blocked on iOS.
     */
    @Override
    public boolean isRatingBlocked() {
        return false;
    }

    @Override
    public boolean canRateApp() {
        return false;
    }

    @Override
    public String getPlatformLocale() {
        // Null when the system property is not set.
        return System.getProperty("tbs.games.iso639");
    }

    @Override
    public String getPlatformVersion() {
        return getOperatingSystem().toString();
    }

    /**
     * The start, the sync and the badge only matter to platforms with an app badge.
     */
    @Override
    public void setStarted(boolean started) {

    }

    @Override
    public void setGamesSynced(boolean synced) {

    }

    @Override
    public void setGamesInTurnBadge(short gamesInTurn) {

    }

    @Override
    public void openPlatformPage() {
        AppContext.get().openUrl(getStoreUrl());
    }

    /**
     * Builds a guest credential whose user id is the device id. Its token is the SHA-256 of the id
     * followed by the id without its first character, so id abc hashes abcbc. Returns null if the
     * token cannot be built, which includes a null or empty device id, since substring(1) throws
     * on an empty string.
     */
    public OAuthCredentials createGuestSession() {
        OAuthCredentials credentials = new OAuthCredentials(LoginMethod.Guest);
        credentials.userId = getDeviceId();
        credentials.token = "";
        try {
            credentials.token = hashWithSha256(credentials.userId + credentials.userId.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return credentials;
    }

    /**
     * Hex-encodes the SHA-256 digest of the UTF-8 bytes and prefixes it with SHA-256:. Any failure
     * is rethrown unchecked, and createGuestSession catches it.
     */
    public String hashWithSha256(String text) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hashBytes = digest.digest(text.getBytes("UTF-8"));
            return "SHA-256:" + HexCodec.encode(hashBytes);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
