/*
 * On a hex list change, rebuilds the dialog's unit with createUnitAt from the new index, the game
 * map and the stored unit type code, then redraws its icon.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;

/**
 * Rebuilds the unit and its icon when the list selection changes.
 */
class SpinnerChangeListener implements ValueObserver {
  final EditConstraintUnitOnHexDialogScene dialog;

  SpinnerChangeListener(EditConstraintUnitOnHexDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onValueChanged(Object value) {
    // One is subtracted from the model index, so index 1 gives 0.
    int i = dialog.hexList.getModel().getIndex() - 1;
    dialog.unitType = dialog.createUnitAt(i, dialog.gameMap, dialog.unitTypeCode);
    dialog.addUnitIcon(dialog.unitButton, dialog.unitType);
  }
}
