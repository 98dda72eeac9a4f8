/*
 * Stand-in for the myTarget ads of the activity: no ad is ever filled (see NoFillAdsLifecycle).
 */
package android.uniwar;

import app.platform.TbsGameActivity;
import calnenix.AdManager;
import config.BuildConfig;

public class MyTargetAdsLifecycle extends NoFillAdsLifecycle {

    public MyTargetAdsLifecycle(TbsGameActivity activity, BuildConfig config) {
        super(activity, config, AdManager.AdNetwork.MyTarget, "MyTargetAds");
    }

    public void setupAdUnit(AdManager.AdType type) {
        finishSetup(" " + type);
    }
}
