/*
 * Shows a confirmation dialog before adding a set number of random players to the tournament in a
 * properties scene; the request itself is only sent from the dialog's confirm listener.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AddRandomPlayersAction implements InputHandler {

    final TournamentPropertiesScene scene;
    final int playerCount;

    AddRandomPlayersAction(TournamentPropertiesScene tournamentPropertiesScene, int playerCount) {
        this.scene = tournamentPropertiesScene;
        this.playerCount = playerCount;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        String question = "WARNING!! Are you sure to bring " + playerCount + " random players to this tournament? (only players open to random games, active within 24 hours with highestscore within 1550-1700)";
        ConfirmationDialogScene scene = new ConfirmationDialogScene(this.scene.getText(151), question);
        // The listener receives this action, for the tournament and the count, and the dialog,
        // which it discards once confirmed.
        scene.confirmButton.setInputHandler(new RandomPlayersConfirmListener(this, scene));
        SceneManager.pushScene(scene);
    }

}
