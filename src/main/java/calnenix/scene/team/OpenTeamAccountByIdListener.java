/*
 * Closes the team interaction dialog, then asks TeamAccountScene to request a team by the id of
 * this team's entry, passing only that id.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenTeamAccountByIdListener implements InputHandler {

    final TeamInteractionDialogScene scene;

    OpenTeamAccountByIdListener(TeamInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        TeamAccountScene.requestTeam(scene.team.teamEntry.id);
    }

}
