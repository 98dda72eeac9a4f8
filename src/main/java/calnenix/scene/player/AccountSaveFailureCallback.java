/*
 * Runs whatever the outcome flag says: turns the owner's primary account button back on and queues
 * a default overlay message taken from the owner's text table.
 */
package calnenix.scene.player;

import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

class AccountSaveFailureCallback implements CommandListener {
  AccountSaveFailureCallback(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onComplete(boolean success) {
    owner.primaryAccountButton.enabled.set(true);
    MessageOverlay.enqueueDefault(owner.getText(326));
  }

  final PlayerAccountScene owner;
}
