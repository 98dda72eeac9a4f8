/*
 * Runs when the random-players dialog is confirmed: it closes the dialog, then issues a
 * TournamentPlayerCommand for the action's tournament and player count.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.tournament.request.TournamentPlayerCommand;
import calnenix.scene.dialog.ConfirmationDialogScene;

class RandomPlayersConfirmListener implements InputHandler {

    final AddRandomPlayersAction action;
    final ConfirmationDialogScene dialog;

    RandomPlayersConfirmListener(AddRandomPlayersAction action, ConfirmationDialogScene dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        dialog.discard();
        // The bounds evaluate to 1550 and 1700, the score range named in the dialog's question.
        new TournamentPlayerCommand(action.scene.tournament, true, action.playerCount, 1500 + 50, 1500 + 200).showOrSend();
    }

}
