/*
 * Handles a confirm press by closing the dialog, marking the account scene dirty and then saving
 * the account.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AccountConfirmClearHandler implements InputHandler {
  AccountConfirmClearHandler(PlayerAccountScene scene, ConfirmationDialogScene confirmation) {
    owner = scene;
    dialog = confirmation;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    dialog.discard();
    // Set before saveAccount runs; AccountSaveCallback reads this flag once a save succeeds.
    owner.dirty = true;
    owner.saveAccount();
  }

  final PlayerAccountScene owner;
  final ConfirmationDialogScene dialog;
}
