/*
 * Swaps the dialog's unit for the unit of the newly chosen race at the same index, then redraws
 * the unit button's icon.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

/**
 * Updates the preview unit when the selected faction changes.
 */
class ActionChangeListener implements ValueObserver {
  final EditConstraintUnitPerformedActionDialogScene dialog;

  ActionChangeListener(EditConstraintUnitPerformedActionDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onValueChanged(Object value) {
    // The index is read from the current unit before the field is overwritten.
    dialog.unitType = UnitData.getUnitByRace((Race) value,
        UnitData.getRaceIndex(dialog.unitType));
    dialog.addUnitIcon(dialog.unitButton, dialog.unitType);
  }
}
