/*
 * Android implementation of the platform layer on top of PersistentPlatform. It holds the
 * activity, the purchase service and the two credential providers, and answers device, store,
 * network-type, login and analytics queries. Work that touches views or system services
 * (orientation, notification cancel, cache clearing) is posted to the activity's UI thread as
 * small Runnable tasks. Clipboard writes go through the libGDX Android handler. Push prompts, time
 * sync and saveState only act in network-type 6 builds.
 */
package app.platform;

import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import h.oauth.FacebookService;
import h.store.AmazonInstallerCheck;
import ui.textdialog.EditTextDialog;
import app.GameCanvas;
import app.platform.billing.PurchaseService;
import config.BuildConfig;
import tbs.util.AndroidUtil;
import tbs.util.DeviceInfoBuilder;
import calnenix.AdManager;
import calnenix.audio.UiFactory;
import calnenix.account.AccountRequest;
import calnenix.game.session.NotificationTypes;
import calnenix.game.session.SavedValues;
import calnenix.scene.player.PushNotificationScene;

public abstract class AndroidPlatform extends PersistentPlatform {
  /**
   * Package-visible so that the posted Runnable tasks can reach the activity.
   */
  final TbsGameActivity activity;
  /**
   * Computed once in the constructor from device info; getDeviceId returns it with an and: prefix.
   */
  private final String uniqueId;
  /**
   * Filled from AndroidUtil.getDpi, so getVersionCode returns that value.
   */
  private final int appVersionCode;
  private final PurchaseService subscriptionInfo;
  private final CredentialProvider facebook;
  private final CredentialProvider google;
  /**
   * Stays null until setTracker runs; until then the analytics methods skip the tracker step.
   */
  private Tracker tracker;
  /**
   * getAppVersion returns this field; it stays n/a until setScreenName is called.
   */
  private String screenName = "n/a";
  /**
   * Created lazily by getTextEditor on first use and reused after that.
   */
  private TextInputDialog textEditor;

  public AndroidPlatform(TbsGameActivity activity, BuildConfig config, PurchaseService subscriptionInfo, CredentialProvider facebook, CredentialProvider google) {
    super(config);
    this.activity = activity;
    this.subscriptionInfo = subscriptionInfo;
    uniqueId = DeviceInfoBuilder.buildDeviceInfo(activity);
    appVersionCode = AndroidUtil.getDpi(activity);
    this.facebook = facebook;
    this.google = google;
  }

  @Override
  public String getAppVersion() {
    return screenName;
  }

  /**
   * Only network-type 6 builds ask for push. The player's stored request time defaults to 0, so a
   * player who never got a request gives now minus 0, which is larger than any expiryMillis below
   * the current epoch time.
   */
  public boolean shouldRequestPush() {
    if (!BuildConfig.networkType6Build) {
      return false;
    }
    long lNow = System.currentTimeMillis();
    long lRequesteds = UiFactory.getCanvas().loggedPlayer.getLong("PushNotificationRequestedLastTimeMillis", 0L);
    return lNow - lRequesteds > expiryMillis;
  }

  public Tracker getTracker() {
    return tracker;
  }

  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  /**
   * Only Facebook and Google map to providers; every other method, Guest included, gets null.
   */
  public CredentialProvider getAuthProvider(LoginMethod method) {
    switch (method) {
      case Facebook:
        return facebook;
      case Google:
        return google;
      default:
        return null;
    }
  }

  /**
   * Guest is checked before the provider lookup because it has no provider. A method without a
   * provider yields null credentials.
   */
  public OAuthCredentials getCredentials(LoginMethod method) {
    if (method == LoginMethod.Guest) {
      return createGuestSession();
    }
    CredentialProvider lProvider = getAuthProvider(method);
    return lProvider == null ? null : lProvider.getCredentials();
  }

  @Override
  public boolean isSuspended() {
    boolean reachable;
    try {
      // The host lookup only succeeds with network access
      reachable = !InetAddress.getByName("www.google.com").equals("");
    }
    catch (UnknownHostException e) {
      e.printStackTrace();
      return false;
    }
    return reachable;
  }

