/*
 * Stand-in for the Facebook Audience Network ads of the activity: no ad is ever filled (see
 * NoFillAdsLifecycle).
 */
package android.uniwar;

import app.platform.TbsGameActivity;
import calnenix.AdManager;
import config.BuildConfig;

public class FacebookAdsLifecycle extends NoFillAdsLifecycle {

    public FacebookAdsLifecycle(TbsGameActivity activity, BuildConfig config) {
        super(activity, config, AdManager.AdNetwork.Facebook, "FacebookAds");
    }

    public void setupFacebookAudience() {
        finishSetup("");
    }
}
