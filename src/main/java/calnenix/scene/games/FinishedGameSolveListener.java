/*
 * When tapped, closes the finished-game dialog and builds a save request for its game with the
 * request dialog switched off, attaching a SolutionUploadCallback to that request.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.game.GameStateRequest;
import calnenix.game.session.GameLauncher;

class FinishedGameSolveListener implements InputHandler {
    final FinishedGameInteractionDialogScene interactionDialog;

    FinishedGameSolveListener(FinishedGameInteractionDialogScene interactionDialog) {
        this.interactionDialog = interactionDialog;
    }

    @Override
    public void onInput(PointerEvent aEvent, Sprite2 sprite) {
        // The dialog is discarded first; its game field is still read afterwards.
        interactionDialog.discard();
        GameStateRequest request = GameLauncher.buildSaveRequest(interactionDialog.game);
        request.config.showDialog = false;
        request.addListener(new SolutionUploadCallback(this, request));
    }
}
