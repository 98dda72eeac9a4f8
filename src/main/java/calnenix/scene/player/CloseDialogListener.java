/*
 * Pointer handler that discards the confirmation dialog given to its constructor on any input,
 * ignoring both the event and the owning sprite.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.ConfirmationDialogScene;

final class CloseDialogListener implements InputHandler {

  final ConfirmationDialogScene dialog;

  CloseDialogListener(ConfirmationDialogScene dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    dialog.discard();
  }
}
