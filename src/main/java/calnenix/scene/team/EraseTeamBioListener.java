/*
 * On a tap, closes the team interaction dialog and opens the canvas text editor with an erase-bio
 * command for the team, handing over the scene's listener.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EraseTeamBioListener implements InputHandler {

    final TeamInteractionDialogScene scene;

    EraseTeamBioListener(TeamInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        // The command is a fixed prefix plus the id, e.g. team id 42 gives "/erase team bio 42".
        scene.canvas.getTextEditor().openEditor("Erase team bio ...", "/erase team bio " + scene.team.getId(), 1000, 0, scene.listener);
    }

}
