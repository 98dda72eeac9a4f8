/*
 * Pause-menu handler that discards the menu and then asks the game screen's side buttons to
 * confirm an undo.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ShowUndoMenuAction implements InputHandler {

    final InGamePauseMenuScene scene;

    ShowUndoMenuAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        scene.game.inGameScene.sideBar.confirmUndoNow();
    }

}