  @Override
  public boolean isTimeUnsynced() {
    // Outside network-type 6 builds, time is never reported as unsynced.
    if (BuildConfig.networkType6Build) {
      return super.isTimeUnsynced();
    }
    return false;
  }

  @Override
  public void saveState() {
    // This only attaches TurnAlertListener to a new request; the method itself does not send the
    // request.
    if (BuildConfig.networkType6Build) {
      AccountRequest lRequest = new AccountRequest();
      lRequest.addListener(new TurnAlertListener(this, lRequest));
    }
  }

  @Override
  public void clearCache() {
    activity.runOnUiThread(new ClearCacheTask(this));
  }

  @Override
  public String getDeviceId() {
    return "and:" + uniqueId;
  }

  @Override
  public String getPlatformId() {
    return "android.calnenix";
  }

  @Override
  public byte getNetworkType() {
    // Build flags are checked in order, 5 and then 6. Otherwise the installer check gives 1 for an
    // Amazon install and 0 for any other.
    if (BuildConfig.networkType5Build) {
      return 5;
    }
    if (BuildConfig.networkType6Build) {
      return 6;
    }
    return AmazonInstallerCheck.isAmazonInstalled(activity) ? (byte)1 : (byte)0;
  }

  @Override
  public char getLetterCode() {
    return 'a';
  }

  @Override
  public byte getPlatformType() {
    return (byte) 1;
  }

  @Override
  public String getSessionId() {
    return "android";
  }

  @Override
  public TextInputDialog getTextEditor() {
    if (textEditor == null) {
      textEditor = new EditTextDialog(activity);
    }
    return textEditor;
  }

  @Override
  public String getUniqueId() {
    return uniqueId;
  }

  @Override
  public int getVersionCode() {
    return appVersionCode;
  }

  @Override
  public String getLocalizedName(String name) {
    return name;
  }

  @Override
  public void onVideoShown(AdManager.AdNetwork network) {
  }

  @Override
  public void setRetryCount(int reConnectCounter) {
  }

  @Override
  public void setLanguage(String lang) {
    Tracker lTracker = getTracker();
    if (lTracker != null) {
      try {
        lTracker.setScreenName(lang);
      }
      catch (Throwable t) {
        Log.e("GoogleAnalytics", "analyticsSetScreenName", t);
      }
    }
  }

  @Override
  public void logAnalyticsEventWithParams(String eventName, Map<String, String> params) {
    activity.logAnalyticsEventWithParams(eventName, params);
  }

  @Override
  public String getStoreUrl() {
    // The store link follows the installer: Amazon installs get the Amazon app-store scheme and
    // all others the Play market scheme.
    if (AmazonInstallerCheck.isAmazonInstalled(activity)) {
      return "amzn://apps/android?p=" + activity.getPackageName();
    }
    return "market://details?id=" + activity.getPackageName();
  }

  @Override
  public boolean isMuted() {
    // True when the OS major version is 7 or higher.
    return getOperatingSystem().getMajor() >= 7;
  }

  @Override
  public boolean isConnected() {
    // Each call starts Flurry setup on the activity, and the method always reports connected.
    activity.setupFlurry();
    return true;
  }

  @Override
  public boolean isSubscriptionSupported() {
    // Without a purchase service, subscriptions count as unsupported instead of throwing.
    return getPurchaseService() != null && getPurchaseService().isSubscriptionsEnabled();
  }

  public void setActivityOrientation(int screenOrientation) {
    activity.runOnUiThread(new OrientationTask(this, screenOrientation));
  }

  @Override
  public void reset() {
    // Nothing happens while time is unsynced. When a push request is due, the current time is
    // saved under key 58 before the push dialog opens.
    if (this.isTimeUnsynced()) {
      return;
    }
    if (shouldRequestPush()) {
      SavedValues.saveLong(System.currentTimeMillis(), (byte) 58);
      PushNotificationScene.showPushNotificationDialog();
    }
  }

