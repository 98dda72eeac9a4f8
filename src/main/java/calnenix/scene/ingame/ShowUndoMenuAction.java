package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.view.SpriteGroup;

class ShowUndoMenuAction implements InputHandler {

    final InGamePauseMenuScene scene;

    ShowUndoMenuAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, SpriteGroup source) {
        // The pause menu closes before the side bar asks to confirm the undo.
        scene.discard();
        scene.game.inGameScene.sideBar.confirmUndoNow();
    }

}
