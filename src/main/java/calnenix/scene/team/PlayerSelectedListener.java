/*
 * Observer of the friend picker opened from a member slot. A non-null pick closes the picker,
 * assigns the player to the slot's member and relabels the slot's action button with that player's
 * name.
 */
package calnenix.scene.team;

import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

/**
 * Null picks are ignored, so the picker stays open until a player is chosen.
 */
class PlayerSelectedListener implements ValueObserver<Player> {
    final TeamMembersScene.TeamMemberSlot slot;
    final SelectPlayerDialogScene dialog;

    PlayerSelectedListener(TeamMembersScene.TeamMemberSlot slot, SelectPlayerDialogScene dialog) {
        this.slot = slot;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(Player value) {
        if (value != null) {
            dialog.discard();
            slot.member.player = value;
            slot.actionButton.setText(slot.buildPlayerName());
        }
    }
}
