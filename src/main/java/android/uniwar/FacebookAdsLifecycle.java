/*
 * Stand-in for the Facebook Audience Network ads of the activity: no ad SDK can be had here, so no ad is ever
 * filled. Every load ends as a failed load and every show finds no ad, and the platform is told,
 * as the SDK's failure callbacks would.
 */
package android.uniwar;

import android.content.Intent;
import android.util.Log;

import app.platform2.PlatformCallbacks;
import app.platform2.TbsGameActivity;
import calnenix.AdManager;
import config.BuildConfig;

public class FacebookAdsLifecycle implements PlatformCallbacks {
    private static final String TAG = "FacebookAds";
    private static final AdManager.AdNetwork NETWORK = AdManager.AdNetwork.Facebook;

    private final TbsGameActivity activity;
    private final BuildConfig config;
    private boolean setUp;

    public FacebookAdsLifecycle(TbsGameActivity activity, BuildConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void setupFacebookAudience() {
        setUp = true;
        Log.d(TAG, "set up" + (config.debugBuild ? " (debug build)" : ""));
    }

    public void downloadRewardedVideoAdInMainThread() {
        Log.d(TAG, "rewarded video: no fill");
        activity.getPlatformFacade().setVideoDownloaded(NETWORK, false);
        activity.getPlatformFacade().notifyVideoNotAvailable(NETWORK);
    }

    public void showRewardedVideoAdInMainThread() {
        Log.d(TAG, "rewarded video: none loaded");
        activity.getPlatformFacade().notifyVideoNotAvailable(NETWORK);
    }

    public void downloadInterstitialAdInMainThread(boolean onSceneShow) {
        Log.d(TAG, "interstitial: no fill");
        activity.getPlatformFacade().setVideoShown2(NETWORK, false);
    }

    /**
     * No interstitial is loaded, so none is shown and none is closed.
     */
    public void showInterstitialAdInMainThread(Runnable onAdClosedCallback) {
        Log.d(TAG, "interstitial: none loaded" + (setUp ? "" : ", not set up"));
    }

    @Override
    public boolean androidOnActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean androidOnBackPressed() {
        return false;
    }

    @Override
    public void androidOnDestroy() {
    }

    @Override
    public void androidOnPause() {
    }

    @Override
    public void androidOnResume() {
    }

    @Override
    public void androidOnStart() {
    }

    @Override
    public void androidOnStop() {
    }

    @Override
    public void androidRegister() {
    }
}
