/*
 * When the command finishes, turns the owner's secondary account button back on, whatever value
 * arrives.
 */
package calnenix.scene.player;

import calnenix.command.CommandListener;

class AccountEnableCallback implements CommandListener {
  AccountEnableCallback(PlayerAccountScene scene) {
    owner = scene;
  }

  @Override
  public void onComplete(boolean enabled) {
    owner.secondaryAccountButton.enabled.set(true);
  }

  final PlayerAccountScene owner;
}
