/*
 * Pointer handler that builds a new participants command for the properties scene's tournament on
 * each tap and passes the tournament and the command to
 * TournamentRegistrantsScene.runRegistrantAction.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.tournament.request.ParticipantsCommand;

class ShowRegistrantsAction implements InputHandler {
    final TournamentPropertiesScene scene;

    ShowRegistrantsAction(TournamentPropertiesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        ParticipantsCommand confirmResponse = new ParticipantsCommand(scene.tournament);
        TournamentRegistrantsScene.runRegistrantAction(scene.tournament, confirmResponse);
    }
}
