/*
 * Command listener attached to the acknowledgement sent from the finished-game dialog. When the
 * command succeeds, it removes the primary button and opens the current games list.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;

class GoToCurrentGamesListener implements CommandListener {
    final FinishedGameInteractionDialogScene dialog;

    GoToCurrentGamesListener(FinishedGameInteractionDialogScene dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            this.dialog.primaryButton.removeFromParent();
            this.dialog.canvas.goToCurrentGames();
        }
    }
}
