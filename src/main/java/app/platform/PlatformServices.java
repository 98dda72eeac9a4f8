/*
 * Contract between the game and the host platform. It covers version and locale, ids and URLs,
 * analytics, text input, downloads, rewarded video ads, persistence names, audio, login,
 * notifications, orientation and purchases. BasePlatform and PersistentPlatform implement parts of
 * it. The default methods here only forward to another member, so a platform overrides them only
 * to change that behaviour.
 */
package app.platform;

import app.GameCanvas;
import app.platform.billing.PurchaseService;
import java.util.Map;
import tbs.util.Version;
import calnenix.AdManager;
import calnenix.game.session.NotificationTypes;

public interface PlatformServices {

    Version getOperatingSystem();

    void postRunnable(Runnable task);

    void setLanguage(String languageId);


    byte getNetworkType();

    byte getPlatformType();

    String getPlatformId();

    String getBaseUrl();

    String getStoreUrl();

    /**
     * Falls back to the store page unless a platform overrides it.
     */
    default String getRateUrl() { return getStoreUrl(); }

    String getSessionId();

    String getDeviceId();

    String getAppVersion();

    int getVersionCode();

    String getUniqueId();

    void trackEvent(String category, String action, String label, long value);

    void logAnalyticsEventWithParams(String eventName, Map<String, String> params);

    TextInputDialog getTextEditor();

    String getDownloadFolderName();

    /**
     * In PersistentPlatform this returns the next queued name, or null when none remain.
     */
    String pollDownloadQueue();

    void onDownloadComplete(Runnable runnable);

    /**
     * Per-network query.
     */
    boolean isVideoDownloaded(AdManager.AdNetwork adProvider);

    void setVideoShown(AdManager.AdNetwork adProvider, boolean shown);

    boolean isVideoShown(AdManager.AdNetwork adProvider);

    void setVideoReady(AdManager.AdNetwork adProvider, boolean ready);

    void showRewardedVideo(AdManager.AdNetwork adProvider, Runnable backButtonHandler);

    void onVideoShown(AdManager.AdNetwork adProvider);

    String getPersistenceName(int id);

    String getLocalizedName(String key);

    void saveState();

    void clearCache();

    void setRetryCount(int retryCount);

    void setMuted(boolean state);

    boolean isMuted();

    /**
     * Defaults to the mute state, so a platform that does not override it reports extended
     * features exactly when muted.
     */
    default boolean hasExtendedFeatures() { return isMuted(); }

    void setDebugMode(boolean state);

    char getLetterCode();

    void setAuthToken(String token);

    void copyToClipboard(String text);

    /**
     * Without an override, sharing just copies the text to the clipboard.
     */
    default void shareText(String text) { copyToClipboard(text); }

    /**
     * BasePlatform stores this in a volatile flag that isInitialized returns.
     */
    void setInitialized(boolean value);

    boolean isInitialized();

    /**
     * The mode last set with setDebugMode.
     */
    boolean hasPendingPurchases();

    boolean isSuspended();

    /**
     * BasePlatform answers from the flag set by setInteractive, which posts each change to the
     * canvas as a system event.
     */
    boolean isInteractive();

    boolean isConnected();

    boolean isDebugBuild();

    void reset();

    void login(LoginMethod loginMethod, boolean silent, LoginListener loginHandler);

    boolean isGuestSession(LoginMethod loginMethod);

    boolean isLoggedIn();

    void onNotification(NotificationTypes.NotificationType type);

    void setOrientation(GameCanvas.Orientation orientation);

    void onLoadComplete();

    PurchaseService getPurchaseService();

    /**
     * Same service as getPurchaseService unless overridden.
     */
    default PurchaseService getBillingService() { return getPurchaseService(); }

    boolean isPurchaseSupported();

    boolean isSubscriptionSupported();

    boolean supportsAds();

    boolean isAdAvailable();

    boolean isRegisteredPlatform();

    boolean isRatingBlocked();

    boolean canRateApp();

    String getPlatformLocale();

    String getPlatformVersion();

    void setStarted(boolean started);

    void setGamesSynced(boolean synced);

    void setGamesInTurnBadge(short gamesInTurn);

    void openPlatformPage();
}
