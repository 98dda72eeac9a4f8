/*
 * Runnable posted by BasePlatform.notifyVideoNotAvailable. When run, it broadcasts the
 * not-available scene event for Google or Facebook and ignores every other network, so scenes hear
 * of the failure on the application thread instead of the caller's thread.
 */
package app.platform;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.AdManager;

class RewardedVideoUnavailableTask implements Runnable {

    final BasePlatform platform;

    final AdManager.AdNetwork provider;

    RewardedVideoUnavailableTask(BasePlatform platform, AdManager.AdNetwork adProvider) {
        this.platform = platform;
        provider = adProvider;
    }

    @Override
    public void run() {
        if (provider == AdManager.AdNetwork.Google) {
            SceneManager.broadcastEvent(Scene.BroadcastEvent.EventType.GOOGLE_REWARDED_VIDEO_NOT_AVAILABLE);
        } else if (provider == AdManager.AdNetwork.Facebook) {
            SceneManager.broadcastEvent(Scene.BroadcastEvent.EventType.FACEBOOK_REWARDED_VIDEO_NOT_AVAILABLE);
        }
    }
}
