/*
 * On a tap, closes the team interaction dialog and opens the canvas text editor with a rename
 * command built from the team's id, handing over the scene's listener.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RenameTeamListener implements InputHandler {

    final TeamInteractionDialogScene scene;

    RenameTeamListener(TeamInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        scene.canvas.getTextEditor().openEditor("Rename ...", "/rename team " + scene.team.getId(), 1000, 0, scene.listener);
    }

}
