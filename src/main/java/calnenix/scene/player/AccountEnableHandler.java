/*
 * Turns the owner's primary account button off before showing the discard confirmation. It stays
 * off until another handler, such as AccountEnableConfirmHandler or AccountSaveFailureCallback,
 * sets it back.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AccountEnableHandler implements InputHandler {
  AccountEnableHandler(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.primaryAccountButton.enabled.set(false);
    owner.showDiscardConfirmation();
  }

  final PlayerAccountScene owner;
}
