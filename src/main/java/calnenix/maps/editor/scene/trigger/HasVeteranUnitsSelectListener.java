/*
 * Unit-picker callback for the veteran-units constraint dialog. It replaces that dialog's unit
 * field with the picked unit and does nothing else.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class HasVeteranUnitsSelectListener
        implements EditActionOrConstraintDialogScene.UnitSelectListener {

    final EditConstraintHasVeteranUnitsDialogScene owner;

    HasVeteranUnitsSelectListener(EditConstraintHasVeteranUnitsDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onUnitSelected(UnitData item) {
        owner.unit = item;
    }
}
