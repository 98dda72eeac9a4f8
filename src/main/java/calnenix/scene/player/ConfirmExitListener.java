package calnenix.scene.player;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.dialog.ConfirmationDialogScene;

final class ConfirmExitListener implements InputHandler {

  final ConfirmationDialogScene dialog;

  ConfirmExitListener(ConfirmationDialogScene dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    // discard dialog
    dialog.discard();

    // The dialog is discarded before the platform call, so it is not left open behind what it opens.
    AppContext.get().getPlatformFacade().clearCache();
  }
}
