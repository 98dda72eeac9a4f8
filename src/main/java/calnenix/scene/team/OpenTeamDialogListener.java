/*
 * Button handler that clears the profile list's selection by setting index -1, then pushes the
 * team interaction dialog for the scene's team.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenTeamDialogListener implements InputHandler {
    final TeamProfileScene scene;

    OpenTeamDialogListener(TeamProfileScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        scene.scrollLayout.getModel().setSelectedIndex(-1);
        SceneManager.pushScene(new TeamInteractionDialogScene(scene.team));
    }
}
