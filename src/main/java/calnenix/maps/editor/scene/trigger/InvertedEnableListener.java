package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Disables the unit button while the associated toggle is checked.
 */
class InvertedEnableListener implements ToggleListener {
  final EditConstraintUnitOnHexDialogScene dialog;

  InvertedEnableListener(EditConstraintUnitOnHexDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onToggle(ButtonSprite button, boolean checked) {
    // This is inverted: checked disables the unit button and unchecked enables it.
    dialog.unitButton.enabled.set(!checked);
  }
}
