/*
 * Input handler that builds a fresh in-game war report scene for the current game on each press
 * and pushes it on top of the game's in-game scene.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.ingame.InGameWarReportScene;

class WarReportHandler implements InputHandler {

    final GameButtons buttons;

    WarReportHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        final Scene warReportScene = new InGameWarReportScene(this.buttons.game);
        // Setting the parent links the report to the in-game scene before it is pushed.
        warReportScene.setParentScene(this.buttons.game.inGameScene);
        SceneManager.pushScene(warReportScene);
    }
}
