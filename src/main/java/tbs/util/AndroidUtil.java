package tbs.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.platform.ServiceLauncher;

public class AndroidUtil {

    /**
     * Read once when the class loads.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Get Android API version
     */
    public static int getSdkVersion() {
        return sdkVersion;
    }

    public static boolean isApi15OrLater() {
        return sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

	/**
	 * Hide the system UI
	 * When API level is 19 or above, it hides both the navigation bar and the status bar
	 * @param decorView
	 */
	public static void hideSystemUi(View decorView) {
		int sdkVersion = getSdkVersion();
		// The immersive-sticky flags are only used from level 19. The call goes through
		// reflection, and a failure is only printed, leaving the UI unchanged.
		if (sdkVersion >= 19) {
			/**
			 *  When using the HIDE bars flag, your app can hide the navigation bar, status bar, or both.
			 *  When these bars are hidden, your activity continues to receive all touch events.
			 *  Users can reveal the hidden bars by swiping inward from the edge of the screen
			 */
			try {
				Method method = decorView.getClass().getMethod("setSystemUiVisibility", int.class);
				method.invoke(decorView, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			} catch (Throwable t) {
				System.err.println("SurfaceView.setSystemUiVisibility(HIDDEN) not available on API level " + sdkVersion);
			}
		}
	}

    public static boolean isApi14OrLater() {
        return sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isApi16OrLater() {
        return sdkVersion >= Build.VERSION_CODES.JELLY_BEAN;
    }

	public static void setFullScreen(Activity activity, boolean fullscreen) {
		Window window = activity.getWindow();
		if (fullscreen) {
			// Must run before the activity's content is set, or the platform rejects the feature
			// request.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

			int fullscreenFlags = 0
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;

			window.setFlags(fullscreenFlags, fullscreenFlags);
			// FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN, so it is cleared.
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		View decorView = window.getDecorView();
		// hideSystemUi acts only from level 19, so levels 16 to 18 pass through without a change.
		if (isApi16OrLater()) {
			hideSystemUi(decorView);
		}
	}



	public static void activateImmersiveFullScreen(Activity activity) {
		setFullScreen(activity, true);

		int sdkVersion = getSdkVersion();
		// The enforcer is loaded by name, so its API 11 listener type is only resolved on devices
		// that have it. Errors are logged, not thrown.
		if (sdkVersion >= 11) {
			try {
				Class<?> clazz = Class.forName("tbs.util.ImmersiveModeEnforcer");
				ServiceLauncher launcher = (ServiceLauncher)clazz.newInstance();
				launcher.launchService(activity);
			} catch (Throwable t) {
				Log.e("TBS", "activateImmersiveFullScreen", t);
			}
		}
	}


	/**
	 * From API 14 this uses the mean of the physical xdpi and ydpi, for example (400.5+401.5)/2 =
	 * 401. Results below 20 fall back to densityDpi.
	 */
	public static int getDpi(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float mXDPI = (dm.xdpi + dm.ydpi) / 2;
		float densDPI = dm.densityDpi;
		int dpi = AndroidUtil.isApi14OrLater() ? (int) mXDPI : (int) densDPI;

		if(dpi<20) {
			dpi = (int)densDPI;
		}
		Log.i("TBS", "DisplayMetrics xdpi:" + dm.xdpi + ", ydpi:" + dm.ydpi + ", densityDpi:" + densDPI + ", DPI USED:" + dpi);
		return dpi;
	}
}
