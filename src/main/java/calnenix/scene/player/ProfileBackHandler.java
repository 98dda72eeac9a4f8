/*
 * Handles a press on the achievements tab by calling the static
 * PlayerProfileScene.createInfoDialog, which needs no state from the tab.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ProfileBackHandler implements InputHandler {
  ProfileBackHandler(PlayerProfileScene.AchievementsTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    PlayerProfileScene.createInfoDialog();
  }

  final PlayerProfileScene.AchievementsTab owner;
}
