/*
 * Keeps the recurring dialog's stop spinner enabled exactly while its toggle is checked.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Enables or disables the stop spinner with the toggle.
 */
class EnableFieldToggleListener implements ToggleListener {

  final EditRecurringConstraintDialogScene dialog;

  EnableFieldToggleListener(EditRecurringConstraintDialogScene sce) {
    dialog = sce;
  }

  @Override public void onToggle(ButtonSprite button, boolean checked) {
    // Unchecking only disables the spinner; its value is left as it is.
    dialog.stopSpinner.enabled.set(checked);
  }
}
