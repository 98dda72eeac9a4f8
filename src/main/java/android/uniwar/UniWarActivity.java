package android.uniwar;

import android.os.Bundle;

import app.billing.google.GoogleIapProvider;
import app.platform.TbsGameActivity;
import billing.amazon.AmazonBilling;
import calnenix.audio.UiFactory;
import calnenix.scene.DeepLinkNavigator;
import config.BuildConfig;
import h.store.AmazonInstallerCheck;

/**
 * The game's Android activity. Its configuration is set before onCreate reads it; billing comes
 * from the store that installed the app, and the ad networks are set up once the base activity is.
 */
public class UniWarActivity extends TbsGameActivity {
    /** No Play listing key exists here: the billing stand-in verifies nothing and sells nothing. */
    private static final String NO_BILLING_KEY = "";

    public UniWarActivity() {
        tbsConfig = new BuildConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGoogleAds();
        setupFacebookAudience();
        // A tapped push notification starts the activity with its type and parameters, which
        // the game opens once logged in.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("type")) {
            DeepLinkNavigator.onPushNotification(extras.get("type"), extras.get("param"));
        }
    }

    /**
     * The billing receives the activity callbacks, and is registered with its store here.
     */
    @Override
    protected void createIap() {
        if (AmazonInstallerCheck.isAmazonInstalled(this)) {
            iap = new AmazonIapProvider(this);
        } else {
            iap = new GoogleIapProvider(this, NO_BILLING_KEY);
        }
        iap.androidRegister();
        lifecycleFacades.add(iap);
    }

    /**
     * No push service is registered, so there is no token.
     */
    @Override
    protected String getDeviceNotificationTokenFromActivity() {
        return null;
    }

    /**
     * Amazon billing that pairs a purchase with the payload the shop stored when it was started.
     */
    static class AmazonIapProvider extends AmazonBilling {

        AmazonIapProvider(UniWarActivity activity) {
            super(activity);
        }

        @Override
        protected String getDeveloperPayload(String sku) {
            return UiFactory.getCanvas().loggedPlayer.getStringOrDefault("IAP_PAYLOAD_" + sku, "");
        }
    }
}
