/*
 * Once the player info request completes, builds a PlayerProfileScene from the fetched player and
 * remote flag, hands it the load listener and pushes it. An incomplete request opens nothing.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.request.PlayerInfoRequest;

final class ProfileOpenCallback implements CommandListener {
  ProfileOpenCallback(PlayerInfoRequest request, PlayerProfileScene.ProfileLoadListener listener) {
    this.request = request;
    this.listener = listener;
  }

  @Override
  public void onComplete(boolean completed) {
    if (completed) {
      final PlayerProfileScene profileScene = new PlayerProfileScene(request.player, request.isRemote);
      // The listener is set before the push, so it is already in place when the scene goes on the
      // stack.
      profileScene.readyListener = listener;
      SceneManager.pushScene(profileScene);
    }
  }

  final PlayerInfoRequest request;
  final PlayerProfileScene.ProfileLoadListener listener;
}
