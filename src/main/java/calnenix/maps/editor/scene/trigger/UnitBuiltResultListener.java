/*
 * Unit-picker callback for the unit-built dialog. It overwrites selectedUnit with the picked unit
 * and leaves the unit icon unchanged.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class UnitBuiltResultListener
        implements EditActionOrConstraintDialogScene.UnitSelectListener {

    final EditConstraintUnitBuiltDialogScene owner;

    UnitBuiltResultListener(EditConstraintUnitBuiltDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onUnitSelected(UnitData item) {
        owner.selectedUnit = item;
    }
}
