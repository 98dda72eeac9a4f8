package calnenix.scene.menu.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

import app.platform.LoginMethod;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.RetryLoginOrPlayOfflineDialogScene;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.games.GameCategoryList;
import calnenix.scene.ingame.InGameScene;
import config.BuildConfig;

/**
 * A new install with no server to reach: the loading stages end on the login-method screen, the
 * guest login fails, "play offline" opens the current-games hub with its OFFLINE section, and on
 * this first launch the hub starts the tutorial.
 */
public class PlayOfflineTest {

    @Test
    public void withNoServerTheGuestPlaysOfflineAndTheFirstLaunchStartsTheTutorial() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(BuildConfig.SERVER_URL_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        SelectLoginMethodScene methods = (SelectLoginMethodScene) app.activeScene();

        app.tap(methods.guestButton);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof RetryLoginOrPlayOfflineDialogScene);
        app.tap(((RetryLoginOrPlayOfflineDialogScene) app.activeScene()).cancelButton);

        // on this first launch the hub opens at once the tutorial, whose first trigger greets with
        // a dialog; the hub stays below it
        String greeting = app.call(() -> canvas.getText(427));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null
                && SceneManager.getActiveScene() instanceof DialogScene
                && greeting.equals(((DialogScene) SceneManager.getActiveScene()).title));
        InGameScene tutorial = (InGameScene) app.call(() -> SceneManager.findScene(InGameScene.class));
        assertTrue(app.call(() -> tutorial.getGame().isTutorial()));
        assertTrue(app.call(() -> SceneManager.isSceneOpen(CurrentGamesScene.class)
                && canvas.currentGamesScene.findLayer(GameCategoryList.GameCategory.OFFLINE) != null));
        assertEquals(LoginMethod.Offline, app.call(() -> canvas.settings.getLoginMode()));
        assertTrue(app.call(() -> canvas.disconnected));
    }
}
