/*
 * Handles the decline press in a finished-game confirmation dialog: it closes the dialog and sends
 * an IdRequest for the game id with false as its second argument, and RemoveGameCallback updates
 * local state if the command succeeds.
 */
package calnenix.scene.games;

import calnenix.net.map.IdRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

class DeclineRequestListener implements InputHandler {
    final FinishedGameInteractionDialogScene scene;
    final ConfirmationDialogScene confirmDialog;

    DeclineRequestListener(FinishedGameInteractionDialogScene scene, ConfirmationDialogScene confirmDialog) {
        this.scene = scene;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        this.confirmDialog.discard();
        IdRequest c = new IdRequest(this.scene.game.id, false);
        c.addListener(new RemoveGameCallback(this));
        c.showOrSend();
    }
}
