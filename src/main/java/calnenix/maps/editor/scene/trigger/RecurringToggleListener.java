/*
 * Shows or hides the dialog's recurring rows in step with the toggle's checked state.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Toggles the row of controls that manage recurring constraints.
 */
class RecurringToggleListener implements ToggleListener {

  final EditRecurringConstraintDialogScene dialog;

  RecurringToggleListener(EditRecurringConstraintDialogScene sce) {
    dialog = sce;
  }

  @Override public void onToggle(ButtonSprite button, boolean checked) {
    // The second argument is passed as true on every toggle.
    dialog.setRecurringRowsVisible(checked, true);
  }
}
