package calnenix.scene.games;

import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.scene.Sprites;
import calnenix.scene.menu.offline.OfflineGameMenuScene;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;

/**
 * In the hub's OFFLINE section the row button opens the offline menu, and a mode picked there
 * (against the computer) opens the map selection.
 */
public class OfflineMenuTest {

    @Test
    public void theOfflineRowOpensTheOfflineMenuAndItsModesTheMapSelection() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        CurrentGamesScene hub = OfflineHub.open(app);

        app.tap(app.call(() -> Sprites.button(hub, canvas.getText(1355))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof OfflineGameMenuScene);

        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(109))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectMapOrMissionScene);
    }
}
