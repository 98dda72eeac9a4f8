/*
 * Confirms the action dialog's choice: with a team selected, it reports that team to the dialog's
 * listener when it is in use or ready, and otherwise shows an error dialog by id.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class TeamActionInvokeListener implements InputHandler {

    final TeamBasedActionDialogScene scene;

    TeamActionInvokeListener(TeamBasedActionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // No selection means the tap is ignored entirely, with neither a callback nor an error
        // dialog.
        if (scene.selectedTeam != null) {
            if (scene.selectedTeam.isInUseOrReady()) {
                scene.listener.onValueChanged(scene.selectedTeam);
            } else {
                DialogScene.createErrorDialogById(900);
            }
        }
    }

}
