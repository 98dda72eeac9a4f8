/*
 * Opens a team account scene for whichever team the action dialog currently has selected.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenSelectedTeamListener implements InputHandler {

    final TeamBasedActionDialogScene scene;

    OpenSelectedTeamListener(TeamBasedActionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // With no selection yet the tap does nothing, so no scene is ever pushed with a null team.
        if (scene.selectedTeam != null) {
            SceneManager.pushScene(new TeamAccountScene(scene.selectedTeam));
        }
    }

}
