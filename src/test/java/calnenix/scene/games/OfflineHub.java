package calnenix.scene.games;

import java.net.ServerSocket;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.RetryLoginOrPlayOfflineDialogScene;
import config.BuildConfig;

/**
 * Takes a started game to the current-games hub as a player with no server does: the guest login
 * fails and the player picks "play offline". Not a first launch, so the hub does not start the
 * tutorial. Call before anything else of the test.
 */
public final class OfflineHub {

    private OfflineHub() {
    }

    public static CurrentGamesScene open(HeadlessGame app) throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(BuildConfig.SERVER_URL_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        CalneNixCanvas canvas = app.canvas();
        app.run(() -> canvas.firstLaunch = false);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(485))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof RetryLoginOrPlayOfflineDialogScene);
        app.tap(((RetryLoginOrPlayOfflineDialogScene) app.activeScene()).cancelButton);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CurrentGamesScene);
        return (CurrentGamesScene) app.activeScene();
    }
}
