/*
 * Saves the owner's account on every text change, so each edit triggers its own saveAccount call.
 */
package calnenix.scene.player;

import app.scene.sprite.gui.TextListener;

class AccountTextListener implements TextListener {
  AccountTextListener(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onTextChanged(String text) {
    owner.saveAccount();
  }

  final PlayerAccountScene owner;
}
