/*
 * Handles the commit click of an edit dialog: a valid dialog saves and closes, while an invalid
 * one stays open and shows its validation error.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Validates the configuration of the edit dialog before saving it.
 */
class ConstraintCommitClickListener implements InputHandler {
  final EditActionOrConstraintDialogScene dialog;

  ConstraintCommitClickListener(EditActionOrConstraintDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    if (dialog.isValid()) {
      // Saving comes before discarding; on the invalid path nothing is saved.
      dialog.saveValues();
      dialog.discard();
    } else {
      dialog.showValidationError();
    }
  }
}
