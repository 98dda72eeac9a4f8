package tbs.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import app.platform.ServiceLauncher;

/**
 * By using this class this binary will not run on android < 3.0.
 */
public class ImmersiveModeEnforcer implements ServiceLauncher {
	/**
	 * Installs a listener that re-hides the system UI whenever it comes back. Always returns true.
	 */
	public boolean launchService(Activity activity) {
		Window window = activity.getWindow();
		final View decorView = window.getDecorView();
		
		// Immersive Mode can be disabled by the user by swiping down from the top/bottom of
		// the screen. We register a listener to act upon these events and restore
		// the flags.
		decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveListener(this, decorView, activity));
		return true;
	}
}
