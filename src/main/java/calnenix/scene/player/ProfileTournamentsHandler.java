/*
 * Logs TOURNAMENTS, clears the achievements tab content selection, then pushes a new
 * TournamentsScene, in the same order as the other profile navigation handlers.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.tournament.TournamentsScene;

class ProfileTournamentsHandler implements InputHandler {
  ProfileTournamentsHandler(PlayerProfileScene.AchievementsTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.log("TOURNAMENTS");
    owner.contentPanel.getModel().setSelectedIndex(-1);
    SceneManager.pushScene(new TournamentsScene());
  }

  final PlayerProfileScene.AchievementsTab owner;
}
