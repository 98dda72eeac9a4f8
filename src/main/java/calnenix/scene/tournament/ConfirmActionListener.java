package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Confirmation handler for a tournament action, holding the sprite that performs the action.
 */
class ConfirmActionListener implements InputHandler {
    final TournamentListScene.TournamentInfoSprite tournamentScene;
    final ConfirmationDialogScene confirmDialog;

    ConfirmActionListener(TournamentListScene.TournamentInfoSprite tournamentScene, ConfirmationDialogScene confirmDialog) {
        this.tournamentScene = tournamentScene;
        this.confirmDialog = confirmDialog;
    }

    /**
     * The dialog is closed before the request is made. Team tournaments pass the tournament's
     * registeredCount, the registered team's id, and all others pass -1.
     */
    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        //close dialog
        confirmDialog.discard();

        // perform action
        tournamentScene.requestAction(tournamentScene.tournament, tournamentScene.tournament.isTeamBased() ? tournamentScene.tournament.registeredCount : -1);
    }
}
