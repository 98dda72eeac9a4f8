/*
 * Handles a press by clearing the profile tab content panel's selection and then opening the
 * account scene in EDIT_BIOGRAPHY mode, so the row is deselected first.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ProfileBiographyHandler implements InputHandler {
  ProfileBiographyHandler(PlayerProfileScene.ProfileTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.contentPanel.getModel().setSelectedIndex(-1);
    PlayerAccountScene.open(PlayerAccountScene.EditAction.EDIT_BIOGRAPHY);
  }

  final PlayerProfileScene.ProfileTab owner;
}
