/*
 * Save handler for the trigger dialog: it writes the fields with saveFields and then discards the
 * dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Saves the trigger configuration and closes the dialog.
 */
class TriggerSaveClickListener implements InputHandler {
  final EditTriggerDialogScene dialog;

  TriggerSaveClickListener(EditTriggerDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // Saving runs first, with no validity check before it.
    dialog.saveFields();
    dialog.discard();
  }
}