  @Override
  public void setOrientation(GameCanvas.Orientation orientation) {
    // UNSPECIFIED, ROTATE_NONE and ROTATE_90 map to the values passed to setRequestedOrientation;
    // any other orientation leaves the activity unchanged.
    switch (orientation) {
      case UNSPECIFIED:
        setActivityOrientation(-1);
        break;
      case ROTATE_NONE:
        setActivityOrientation(1);
        break;
      case ROTATE_90:
        setActivityOrientation(0);
        break;
      default:
        break;
    }
  }

  @Override
  public void copyToClipboard(String s) {
    // The post happens only when Gdx.app is an AndroidApplication; otherwise the copy is dropped
    // without notice.
    Application lApp = Gdx.app;
    if (lApp instanceof AndroidApplication) {
      ((AndroidApplication) lApp).handler.post(new ClipboardTask(this, s));
    }
  }


  @Override
  public PurchaseService getPurchaseService() {
    return subscriptionInfo;
  }

  /**
   * Purchases go through the store billing the activity created.
   */
  @Override
  public boolean isPurchaseSupported() {
    return getPurchaseService() != null;
  }

  @Override
  public void onNotification(NotificationTypes.NotificationType notificationType) {
    // Cancels, on the UI thread, the system notification whose id is the type's ordinal.
    activity.runOnUiThread(new CancelNotificationTask(this, notificationType));
  }

  public void setTracker(Tracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void trackEvent(String category, String action, String label, long value) {
    Tracker lTracker = getTracker();

    if (lTracker != null) {
      try {
        // The fixed client id is set before each hit. Label and value are attached only when a
        // label is given.
        lTracker.setClientId(BuildConfig.analyticsClientId);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action);

        if (label != null) {
          eventBuilder.setLabel(label).setValue(value);
        }

        lTracker.send(eventBuilder.build());
      }
      catch (Throwable t) {
        Log.e("GoogleAnalytics", "analyticsSendHit", t);
      }
    }
    // Apart from the tracker, any non-null action is also logged as a named event. With a label,
    // params hold category (empty if null) plus the label mapped to the value: label level with
    // value 3 gives level=3. Without a label, params are empty.
    if (action != null) {
      Map<String, String> lParams = new HashMap<String, String>();
      if (label != null) {
        lParams.put("category", category == null ? "" : category);
        lParams.put(label, "" + value);
      }
      logAnalyticsEventWithParams(action, lParams);
    }
  }

  @Override
  protected void initialize() {
  }

  /**
   * CalneNix and Guest always return true. Facebook needs the flag off, API 15+, no forced Amazon
   * mode and an available service. Google needs no forced Amazon mode and neither network type 5
   * nor 6. Any other method returns false.
   */
  @Override
  public boolean isGuestSession(LoginMethod loginMethod) {
    if (loginMethod == LoginMethod.Facebook) {
      final boolean lValue = !BuildConfig.facebookLoginDisabled && AndroidUtil.isApi15OrLater() && !AmazonInstallerCheck.isForced()
                             && FacebookService.isAvailable();
      return lValue;
    }
    if (loginMethod == LoginMethod.Google) {
      return !AmazonInstallerCheck.isForced() && !BuildConfig.networkType5Build && !BuildConfig.networkType6Build;
    }
    if (loginMethod == LoginMethod.CalneNix) {
      return true;
    }
    return loginMethod == LoginMethod.Guest;
  }

  @Override
  public void login(LoginMethod method, boolean refresh, LoginListener listener) {
    // Guest succeeds at once with a locally created session. A missing provider fails with null
    // credentials. Otherwise refresh picks refreshLogin over login.
    if (method == LoginMethod.Guest) {
      listener.onLoginResult(true, null, getCredentials(method));
    }
    else {
      CredentialProvider lProvider = getAuthProvider(method);
      if (lProvider == null) {
        listener.onLoginResult(false, null, null);
      }
      else if (refresh) {
        lProvider.refreshLogin(listener);
      }
      else {
        lProvider.login(listener);
      }
    }
  }
}
