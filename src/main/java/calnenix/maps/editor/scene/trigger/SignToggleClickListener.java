/*
 * Flips the dialog's negative flag on each click and relabels the sign button to match.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Switches the sign between plus and minus.
 */
class SignToggleClickListener implements InputHandler {
  final EditRecurringConstraintDialogScene dialog;

  SignToggleClickListener(EditRecurringConstraintDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    dialog.negative = !dialog.negative;
    // The label comes from the new flag, so they stay in step: true shows '-', false shows '+'.
    dialog.signToggle.setText(dialog.negative ? "-" : "+");
  }
}
