/*
 * Logs FIND_PLAYER, clears the friends tab content selection, then pushes a new
 * FindPlayerProfileDialogScene. The selection is cleared before the push, so no row is left
 * selected under the dialog.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.FindPlayerProfileDialogScene;

class ProfileFindPlayerHandler implements InputHandler {
  ProfileFindPlayerHandler(PlayerProfileScene.FriendsTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.log("FIND_PLAYER");
    owner.contentPanel.getModel().setSelectedIndex(-1);
    SceneManager.pushScene(new FindPlayerProfileDialogScene());
  }

  final PlayerProfileScene.FriendsTab owner;
}
