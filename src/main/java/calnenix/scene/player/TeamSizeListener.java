/*
 * Handles the team-size control on a profile's teams tab. It clears the tab's list selection by
 * setting index -1, then pushes the dialog for choosing a team size.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.team.SelectTeamSizeMenuDialogScene;

class TeamSizeListener implements InputHandler {

    final PlayerProfileScene.TeamsTab owner;

    TeamSizeListener(PlayerProfileScene.TeamsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.contentPanel.getModel().setSelectedIndex(-1);
        SceneManager.pushScene(new SelectTeamSizeMenuDialogScene());
    }

}
