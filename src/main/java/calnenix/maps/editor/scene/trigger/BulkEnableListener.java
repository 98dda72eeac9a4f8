package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Enables or disables the unit list and the unit button with the toggle.
 */
class BulkEnableListener implements ToggleListener {
  final EditConstraintUnitPerformedActionDialogScene dialog;

  BulkEnableListener(EditConstraintUnitPerformedActionDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onToggle(ButtonSprite button, boolean checked) {
    // Both controls follow the toggle directly: checked enables them, the reverse of
    // InvertedEnableListener.
    dialog.unitList.enabled.set(checked);
    dialog.unitButton.enabled.set(checked);
  }
}
