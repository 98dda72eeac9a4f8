/*
 * Rebuilds the friends tab only when the command succeeds; a failure leaves the tab as it was.
 */
package calnenix.scene.player;

import calnenix.command.CommandListener;

class ProfileCallbackRelay implements CommandListener {
  ProfileCallbackRelay(PlayerProfileScene.FriendsTab tab) {
    owner = tab;
  }

  @Override
  public void onComplete(boolean success) {
    if (success)
      owner.rebuild();
  }

  final PlayerProfileScene.FriendsTab owner;
}
