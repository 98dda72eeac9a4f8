/*
 * Ends a game's screen: cancelling starts the game's replay, while resetting and exiting both
 * discard its in-game scene.
 */
package calnenix.scene;

import calnenix.CalneNixCanvas;
import calnenix.game.session.Game;

public class ScreenController {

    private final CalneNixCanvas canvas;

    public ScreenController(CalneNixCanvas canvas) {
        this.canvas = canvas;
    }

    public void cancelScreen(Game game) {
        game.startReplay();
    }

    public void resetScreen(Game game) {
        game.inGameScene.discard();
    }

    public void exitGame(Game game) { resetScreen(game); }
}
