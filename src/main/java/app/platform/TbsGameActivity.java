/*
 * Boots a libGDX game inside an Android activity and wires platform services around it. onCreate
 * requests consent info, has the subclass create billing, then builds sign-in, Facebook, the
 * AdPlatform facade, push registration and analytics before it hosts the game view. Services that
 * launch are added to lifecycleFacades, and each Android lifecycle callback is passed to that list
 * in order; for activity results and back presses, the first facade that returns true consumes the
 * event. Ad requests are routed by AdNetwork to per-network lifecycle objects that are created on
 * first use and then registered as facades too.
 */
package app.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.uniwar.FacebookAdsLifecycle;
import android.uniwar.GoogleAdsLifecycle;
import android.uniwar.MyTargetAdsLifecycle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import billing.AbstractBilling;
import config.BuildConfig;
import h.store.AmazonInstallerCheck;
import h.oauth.FacebookService;
import app.GameCanvas;
import app.scene.SceneManager;
import app.scene.sprite.gui.GuiSettings;
import tbs.util.AndroidUtil;
import tbs.util.CrashReporter;
import calnenix.AdManager;
import calnenix.AdManager.AdNetwork;
import calnenix.AdManager.AdType;
import calnenix.ConsentManager;
import calnenix.GdxApplicationListener;
import calnenix.audio.UiFactory;
import calnenix.scene.ingame.InGameScene;

/**
 * Subclasses supply createIap and the notification token; iap is read by createPlatformFacade
 * after createIap runs, so an implementation that leaves it unset passes null to the facade.
 */
abstract public class TbsGameActivity extends AndroidApplication {
    public static String TAG = "CalneNix-Studio";
    /**
     * Set by showRewardedVideoAdInMainThread before the chosen network shows its video; each call
     * replaces the previous callback.
     */
    public Runnable adRewardedVideoCallbackAfterWatchingSuccessfully;
    public BuildConfig tbsConfig;
    protected AbstractBilling iap;
    protected AndroidPlatform platformFacade;
    protected FirebaseAnalytics mFirebaseAnalytics = null;
    protected AndroidApplicationConfiguration config;
    private CredentialProvider facebook;
    private CredentialProvider google;
    private MyTargetAdsLifecycle myTargetAdsLifecycle = null;
    private FacebookAdsLifecycle facebookAdsLifecycle = null;
    private GoogleAdsLifecycle googleAdsLifecycle = null;
    /**
     * Entries keep the order they were added in: sign-in, then Facebook, then ad lifecycles as
     * they are set up. Lifecycle calls reach them in that order, so earlier entries get first
     * chance to consume activity results and back presses.
     */
    protected List<PlatformCallbacks> lifecycleFacades = new ArrayList<PlatformCallbacks>();
    /**
     * One shared instance, so the immediate post and the delayed post in
     * refreshScreenAndEnsureImmersiveModeAsync run the same task.
     */
    private final Runnable refreshScreenAndEnsureImmersiveModeRunner = new RefreshScreenTask(this);
    // GDPR
    /**
     * The next object to use to request consent.
     */
    ConsentInformation consentInformation;
    /**
     * The next consent form to be used.
     */
    ConsentForm consentForm;

