/*
 * Handles a press by copying the edited fields into the account and then comparing it with the
 * original. Any change asks for leave confirmation; otherwise the scene closes at once.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AccountSaveHandler implements InputHandler {
  AccountSaveHandler(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.copyFieldsToAccount();
    if (!owner.originalAccount.equals(owner.account)) {
      owner.showLeaveConfirmation();
    } else {
      owner.discard();
    }

  }

  final PlayerAccountScene owner;
}
