package calnenix.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.Locale;

import calnenix.GdxApplicationListener;
import config.BuildConfig;

/**
 * Starts the game in a desktop window. Like the Android activity, it sets the platform's system
 * properties before the game starts.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        BuildConfig.isDesktop = true;
        setupSystemProperties();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(BuildConfig.appName);
        config.setWindowedMode(540, 960);
        config.useVsync(true);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GdxApplicationListener(new DesktopPlatform(new BuildConfig())), config);
    }

    /**
     * The language, the OS version and the device model, in the forms the Android activity gives
     * them: "EN", "6.1" and "linux-amd64".
     */
    private static void setupSystemProperties() {
        String iso639 = Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
        System.setProperty("tbs.games.iso639", iso639.isEmpty() ? "-" : iso639);

        String osVersion = System.getProperty("os.version", "0.0.0").replaceAll("[^0-9\\.]", "-").split("-")[0];
        System.setProperty("tbs.games.os.version", osVersion);

        String deviceModel = (System.getProperty("os.name") + "-" + System.getProperty("os.arch")).trim().toLowerCase(Locale.ROOT);
        System.setProperty("tbs.games.device.model", deviceModel);
    }
}
