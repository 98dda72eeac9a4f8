/*
 * Stores the unit chosen in a unit selection as the second unit type of the unit-around edit
 * dialog, replacing any earlier choice.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class SelectSecondUnitListener implements EditActionOrConstraintDialogScene.UnitSelectListener {
    final EditConstraintUnitHasUnitAroundDialogScene scene;

    SelectSecondUnitListener(EditConstraintUnitHasUnitAroundDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onUnitSelected(UnitData unit) {
        scene.secondUnitType = unit;
    }
}
