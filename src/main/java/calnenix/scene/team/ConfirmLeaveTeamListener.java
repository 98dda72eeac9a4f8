/*
 * Handles a tap in a confirmation dialog by discarding that dialog first and then asking the team
 * account scene to leave the team.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmLeaveTeamListener implements InputHandler {

    final TeamAccountScene scene;
    final ConfirmationDialogScene dialog;

    ConfirmLeaveTeamListener(TeamAccountScene scene, ConfirmationDialogScene dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The dialog is closed before leaveTeam runs, so it is already gone whatever that call
        // shows next.
        dialog.discard();
        scene.leaveTeam();
    }

}
