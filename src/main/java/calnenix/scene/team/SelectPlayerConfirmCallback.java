/*
 * Completion listener for a member slot's refresh request; only on success does it open the player
 * picker for that slot.
 */
package calnenix.scene.team;

import calnenix.command.CommandListener;

class SelectPlayerConfirmCallback implements CommandListener {
    final TeamMembersScene.TeamMemberSlot slot;

    SelectPlayerConfirmCallback(TeamMembersScene.TeamMemberSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            slot.openPlayerSelection();
        }
    }
}
