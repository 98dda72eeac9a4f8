package calnenix.scene.games;

import java.net.ServerSocket;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.game.session.Game;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.RetryLoginOrPlayOfflineDialogScene;
import calnenix.scene.ingame.InGamePauseMenuScene;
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

    /** Leaves the game through its pause menu's button 215, confirming where asked, back to the hub. */
    public static void leave(HeadlessGame app, Game game, CurrentGamesScene hub) throws Exception {
        CalneNixCanvas canvas = app.canvas();
        app.run(() -> SceneManager.pushScene(new InGamePauseMenuScene(game)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGamePauseMenuScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(215))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmationDialogScene
                || SceneManager.getActiveScene() == hub);
        if (app.activeScene() instanceof ConfirmationDialogScene) {
            app.tap(((ConfirmationDialogScene) app.activeScene()).confirmButton);
        }
        app.waitUntil(() -> SceneManager.getActiveScene() == hub && !SceneManager.containsScene(game.inGameScene));
    }
}
