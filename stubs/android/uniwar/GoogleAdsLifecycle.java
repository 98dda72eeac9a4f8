/*
 * Stand-in for the Google (AdMob) ads of the activity: no ad is ever filled (see
 * NoFillAdsLifecycle).
 */
package android.uniwar;

import app.platform.TbsGameActivity;
import calnenix.AdManager;
import config.BuildConfig;

public class GoogleAdsLifecycle extends NoFillAdsLifecycle {

    public GoogleAdsLifecycle(TbsGameActivity activity, BuildConfig config) {
        super(activity, config, AdManager.AdNetwork.Google, "GoogleAds");
    }

    public void setupGoogleAds() {
        finishSetup("");
    }
}
