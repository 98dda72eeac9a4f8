/*
 * Close handler for the initial-unit dialog: it discards the dialog first and then applies its
 * changes.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Closes the initial unit dialog and persists the selection.
 */
class InitialUnitCloseClickListener implements InputHandler {
  final EditInitialUnitDialogScene dialog;

  InitialUnitCloseClickListener(EditInitialUnitDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // Changes are applied only after the discard call returns.
    dialog.discard();
    dialog.applyChanges();
  }
}
