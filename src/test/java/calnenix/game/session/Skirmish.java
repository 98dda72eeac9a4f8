package calnenix.game.session;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.GameSetup;

/**
 * Test helper: a skirmish against the computer on the last setup (the first bundled map on a new
 * install), started from the list of games as the race selection's start button starts it, and
 * handed over once the player may act.
 */
public final class Skirmish {

    private Skirmish() {
    }

    public static Game start(HeadlessGame app) throws Exception {
        Game game = app.call(() -> {
            CalneNixCanvas canvas = (CalneNixCanvas) AppContext.get().getCanvas();
            // not the first launch, whose list of games starts the tutorial
            canvas.firstLaunch = false;
            canvas.goToCurrentGames();
            Game g = GameLauncher.create(GameSetup.fromSession(GameMode.LOCAL_COMPUTER));
            g.showInGameScene();
            return g;
        });
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene && game.isMyTurn());
        return game;
    }
}
