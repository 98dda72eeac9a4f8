/*
 * Handles a confirm press by asking the owning account scene to link the primary account. The
 * dialog is discarded first, so it is gone before the link starts.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AccountFinishHandler implements InputHandler {
  AccountFinishHandler(PlayerAccountScene scene, ConfirmationDialogScene confirmation) {
    owner = scene;
    dialog = confirmation;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    dialog.discard();
    owner.linkPrimaryAccount();
  }

  final PlayerAccountScene owner;
  final ConfirmationDialogScene dialog;
}
