/*
 * Button handler that marks the online game settings active and closes the team type dialog;
 * TeamTypeNoListener does the same but sets them inactive.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;

class TeamTypeYesListener implements InputHandler {

    final SelectTeamTypeDialogScene scene;
    final OnlineGameSettings ogs;

    TeamTypeYesListener(SelectTeamTypeDialogScene scene, OnlineGameSettings settings) {
        this.scene = scene;
        ogs = settings;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        ogs.setActive(true);
        scene.close();
    }
}
