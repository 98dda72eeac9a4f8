/*
 * Ad-capable Android platform that wraps each ad call in a small Runnable and posts it to the
 * owning activity's UI thread, where the activity does the actual loading or showing. Interstitial
 * download and show calls are skipped until the platform is initialized. Rewarded-video downloads
 * need a debug build or the default network, and rewarded-video showing happens only in debug
 * builds. setDebugMode toggles the keep-screen-on flag and copies the value into the activity
 * config, and hasPendingPurchases reads it back from there.
 */
package app.platform;

import android.os.Build;

import app.platform.billing.PurchaseService;
import config.BuildConfig;
import calnenix.AdManager;

class AdPlatform extends AndroidPlatform {
  final TbsGameActivity owner;

  AdPlatform(TbsGameActivity owner, TbsGameActivity activity, BuildConfig config, PurchaseService subscriptionInfo, CredentialProvider facebook, CredentialProvider google) {
    super(activity, config, subscriptionInfo, facebook, google);
    this.owner = owner;
  }

  @Override
  final public void setVideoShown(AdManager.AdNetwork request, boolean forceShow) {
    if (!isInitialized()) {
      return;
    }
    owner.runOnUiThread(new DownloadInterstitialTask(this, request, forceShow));
  }

  @Override
  public boolean supportsAds() {
    return true;
  }

  @Override
  public boolean isLoggedIn() {
    // The result depends only on the device API level: true up to Lollipop and false above it.
    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
  }

  @Override
  final public void setVideoReady(AdManager.AdNetwork network, boolean defaultNetwork) {
    if (isDebugBuild() || defaultNetwork) {
      owner.runOnUiThread(new DownloadRewardedVideoTask(this, network));
    }
  }

  @Override
  public void postRunnable(Runnable runnable) {
    if (!isDebugBuild()) {
      return;
    }
    owner.runOnUiThread(new ShowRewardedVideoTask(this, runnable));
  }


  @Override
  public void setInitialized(boolean initialized) {
    // The superclass is reached only when the config allows toggling and the value actually
    // changes, so repeating the same value does nothing.
    if (tbsConfig.initializedToggleEnabled && isInitialized() != initialized) {
      super.setInitialized(initialized);

      if (!isInitialized()) {
      }
    }
  }


  @Override
  public void setMuted(boolean enabled) {}

  @Override
  final public String getBaseUrl() {
    // Returns the activity's device notification token; no URL is built here.
    return owner.getDeviceNotificationTokenFromActivity();
  }

  @Override
  public void setDebugMode(boolean on) {
    if (!on) {
      owner.runOnUiThread(new ReleaseWakelockTask(this));
    }
    else {
      owner.runOnUiThread(new AcquireWakelockTask(this));
    }

    // This is written right after the task is posted, so the config can hold the new value before
    // the UI thread has changed the window flag.
    owner.config.useWakelock = on;
  }

  @Override
  public boolean hasPendingPurchases() {
    return owner.config.useWakelock;
  }

  @Override
  public void showRewardedVideo(AdManager.AdNetwork request, Runnable onClosed) {
    if (!isInitialized()) {
      return;
    }
    owner.runOnUiThread(new ShowInterstitialTask(this, request, onClosed));
  }


}
