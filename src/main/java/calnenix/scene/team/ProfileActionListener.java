/*
 * Action-button handler for a member slot. It starts the slot's refresh request, whose success
 * then opens player selection for that slot.
 */
package calnenix.scene.team;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ProfileActionListener implements InputHandler {
    final TeamMembersScene.TeamMemberSlot slot;
    final TeamMembersScene teamScene;

    ProfileActionListener(TeamMembersScene.TeamMemberSlot slot, TeamMembersScene teamScene) {
        this.slot = slot;
        this.teamScene = teamScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        slot.sendRequest();
    }
}
