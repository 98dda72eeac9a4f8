/*
 * Redraws the dialog's unit icons whenever the count slider moves.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;

/**
 * Refreshes the unit icons when the slider changes.
 */
class AllowedUnitsChangeListener implements ValueObserver {
  final EditActionAllowedUnitsDialogScene dialog;

  AllowedUnitsChangeListener(EditActionAllowedUnitsDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onValueChanged(Object value) {
    // One is subtracted from the slider model's index, so index 1 is passed on as 0.
    dialog.refreshUnitIcons(dialog.countSlider.getModel().getIndex() - 1);
  }
}
