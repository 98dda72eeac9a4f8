package config;

/**
 * The build's configuration: the switches and links the game reads, and the Android shell's settings
 * (instance fields, read through {@code tbsConfig}). Statics are not final, so a launcher can set them.
 */
public class BuildConfig {

    /** The setting that points the client at its game server. */
    public static final String SERVER_URL_PROPERTY = "calnenix.server.url";
    public static final String SERVER_URL_ENV = "CALNENIX_SERVER_URL";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

    // Settings of the Android shell
    public boolean debugBuild = false;
    public boolean initializedToggleEnabled = true;
    public boolean analyticsEnabled = false;
    public boolean analyticsDryRun = false;
    public String analyticsTrackingId = "UA-00000000-0";
    public String googleClientId = "calnenix.apps.googleusercontent.example";
    public String googleSignInClassName = "app.google.GoogleSignInServiceLauncher";
    public String gcmClassName;
    public String admClassName;

    // Identity and analytics
    public static String authToken;
    public static String userId;
    public static String analyticsClientId = "calnenix";
    public static String flurryApiKey = "calnenix";
    public static String appName = "CalneNix";

    // Build switches
    public static boolean isDesktop = false;
    public static boolean amazonBuild = false;
    public static boolean networkType5Build = false;
    public static boolean networkType6Build = false;
    public static boolean noSubscriptions = false;
    public static boolean billingDisabled = false;
    public static boolean facebookLoginDisabled = false;
    public static boolean IS_OGRES = false;

    // Ads
    public static boolean adsEnabled = true;
    public static boolean rewardedAdsEnabled = true;
    public static boolean iapBackfillEnabled = true;

    // Shop and user interface
    public static boolean showLinks = true;
    public static boolean forumEnabled = true;
    public static boolean askForRating = true;
    public static boolean ratingEnabled = true;
    public static boolean merchStoreEnabled = true;
    public static boolean openUrlEnabled = true;
    public static boolean hideDonations = false;
    public static boolean hideMerchStore = false;
    public static boolean restrictedMode = false;
    public static boolean smallScreen = false;
    public static boolean spareButtonsEnabled = false;
    public static boolean externalLinksEnabled = true;
    public static boolean privacyPolicyEnabled = true;
    public static String privacyPolicyUrl = "http://www.game-site.example/privacy";
    public static Class<?> emulatorScene = null;

    // Themes
    public static boolean singleThemeOnly = false;
    public static int themeCount = 5;
    public static int paletteThemeCount = 5;

    // Editor and developer
    public static boolean mapEditor = false;
    public static boolean devMode = false;
    public static boolean DEV_BUILD = false;
    public static int buildLevel = 1;

    // Rendering
    public static boolean animationsEnabled = true;
    public static boolean EnableAnimatedActions = true;
    public static boolean effectsEnabled = true;
    public static boolean useTint = true;
    public static boolean useUnitIcons = true;
    public static boolean useUnitMapRenderer = false;
    public static boolean soundDisabled = false;
    public static boolean fullAlphaButtons = false;
    public static boolean SKIP_UNIT_TINT = false;
    public static boolean customPolygonBatch = false;

    // Skeleton (Spine) animations and the assets made for them; graphicsEnabled builds the units'
    // skeletons
    public static boolean graphicsEnabled = false;
    public static boolean useSpineAnimations = false;
    public static boolean useSpineTiles = false;
    public static boolean spineEnabled = false;
    public static boolean useSpineTransform = false;
    public static boolean transformedRendering = false;
    public static boolean skeletonAnimations = false;
    public static boolean NEW_GRAPHICS = false;

    /** The game server's root, without a trailing "/": the setting, else this machine. */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = System.getenv(SERVER_URL_ENV);
        }
        if (url == null || url.isEmpty()) {
            url = DEFAULT_SERVER_URL;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The game server's root, ending in "/". */
    public static String getServerUrl() {
        return getBaseUrl() + "/";
    }

    public static String getCalnenixServerUrl() {
        return getServerUrl();
    }

    public static String getOgresServerUrl() {
        return getServerUrl();
    }

    /** Where the ad statistics report is posted. */
    public static String getDefaultTag() {
        return getServerUrl() + "servlet/AdStatistics";
    }

    public static String getFaqUrl() {
        return "http://www.game-site.example/faq";
    }

    public static String getForumUrl() {
        return "http://forum.game-site.example/";
    }

    public static String getTermsUrl() {
        return "http://www.game-site.example/terms";
    }

    public static String getSupportUrl() {
        return "http://www.game-site.example/support";
    }

    public static String getWebsiteUrl() {
        return "http://www.game-site.example/";
    }

    public static String getBuyPageUrl() {
        return "http://www.game-site.example/buy";
    }

    public static String getStorePageUrl() {
        return "http://www.game-site.example/store";
    }

    public static String getDefaultUrl() {
        return "http://www.game-site.example/";
    }

    public static String getAlternateUrl() {
        return "http://forum.game-site.example/";
    }

    public static String getHelpUrl() {
        return "http://www.game-site.example/help";
    }

    public static String getTranslatorUrl() {
        return "http://www.game-site.example/translate?from=%LanguageFrom%&device=%DeviceId%&to=%LanguageTo%";
    }

    public static boolean isBankEnabled() {
        return true;
    }

    public static boolean isBuddyListEnabled() {
        return true;
    }

    public static boolean isIapAvailable() {
        return true;
    }

    public static boolean isCalnenixServer() {
        return !IS_OGRES;
    }

    public static boolean hasMapEditor() {
        return false;
    }

    public static boolean isGreenTheme() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }
}
