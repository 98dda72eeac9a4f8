/*
 * Creates a new own team sized to the action dialog's teamSize and pushes a team account scene for
 * it, without looking at any selected team.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Team;

class OpenTeamAccountListener implements InputHandler {

    final TeamBasedActionDialogScene scene;

    OpenTeamAccountListener(TeamBasedActionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        Team team = Team.createOwnTeam(scene.teamSize);
        SceneManager.pushScene(new TeamAccountScene(team));
    }

}
