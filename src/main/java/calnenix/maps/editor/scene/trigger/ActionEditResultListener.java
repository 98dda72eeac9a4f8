package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

/**
 * Stores the unit selected in the picker and updates its icon.
 */
class ActionEditResultListener implements EditActionOrConstraintDialogScene.UnitSelectListener {
  final EditConstraintUnitPerformedActionDialogScene dialog;

  ActionEditResultListener(EditConstraintUnitPerformedActionDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onUnitSelected(UnitData unit) {
    // The icon is refreshed immediately. Unlike the hex dialog, no race index is stored.
    dialog.unitType = unit;
    dialog.addUnitIcon(dialog.unitButton, unit);
  }
}
