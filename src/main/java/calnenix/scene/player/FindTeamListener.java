/*
 * Handles the find-team control on a profile's teams tab. It logs the action, clears the tab's
 * list selection by setting index -1, then pushes a fresh find-team dialog.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.FindTeamProfileDialogScene;

class FindTeamListener implements InputHandler {

    final PlayerProfileScene.TeamsTab owner;

    FindTeamListener(PlayerProfileScene.TeamsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        owner.log("FIND_TEAM");
        owner.contentPanel.getModel().setSelectedIndex(-1);
        SceneManager.pushScene(new FindTeamProfileDialogScene());
    }

}
