/*
 * Handles a press; its only work is to ask the owning account scene to show its switch-account
 * confirmation.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AccountRefreshHandler implements InputHandler {
  AccountRefreshHandler(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.showSwitchAccountConfirmation();
  }

  final PlayerAccountScene owner;
}
