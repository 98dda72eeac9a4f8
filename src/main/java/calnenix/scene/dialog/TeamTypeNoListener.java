/*
 * Button handler that marks the online game settings inactive and closes the team type dialog;
 * TeamTypeYesListener does the same but sets them active.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;

class TeamTypeNoListener implements InputHandler {

    final SelectTeamTypeDialogScene scene;
    final OnlineGameSettings ogs;

    TeamTypeNoListener(SelectTeamTypeDialogScene scene, OnlineGameSettings settings) {
        this.scene = scene;
        ogs = settings;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        ogs.setActive(false);
        scene.close();
    }
}
