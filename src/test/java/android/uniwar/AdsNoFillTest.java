package android.uniwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppContext;
import app.platform.PlatformServices;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.AdManager;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * No ad network can be had: every ad the game asks for is not filled, and the game hears so; a
 * shown ad that never came rewards nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AdsNoFillTest {

    @Test
    public void rewardedVideoRequestEndsNotAvailable() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        List<Scene.BroadcastEvent.EventType> heard = new ArrayList<>();
        SceneManager.get().addListener(event -> heard.add(event.type));
        PlatformServices platform = AppContext.get().getPlatformFacade();

        // As the ad manager asks for a rewarded video of its network.
        platform.setVideoReady(AdManager.AdNetwork.Google, true);

        assertTrue(game.framesUntil(60, () -> !heard.isEmpty()));
        assertEquals(Scene.BroadcastEvent.EventType.GOOGLE_REWARDED_VIDEO_NOT_AVAILABLE, heard.get(0));
        assertFalse(platform.isVideoDownloaded(AdManager.AdNetwork.Google));
        assertFalse(platform.isAdAvailable());
    }

    @Test
    public void interstitialThatNeverCameRewardsNothing() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        PlatformServices platform = AppContext.get().getPlatformFacade();
        boolean[] closed = {false};

        // As the ad manager shows its due interstitial.
        platform.setInitialized(true);
        platform.showRewardedVideo(AdManager.AdNetwork.Google, () -> closed[0] = true);
        game.framesUntil(60, () -> closed[0]);

        assertFalse(closed[0]);
        assertTrue(SceneManager.getActiveScene() instanceof SelectLoginMethodScene);
    }
}
