/*
 * Confirm-button handler for the saved-game dialog that OfflineGameMenuScene shows. It closes that
 * dialog and then opens map selection for the mode it was built with.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmContinueAction implements InputHandler {
    final OfflineGameMenuScene scene;
    final ConfirmationDialogScene dialog;
    final GameMode mode;

    ConfirmContinueAction(OfflineGameMenuScene offlineGameMenuScene, ConfirmationDialogScene confirmationDialogScene, GameMode gameMode) {
        this.scene = offlineGameMenuScene;
        this.dialog = confirmationDialogScene;
        this.mode = gameMode;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        // The dialog is closed before the map-selection scene for the stored mode is pushed. Both
        // dialog and mode are fixed when the handler is created.
        this.dialog.discard();
        SceneManager.pushScene(new SelectMapOrMissionScene(this.mode));
    }
}
