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
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.scene.dialog.HouseBannerDialogScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * No ad network can be had: every ad the game asks for is not filled, and the game hears so; a
 * due interstitial that none filled gives way to the game's own banner.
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
    public void dueInterstitialWithNoFillShowsTheGamesOwnBanner() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        PlatformServices platform = AppContext.get().getPlatformFacade();
        CalneNixCanvas canvas = UiFactory.getCanvas();

        // As the ad manager's update asks its network for an interstitial once ads are set up.
        platform.setInitialized(true);
        platform.setVideoShown(AdManager.AdNetwork.Google, true);
        game.framesUntil(10, () -> false);
        assertFalse(platform.isVideoShown(AdManager.AdNetwork.Google));

        // A turn of an online game ends with its interstitial due: none was filled, so the game
        // shows its own banner in its place and counts no interstitial.
        canvas.adManager.requestAd(new Game(0, GameMode.ONLINE), AdManager.AdPlacement.INTERSTITIAL_END_TURN);
        assertNotNull(game.framesUntilScene(30, HouseBannerDialogScene.class));
        assertEquals(0, canvas.loggedPlayer.getIntCounter("any_interstitial", 0));
    }
}
