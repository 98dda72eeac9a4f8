/*
 * Passes any pointer input on its sprite straight to the team account scene's confirmDisband,
 * ignoring both the event and the source.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ConfirmDisbandListener implements InputHandler {

    final TeamAccountScene scene;

    ConfirmDisbandListener(TeamAccountScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.confirmDisband();
    }

}
