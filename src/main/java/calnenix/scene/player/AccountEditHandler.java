/*
 * Handles a press by forwarding it to the owning account scene's submitIfValid, which does both
 * the validity check and the submission.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AccountEditHandler implements InputHandler {
  AccountEditHandler(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.submitIfValid();
  }

  final PlayerAccountScene owner;
}
