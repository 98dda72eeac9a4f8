/*
 * Unit-picker callback for the moves constraint dialog. It replaces that dialog's unit field with
 * the picked unit and does nothing else.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class MovesSelectListener
        implements EditActionOrConstraintDialogScene.UnitSelectListener {

    final EditConstraintMovesDialogScene owner;

    MovesSelectListener(EditConstraintMovesDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onUnitSelected(UnitData item) {
        owner.unit = item;
    }
}
