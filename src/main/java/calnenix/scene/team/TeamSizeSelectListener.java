/*
 * Each size button in the team-size menu gets one of these holding its size; a tap closes the
 * menu, creates an own team of that size and pushes its account scene.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Team;

class TeamSizeSelectListener implements InputHandler {

    final SelectTeamSizeMenuDialogScene scene;
    final int teamSize;

    TeamSizeSelectListener(SelectTeamSizeMenuDialogScene scene, int teamSize) {
        this.scene = scene;
        this.teamSize = teamSize;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        Team team = Team.createOwnTeam(teamSize);
        SceneManager.pushScene(new TeamAccountScene(team));
    }

}
