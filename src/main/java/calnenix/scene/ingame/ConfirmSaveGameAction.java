/*
 * Confirm handler for a save dialog over the pause menu: it saves the local game with its play and
 * editor modes, discards the dialog, then closes the game's scenes.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmSaveGameAction implements InputHandler {

    final InGamePauseMenuScene scene;
    final ConfirmationDialogScene confirmDialog;

    ConfirmSaveGameAction(InGamePauseMenuScene scene, ConfirmationDialogScene confirmDialog) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.canvas.localGamePersister.save(this.scene.game.playMode, this.scene.game.editorMode);
        this.confirmDialog.discard();
        this.scene.game.closeScenes();
    }

}
