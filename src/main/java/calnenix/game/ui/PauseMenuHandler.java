/*
 * Input handler that builds a fresh in-game pause menu for the current game on each press and
 * pushes it on top of the game's in-game scene.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.ingame.InGamePauseMenuScene;

class PauseMenuHandler implements InputHandler {

    final GameButtons buttons;

    PauseMenuHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        final Scene scene = new InGamePauseMenuScene(this.buttons.game);
        // Setting the parent links the new menu to the in-game scene before the push.
        scene.setParentScene(this.buttons.game.inGameScene);
        SceneManager.pushScene(scene);
    }
}
