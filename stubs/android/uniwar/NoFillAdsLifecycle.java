/*
 * Stand-in for the ads of one network of the activity: no ad SDK can be had here, so no ad is ever
 * filled. Every load ends as a failed load and every show finds no ad, and the platform is told,
 * as the SDK's failure callbacks would.
 */
package android.uniwar;

import android.content.Intent;
import android.util.Log;

import app.platform.PlatformCallbacks;
import app.platform.TbsGameActivity;
import calnenix.AdManager;
import config.BuildConfig;

abstract class NoFillAdsLifecycle implements PlatformCallbacks {
    private final TbsGameActivity activity;
    private final BuildConfig config;
    private final AdManager.AdNetwork network;
    private final String tag;
    private boolean setUp;

    NoFillAdsLifecycle(TbsGameActivity activity, BuildConfig config, AdManager.AdNetwork network, String tag) {
        this.activity = activity;
        this.config = config;
        this.network = network;
        this.tag = tag;
    }

    void finishSetup(String detail) {
        setUp = true;
        Log.d(tag, "set up" + detail + (config.debugBuild ? " (debug build)" : ""));
    }

    public void downloadRewardedVideoAdInMainThread() {
        Log.d(tag, "rewarded video: no fill");
        activity.getPlatformFacade().setVideoDownloaded(network, false);
        activity.getPlatformFacade().notifyVideoNotAvailable(network);
    }

    public void showRewardedVideoAdInMainThread() {
        Log.d(tag, "rewarded video: none loaded");
        activity.getPlatformFacade().notifyVideoNotAvailable(network);
    }

    public void downloadInterstitialAdInMainThread(boolean onSceneShow) {
        Log.d(tag, "interstitial: no fill");
        activity.getPlatformFacade().recordVideoShown(network, false);
    }

    /**
     * No interstitial is loaded, so none is shown and none is closed.
     */
    public void showInterstitialAdInMainThread(Runnable onAdClosedCallback) {
        Log.d(tag, "interstitial: none loaded" + (setUp ? "" : ", not set up"));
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
