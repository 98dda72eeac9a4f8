/*
 * Handles a press by pushing a PushNotificationScene for the owner's account onto the scene stack,
 * leaving the account scene beneath it.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AccountPushHandler implements InputHandler {
  AccountPushHandler(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    SceneManager.pushScene(new PushNotificationScene(owner.account));
  }

  final PlayerAccountScene owner;
}
