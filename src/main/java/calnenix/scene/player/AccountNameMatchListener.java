/*
 * Turns the owner's action button on only while the typed text matches the account email, ignoring
 * case; a null email keeps it off.
 */
package calnenix.scene.player;

import app.scene.sprite.gui.TextListener;

class AccountNameMatchListener implements TextListener {
  AccountNameMatchListener(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onTextChanged(String text) {
    owner.actionButton.enabled.set(owner.account.email != null && owner.account.email.equalsIgnoreCase(text));
  }

  final PlayerAccountScene owner;
}
