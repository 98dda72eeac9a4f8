/*
 * Race picker observer for a member slot. It stores the chosen race on the slot's member and swaps
 * the avatar drawable to that race's unit view by offset. It then asks the slot to revalidate.
 */
package calnenix.scene.team;

import app.scene.sprite.gui.ValueObserver;

import calnenix.game.session.Race;

class UnitSelectedListener implements ValueObserver<Race> {
    final TeamMembersScene.TeamMemberSlot slot;

    UnitSelectedListener(TeamMembersScene.TeamMemberSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onValueChanged(Race code) {
        slot.member.race = code;
        slot.avatarView.setDrawable(slot.scene.gameContext.canvas.unitResources.offsetUnitViews.get(slot.member.race.getOffset()));
        slot.revalidateLater();
    }
}
