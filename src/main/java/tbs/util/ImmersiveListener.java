/*
 * Reacts to system UI visibility changes on the decor view that ImmersiveModeEnforcer registers it
 * on. When the fullscreen bit is clear, it hides the bars again and asks a TbsGameActivity to
 * refresh.
 */
package tbs.util;

import android.app.Activity;
import android.view.View;

import app.GameCanvas;
import app.platform.TbsGameActivity;

class ImmersiveListener implements View.OnSystemUiVisibilityChangeListener {
	
	final ImmersiveModeEnforcer enforcer;
	final View view;
	final Activity activity;
	
	ImmersiveListener(ImmersiveModeEnforcer enforcer, View view, Activity activity) {
		this.enforcer = enforcer;
		this.view = view;
		this.activity = activity;
	}
	
	public void onSystemUiVisibilityChange(int visibility) {
		// The fullscreen flag was cleared: hide the system UI again.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			AndroidUtil.hideSystemUi(view);
			if (activity instanceof TbsGameActivity){
				((TbsGameActivity)activity).refreshScreenAndEnsureImmersiveModeAsync();
			}
		}
		// Runs for every visibility change, including those where the bars stay hidden.
		GameCanvas.setScreenRefreshForced();
	}
}
