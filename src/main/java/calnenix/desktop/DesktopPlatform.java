package calnenix.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;
import java.util.UUID;

import app.GameCanvas;
import app.platform.TextInputDialog;
import app.platform.LoginListener;
import app.platform.LoginMethod;
import app.platform.PersistentPlatform;
import app.platform.billing.PurchaseService;
import calnenix.AdManager;
import calnenix.game.session.NotificationTypes;
import config.BuildConfig;

/**
 * The platform of the desktop build. It has no ad network, no store, no push notifications and
 * no sign-in service: CalneNix accounts and guests log in, purchases stay unsupported (see
 * BasePlatform), and the device id is a random one kept in the preferences.
 */
public class DesktopPlatform extends PersistentPlatform {
  private static final String PREFERENCES = "calnenix.desktop";

  private TextInputDialog textEditor;
  private final PurchaseService purchaseService = new DesktopPurchaseService();
  private String uniqueId;
  private boolean debugMode;

  public DesktopPlatform(BuildConfig config) {
    super(config);
  }

  @Override
  protected void initialize() {
  }

  /**
   * Made on first use and kept, so a guest account stays the same between runs.
   */
  @Override
  public String getUniqueId() {
    if (uniqueId == null) {
      Preferences preferences = Gdx.app.getPreferences(PREFERENCES);
      uniqueId = preferences.getString("deviceId", null);
      if (uniqueId == null) {
        uniqueId = UUID.randomUUID().toString();
        preferences.putString("deviceId", uniqueId);
        preferences.flush();
      }
    }
    return uniqueId;
  }

  @Override
  public String getDeviceId() {
    return "dsk:" + getUniqueId();
  }

  @Override
  public String getPlatformId() {
    return "desktop.calnenix";
  }

  @Override
  public String getSessionId() {
    return "desktop";
  }

  /**
   * The name of the push notification provider: there is none.
   */
  @Override
  public String getAppVersion() {
    return "n/a";
  }

  /**
   * The screen's dpi.
   */
  @Override
  public int getVersionCode() {
    return Math.round(Gdx.graphics.getPpiX());
  }

  /**
   * The server knows the desktop build as an Android client from outside any store.
   */
  @Override
  public byte getNetworkType() {
    return 0;
  }

  @Override
  public byte getPlatformType() {
    return 1;
  }

  @Override
  public char getLetterCode() {
    return 'a';
  }

  @Override
  public String getStoreUrl() {
    return "";
  }

  @Override
  public String getBaseUrl() {
    return null;
  }

  @Override
  public TextInputDialog getTextEditor() {
    if (textEditor == null) {
      textEditor = new DesktopTextDialog();
    }
    return textEditor;
  }

  @Override
  public String getLocalizedName(String name) {
    return name;
  }

  @Override
  public void setLanguage(String languageId) {
  }

  @Override
  public void trackEvent(String category, String action, String label, long value) {
    Gdx.app.debug("Analytics", category + "/" + action + "/" + label + "/" + value);
  }

  @Override
  public void logAnalyticsEventWithParams(String eventName, Map<String, String> params) {
    Gdx.app.debug("Analytics", eventName + " " + params);
  }

  /**
   * No ad network: an interstitial is never loaded.
   */
  @Override
  public void setVideoShown(AdManager.AdNetwork adProvider, boolean shown) {
    recordVideoShown(adProvider, false);
  }

  /**
   * No ad network: a rewarded video is never available.
   */
  @Override
  public void setVideoReady(AdManager.AdNetwork adProvider, boolean ready) {
    notifyVideoNotAvailable(adProvider);
  }

  @Override
  public void showRewardedVideo(AdManager.AdNetwork adProvider, Runnable backButtonHandler) {
  }

  @Override
  public void onVideoShown(AdManager.AdNetwork adProvider) {
  }

  @Override
  public void postRunnable(Runnable task) {
  }

  @Override
  public void saveState() {
  }

  @Override
  public void clearCache() {
  }

  @Override
  public void setRetryCount(int retryCount) {
  }

  @Override
  public void setMuted(boolean state) {
  }

  @Override
  public boolean isMuted() {
    return false;
  }

  @Override
  public void setDebugMode(boolean state) {
    debugMode = state;
  }

  @Override
  public boolean hasPendingPurchases() {
    return debugMode;
  }

  @Override
  public void copyToClipboard(String text) {
    Gdx.app.getClipboard().setContents(text);
  }

  /**
   * The desktop window is never suspended.
   */
  @Override
  public boolean isSuspended() {
    return false;
  }

  @Override
  public boolean isConnected() {
    return true;
  }

  @Override
  public boolean isLoggedIn() {
    return false;
  }

  @Override
  public void reset() {
  }

  @Override
  public void onNotification(NotificationTypes.NotificationType type) {
  }

  @Override
  public void setOrientation(GameCanvas.Orientation orientation) {
  }

  /**
   * Only the methods that need no sign-in service.
   */
  @Override
  public boolean isGuestSession(LoginMethod loginMethod) {
    return loginMethod == LoginMethod.CalneNix || loginMethod == LoginMethod.Guest;
  }

  /**
   * A guest succeeds at once with local credentials; every other method has no provider here.
   */
  @Override
  public void login(LoginMethod loginMethod, boolean refresh, LoginListener listener) {
    if (loginMethod == LoginMethod.Guest) {
      listener.onLoginResult(true, null, createGuestSession());
    } else {
      listener.onLoginResult(false, null, null);
    }
  }

  @Override
  public PurchaseService getPurchaseService() {
    return purchaseService;
  }

  @Override
  public boolean isSubscriptionSupported() {
    return false;
  }
}
