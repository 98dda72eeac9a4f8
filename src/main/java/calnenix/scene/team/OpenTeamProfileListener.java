/*
 * Closes the team interaction dialog, then starts loading the profile by the team entry's id;
 * requestById builds a load request and attaches a completion callback.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenTeamProfileListener implements InputHandler {

    final TeamInteractionDialogScene scene;

    OpenTeamProfileListener(TeamInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        TeamProfileScene.requestById(scene.team.teamEntry.id);
    }

}
