/*
 * Passes any pointer input straight to the team account scene's setMemberStatus, ignoring both the
 * event and the source sprite.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SetMemberStatusListener implements InputHandler {

    final TeamAccountScene scene;

    SetMemberStatusListener(TeamAccountScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.setMemberStatus();
    }

}
