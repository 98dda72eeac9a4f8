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
import app.scene.sprite.gui.LabeledButton;
import calnenix.AdManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.GameLauncher;
import calnenix.net.game.GameStateRequest;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.HouseBannerDialogScene;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import calnenix.scene.games.GameCategoryList.GameCategory;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;
import config.BuildConfig;
import server.GameServer;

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
    public void dueInterstitialWithNoFillShowsTheGamesOwnBannerOverTheHub() throws Exception {
        GameServer server = new GameServer();
        server.start(0);
        System.setProperty(BuildConfig.SERVER_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
        try {
            AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
            assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
            PlatformServices platform = AppContext.get().getPlatformFacade();
            CalneNixCanvas canvas = UiFactory.getCanvas();
            // Not the first launch on this device: the hub does not start the tutorial on its own,
            // and the ads consent was answered before.
            canvas.firstLaunch = false;
            canvas.settings.adsConsentPending = false;

            // As the ad manager's update asks its network for an interstitial once ads are set up.
            platform.setInitialized(true);
            platform.setVideoShown(AdManager.AdNetwork.Google, true);
            game.framesUntil(10, () -> false);
            assertFalse(platform.isVideoShown(AdManager.AdNetwork.Google));

            // Ana waits for a random opponent and Ben is matched with her; she goes first.
            List<Boolean> done = new ArrayList<>();
            game.logIn("Ana", false, done);
            game.askForRandomOpponent(done);
            game.logIn("Ben", false, done);
            game.askForRandomOpponent(done);
            game.logIn("Ana", true, done);
            assertTrue(game.framesUntil(300, () -> !canvas.currentGamesScene.getGames(GameCategory.PLAYABLE).isEmpty()));

            // She opens the game from the hub as its row does and ends her turn with its button.
            GameStateRequest.LoadConfig config = new GameStateRequest.LoadConfig();
            config.gameId = canvas.currentGamesScene.getGames(GameCategory.PLAYABLE).get(0).id;
            GameLauncher.startRequest(config);
            InGameScene played = game.framesUntilScene(300, InGameScene.class);
            assertNotNull(played);
            assertTrue(game.framesUntil(300, () -> played.getGame().isMyTurn()));
            LabeledButton endTurn = Sprites.buttonWithIcon(played, UiFactory.getInstance().iconSheet.getFrame(36));
            assertTrue(game.framesUntil(300, endTurn::isEffectivelyVisible));
            // The screen settles: its buttons take their corners, as a player sees before tapping.
            game.framesUntil(30, () -> false);
            game.tap(endTurn);
            EndTurnConfirmationDialogScene confirm = game.framesUntilScene(60, EndTurnConfirmationDialogScene.class);
            assertNotNull(confirm);
            game.tap(confirm.confirmButton);

            // The turn is sent with its interstitial due: none was filled, so the game shows its
            // own banner in its place over the hub, and counts no interstitial.
            assertTrue(game.framesUntil(300, () -> !played.getGame().isMyTurn() && !ServerCommand.anyActivity.get()));
            game.framesUntil(30, () -> false);
            assertTrue(SceneManager.getActiveScene() instanceof HouseBannerDialogScene);
            assertTrue(SceneManager.get().getSceneBelow(SceneManager.getActiveScene()) instanceof CurrentGamesScene);
            assertEquals(0, canvas.loggedPlayer.getIntCounter("any_interstitial", 0));
        } finally {
            server.stop();
        }
    }
}
