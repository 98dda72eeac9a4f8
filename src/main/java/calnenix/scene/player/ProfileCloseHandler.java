/*
 * Handles a press on the achievements tab by calling the static
 * PlayerProfileScene.createAlertDialog, which needs no state from the tab or the event.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ProfileCloseHandler implements InputHandler {
  ProfileCloseHandler(PlayerProfileScene.AchievementsTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    PlayerProfileScene.createAlertDialog();
  }

  final PlayerProfileScene.AchievementsTab owner;
}