    /**
     * Reads platformFacade, so it must run after createPlatformFacade. A tracker is made only when
     * analytics is enabled and the facade has none yet; any failure is logged and leaves the
     * facade without a tracker.
     */
    private void createAnalyticsTracker() {
        if (!tbsConfig.analyticsEnabled) {
            return;
        }

        if (platformFacade.getTracker() == null) {

            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

                if (tbsConfig.analyticsDryRun) {
                    analytics.setDryRun(true);
                }
                Tracker tracker = analytics.newTracker(tbsConfig.analyticsTrackingId);
                platformFacade.setTracker(tracker);

            } catch (Throwable t) {
                Log.e("GoogleAnalytics", "Initialization", t);
            }
        }
    }

    /**
     * The configuration must exist before initializeForView reads it in onCreate; the wakelock
     * keeps the screen on while the game runs.
     */
    private void createConfig() {
        config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useGyroscope = false;
        config.useCompass = false;
        config.useWakelock = true;
    }

    /**
     * The service is kept and registered as a lifecycle facade only when launchService returns
     * true; on false or an exception the field stays null, and that null is what
     * createPlatformFacade passes on.
     */
    private boolean createFacebookService() {
        try {
            FacebookService facebook = new FacebookService();
            if (facebook.launchService(this)) {
                this.facebook = facebook;
                this.lifecycleFacades.add(this.facebook);
                return true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "Facebook", t);
        }

        return false;
    }

    private boolean createGoogleSignInService() {
        try {
            // The class is loaded by the name held in the config, so a missing class, a wrong type
            // or a failing launch is caught and logged, and the method returns false with google
            // left null. The instance is cast to both ServiceLauncher and CredentialProvider, so
            // the named class must implement both.
            ServiceLauncher creator = (ServiceLauncher) Class.forName(tbsConfig.googleSignInClassName).newInstance();
            if (creator.launchService(this)) {
                this.google = (CredentialProvider) creator;
                this.lifecycleFacades.add(this.google);
                return true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "GoogleSignIn", t);
        }

        return false;
    }

    protected abstract void createIap();

    private void createPlatformFacade() {
        platformFacade = new AdPlatform(
                this,
                this,
                tbsConfig,
                iap,
                this.facebook,
                this.google
        );
    }

    /**
     * Google and Facebook call their lifecycle objects with no null check, so setupGoogleAds or
     * setupFacebookAudience must have run first. MyTarget is set up on demand, and only when its
     * rewarded-video allocation is above zero; an allocation of 0 skips the download.
     */
    final void downloadRewardedVideoAdInMainThread(AdNetwork mediationNetwork) {
        if (mediationNetwork == AdNetwork.Google) {
            googleAdsLifecycle.downloadRewardedVideoAdInMainThread();
            // A placement event is logged for every Google or Facebook download request; MyTarget
            // requests log none here.
            AdManager.get().logEvent(AdManager.placementId(AdNetwork.Google, AdType.REWARDED_VIDEO));
        } else if (mediationNetwork == AdNetwork.Facebook) {
            facebookAdsLifecycle.downloadRewardedVideoAdInMainThread();
            AdManager.get().logEvent(AdManager.placementId(AdNetwork.Facebook, AdType.REWARDED_VIDEO));
        } else if (mediationNetwork == AdNetwork.MyTarget) {
            int rewardedAllocation = AdManager.get().getAllocation(mediationNetwork, AdType.REWARDED_VIDEO);
            if (rewardedAllocation > 0) {
                setupMyTarget(AdType.REWARDED_VIDEO);
                myTargetAdsLifecycle.downloadRewardedVideoAdInMainThread();
            }
        }
    }

    /**
     * Same pattern as the sign-in loader: class named by config, its launch result returned, and
     * any failure logged as false.
     */
    private boolean registerForADM() {
        try {
            ServiceLauncher launcher = (ServiceLauncher) Class.forName(tbsConfig.admClassName).newInstance();
            return launcher.launchService(this);
        } catch (Throwable t) {
            Log.e(TAG, "ADM", t);
        }

        return false;
    }

    private boolean registerForGCM() {
        try {
            ServiceLauncher launcher = (ServiceLauncher) Class.forName(tbsConfig.gcmClassName).newInstance();
            return launcher.launchService(this);
        } catch (Throwable t) {
            Log.e(TAG, "GCM", t);
        }

        return false;
    }

    /**
     * Installs forced to the Amazon path use ADM, all others GCM. The facade's screen name is set
     * to the service used only when registration succeeds; a failure leaves it untouched.
     */
    private void registerForPushNotification() {
        if (AmazonInstallerCheck.isForced()) {
            if (registerForADM()) {
                platformFacade.setScreenName("ADM");
            }
        } else if (registerForGCM()) {
            platformFacade.setScreenName("GCM");
        }
    }

    private void setupSystemProperties() {
        /*
         * Set some platform specific system properties that can be used by the core
         * library.
         */
        try {
            {
                Locale currentLocale = this.getResources().getConfiguration().locale;
                // Example: locale en_US gives "EN_US", which is cut to "EN"; a null locale gives
                // "-".
                String iso639 = (currentLocale == null) ? "-" : currentLocale.toString().toUpperCase();
                if (iso639.length() > 2) {
                    iso639 = iso639.substring(0, 2);
                }
                System.setProperty("tbs.games.iso639", iso639);
            }
            {
                String androidVersion = android.os.Build.VERSION.RELEASE;
                if (androidVersion != null) {
                    // Any character other than a digit or dot becomes "-", and only the text
                    // before the first "-" is kept. Example: "7.1.2 beta" becomes "7.1.2-----" and
                    // then "7.1.2".
                    androidVersion = androidVersion.replaceAll("[^0-9\\.]", "-").split("-")[0];
                } else {
                    androidVersion = "0.0.0";
                }
                System.setProperty("tbs.games.os.version", androidVersion);
            }
            {
                // Example: brand "Google" and model "Pixel 5" give "google-pixel 5"; inner spaces
                // are kept.
                String deviceModel = (android.os.Build.BRAND + "-" + android.os.Build.MODEL).trim().toLowerCase();
                System.setProperty("tbs.games.device.model", deviceModel);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Google and Facebook are skipped without a message when their lifecycle objects have not been
     * created. MyTarget is created if needed and its interstitial unit is set up before it is
     * shown.
     */
    final void showInterstitialAdInMainThread(AdNetwork mediationNetwork, Runnable onAdClosedCallback) {
        if (mediationNetwork == AdNetwork.Google) {
            if (googleAdsLifecycle != null) {
                googleAdsLifecycle.showInterstitialAdInMainThread(onAdClosedCallback);
            }
        } else if (mediationNetwork == AdNetwork.Facebook) {
            if (facebookAdsLifecycle != null) {
                facebookAdsLifecycle.showInterstitialAdInMainThread(onAdClosedCallback);
            }
        } else if (mediationNetwork == AdNetwork.MyTarget) {
            setupMyTarget(AdType.INTERSTITIAL);
            myTargetAdsLifecycle.showInterstitialAdInMainThread(onAdClosedCallback);
        }
    }

    /**
     * Does nothing when no canvas exists. The network is picked with the weighted ratio ignored.
     * Google is shown without a download check, while Facebook and MyTarget are shown only if the
     * facade reports their video as downloaded; if none matches, no video is shown but the
     * callback is still stored.
     */
    final void showRewardedVideoAdInMainThread(final Runnable callbackAfterWatchingSuccessfully) {
        if (UiFactory.getCanvas() != null) {
            boolean ignoreWeightedRatio = true;
            AdNetwork mediationNetwork = UiFactory.getCanvas().adManager.pickRewardedNetwork(ignoreWeightedRatio);
            Log.i(TAG, "showRewardedVideoAd called");
            adRewardedVideoCallbackAfterWatchingSuccessfully = callbackAfterWatchingSuccessfully;
            if (mediationNetwork == AdNetwork.Google) {
                googleAdsLifecycle.showRewardedVideoAdInMainThread();
            } else if (mediationNetwork == AdNetwork.Facebook && platformFacade.isVideoDownloaded(AdNetwork.Facebook)) {
                facebookAdsLifecycle.showRewardedVideoAdInMainThread();
            } else if (mediationNetwork == AdNetwork.MyTarget && platformFacade.isVideoDownloaded(AdNetwork.MyTarget)) {
                setupMyTarget(AdType.REWARDED_VIDEO);
                myTargetAdsLifecycle.showRewardedVideoAdInMainThread();
            }
        }
    }

    /**
     * Like the rewarded download, except Google and Facebook are null-checked; MyTarget needs an
     * interstitial allocation above zero.
     */
    public void downloadInterstitialAdInMainThread(AdNetwork mediationNetwork, boolean onSceneShow) {
        if (mediationNetwork == AdNetwork.Google) {
            if (googleAdsLifecycle != null) {
                googleAdsLifecycle.downloadInterstitialAdInMainThread(onSceneShow);
            }
        } else if (mediationNetwork == AdNetwork.Facebook) {
            if (facebookAdsLifecycle != null) {
                facebookAdsLifecycle.downloadInterstitialAdInMainThread(onSceneShow);
            }
        } else if (mediationNetwork == AdNetwork.MyTarget) {
            int interstitialAllocation = AdManager.get().getAllocation(mediationNetwork, AdType.INTERSTITIAL);
            if (interstitialAllocation > 0) {
                setupMyTarget(AdType.INTERSTITIAL);
                myTargetAdsLifecycle.downloadInterstitialAdInMainThread(onSceneShow);
            }
        }
    }

    public AndroidPlatform getPlatformFacade() {
        return platformFacade;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The first facade that returns true consumes the result, and both super and the
            // forced refresh are skipped. An exception from any facade ends the loop, and the
            // result then goes to super.
            for (PlatformCallbacks facade : this.lifecycleFacades) {
                if (facade.androidOnActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "IAP", t);
        }

        // Calling the super method

        super.onActivityResult(requestCode, resultCode, data);

        // Forcing to update screen.
        GameCanvas.setScreenRefreshForced();
    }

    @Override
    public void onBackPressed() {
        // Each facade has its own try, so a throwing facade is logged and the next one is still
        // asked before super handles the press.
        for (PlatformCallbacks facade : lifecycleFacades) {
            try {
                if (facade.androidOnBackPressed()) {
                    return;
                }
            } catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or other change can drop immersive mode, so the screen is refreshed and the
        // mode applied again.
        refreshScreenAndEnsureImmersiveModeAsync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CrashReporter.getInstance().install(this);
        super.onCreate(savedInstanceState);

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.consentInformation = consentInformation;

        ConsentDebugSettings adConfig = new ConsentDebugSettings.Builder(this).setDebugGeography(1).build();
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        builder.setConsentDebugSettings(adConfig);
        builder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters params = builder.build();


        // The request is asynchronous; both listeners receive this activity, and the rest of
        // onCreate continues without waiting for the result.
        consentInformation.requestConsentInfoUpdate(this, params, new ConsentInfoSuccessListener(this), new ConsentInfoFailureListener(this));

        // Must come before createPlatformFacade, which passes iap to AdPlatform.
        createIap();

        // Putting application in full-screen mode:
        AndroidUtil.activateImmersiveFullScreen(this);
        // Setup these system properties before creating display-surface
        setupSystemProperties();
        createConfig();
        // Both services must be created before createPlatformFacade, which captures the facebook
        // and google fields as they are at that moment.
        createGoogleSignInService();
        createFacebookService();
        createPlatformFacade();
        registerForPushNotification();
        // Runs after the facade exists, because the tracker is stored on it.
        createAnalyticsTracker();
        setupFlurry();
        setupFirebase();

        RelativeLayout layout = new RelativeLayout(this);
        // The game listener gets the fully built facade, and the view uses the configuration from
        // createConfig, so this has to come after every setup step above.
        View libGdx = initializeForView(new GdxApplicationListener(platformFacade), config);
        layout.addView(libGdx);
        setContentView(layout);

    }

    @Override
    protected void onDestroy() {
        // Undoes the install made at the start of onCreate before the facades are torn down.
        CrashReporter.getInstance().restore();
        for (PlatformCallbacks facade : lifecycleFacades) {
            try {
                facade.androidOnDestroy();
            } catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any in-game record is submitted before the facades are paused.
        InGameScene inGameScene = (InGameScene) SceneManager.findScene(InGameScene.class);
        if(inGameScene != null) {
            inGameScene.submitGameRecord();
        }
        for (PlatformCallbacks facade : lifecycleFacades) {
            try {
                facade.androidOnPause();
            } catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        for (PlatformCallbacks facade : lifecycleFacades) {
            try {
                facade.androidOnResume();
            } catch (Throwable t) {
                Log.e(TAG, "IAP", t);
            }
        }

        refreshScreenAndEnsureImmersiveModeAsync();
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (PlatformCallbacks facade : lifecycleFacades) {
            try {
                facade.androidOnStart();
            } catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Spooky analytics are reported only when the GUI settings are the UiFactory kind and a
        // canvas exists.
        if(GuiSettings.get() instanceof UiFactory) {
            if (UiFactory.getCanvas() != null) {
                UiFactory.getCanvas().reportSpookyAnalytics();
            }
        }

        for (PlatformCallbacks facade : lifecycleFacades) {
            try {
                facade.androidOnStop();
            } catch (Throwable t) {
                Log.e(TAG, "", t);
            }
        }

    }

    /**
     * Called when the user touches the screen, or for when hardware keys are
     * pressed. Forcing screen to be redrawn in both cases.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        GameCanvas.setScreenRefreshForced();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshScreenAndEnsureImmersiveModeAsync();
        }
    }

    /**
     * Posting the same task now and again 500 ms later reapplies the screen state after the system
     * has finished its own changes.
     */
    public void refreshScreenAndEnsureImmersiveModeAsync() {
        // Forcing the screen to be refreshed, once now and once again after a delay
        handler.post(refreshScreenAndEnsureImmersiveModeRunner);
        handler.postDelayed(refreshScreenAndEnsureImmersiveModeRunner, 500);
    }

    /**
     * The Facebook lifecycle is created and registered as a facade only once;
     * setupFacebookAudience then runs on every call.
     */
    protected void setupFacebookAudience() {
        if (facebookAdsLifecycle == null) {
            facebookAdsLifecycle = new FacebookAdsLifecycle(this, tbsConfig);
            lifecycleFacades.add(facebookAdsLifecycle);
        }
        facebookAdsLifecycle.setupFacebookAudience();
    }

    protected void setupFlurry() {
        // Initialize Flurry Analytics
        String apiKey = AmazonInstallerCheck.isForced() ? "FLURRY_API_KEY_PLACEHOLDER" : BuildConfig.flurryApiKey;
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, apiKey);
    }

    protected void setupFirebase() {

    }

    /**
     * Same lazy pattern as the Facebook setup: created and registered once, setup run on every
     * call.
     */
    protected void setupGoogleAds() {
        if (googleAdsLifecycle == null) {
            googleAdsLifecycle = new GoogleAdsLifecycle(this, tbsConfig);
            lifecycleFacades.add(googleAdsLifecycle);
        }
        googleAdsLifecycle.setupGoogleAds();
    }

    /**
     * Same lazy pattern; the ad unit for the given type is set up on each call, so interstitial
     * and rewarded units share one lifecycle object.
     */
    protected void setupMyTarget(AdType type) {
        if (myTargetAdsLifecycle == null) {
            myTargetAdsLifecycle = new MyTargetAdsLifecycle(this, tbsConfig);
            lifecycleFacades.add(myTargetAdsLifecycle);
        }
        myTargetAdsLifecycle.setupAdUnit(type);
    }

    /**
     * Must be overridden by the subclass.
     */
    protected abstract String getDeviceNotificationTokenFromActivity();

    public void logAnalyticsEventWithParams(String event, Map<String, String> params) {

        // The Firebase step runs only when mFirebaseAnalytics is set; each parameter is copied
        // into the Bundle as a string.
        if (mFirebaseAnalytics != null) {

            Bundle bundle = new Bundle();
            for (String key : params.keySet()
            ) {
                bundle.putString(key, params.get(key));
            }

            String eventName = event;
            // Names longer than 40 characters are cut to their first 39, so a 45-character name
            // reaches Firebase as 39; the Flurry call below still uses the full name.
            if (eventName.length() > 40) {
                eventName = eventName.substring(0, 39);
            }
            mFirebaseAnalytics.logEvent(eventName, bundle);
            Log.d(TAG, "Sending event " + event + " with params: " + params.toString());
        }

        try {
            // Flurry receives the event only when the consent manager allows ads, and any failure
            // there is logged without affecting the Firebase step above.
            if (ConsentManager.getInstance().isAdsAllowed()) {
                FlurryAgent.setUserId(BuildConfig.userId);
                FlurryAgent.logEvent(event, params);
            }
        } catch (Throwable t) {
            Log.e("FlurryAnalytics", "logEvent", t);
        }
    }

    /**
     * Both listeners receive this activity, so the loaded form or the failure is handled through
     * it.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                TbsGameActivity.this,
                new ConsentFormLoadListener(this),
                new ConsentFormLoadFailureListener(this)
        );
    }
}
