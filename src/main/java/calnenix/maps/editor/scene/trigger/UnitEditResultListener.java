/*
 * Stores a unit chosen in the unit picker on the unit-on-hex dialog, together with the index that
 * getRaceIndex returns for it.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

/**
 * Receives unit selections from the unit picker dialog.
 */
class UnitEditResultListener implements EditActionOrConstraintDialogScene.UnitSelectListener {
  final EditConstraintUnitOnHexDialogScene dialog;

  UnitEditResultListener(EditConstraintUnitOnHexDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onUnitSelected(UnitData unit) {
    dialog.unitType = unit;
    // SpinnerChangeListener later passes this code to createUnitAt.
    dialog.unitTypeCode = UnitData.getRaceIndex(unit);
  }
}
