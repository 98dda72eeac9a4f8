/*
 * Handles a confirm press by closing the confirmation dialog and turning the owner's primary
 * account button back on, the button that AccountEnableHandler turns off.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AccountEnableConfirmHandler implements InputHandler {
  AccountEnableConfirmHandler(PlayerAccountScene scene, ConfirmationDialogScene confirmation) {
    owner = scene;
    dialog = confirmation;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    dialog.discard();
    owner.primaryAccountButton.enabled.set(true);
  }

  final PlayerAccountScene owner;
  final ConfirmationDialogScene dialog;
}
