/*
 * Clears the profile tab content panel's selection, then opens the account scene in SELECT_COUNTRY
 * mode. It has the same shape as ProfileBiographyHandler, with a different EditAction.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ProfileCountryHandler implements InputHandler {
  ProfileCountryHandler(PlayerProfileScene.ProfileTab tab) {
    owner = tab;
  }

  @Override
  public void onInput(PointerEvent event, Sprite2 sprite) {
    owner.contentPanel.getModel().setSelectedIndex(-1);
    PlayerAccountScene.open(PlayerAccountScene.EditAction.SELECT_COUNTRY);
  }

  final PlayerProfileScene.ProfileTab owner;
}
