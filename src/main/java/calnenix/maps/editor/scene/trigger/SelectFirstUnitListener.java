/*
 * Stores the unit chosen in a unit selection as the first unit type of the unit-around edit
 * dialog, replacing any earlier choice.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class SelectFirstUnitListener implements EditActionOrConstraintDialogScene.UnitSelectListener {
    final EditConstraintUnitHasUnitAroundDialogScene scene;

    SelectFirstUnitListener(EditConstraintUnitHasUnitAroundDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onUnitSelected(UnitData unit) {
        scene.firstUnitType = unit;
    }
}
