package calnenix.scene.player;

import calnenix.city.view.MapInfo;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.map.MapDeleteRequest;
import calnenix.game.session.PlayerCounters;

/**
 * Updates the owner's profile after a server command. It always returns false.
 */
class ProfileRefreshHandler implements CommandHandler {

  @Override
  public boolean handle(ServerCommand cmd, boolean success) {
    if (success) {
      // Only command id 39 is treated as a MapDeleteRequest, which removes the matching map entry.
      // Every successful command refreshes the tab.
      if (cmd.id == 39) {
        MapDeleteRequest deleteRequest = (MapDeleteRequest) cmd;
        PlayerCounters player = owner.player;
        player.entries = MapInfo.removeById(player.entries, deleteRequest.getMapId());
      }
      owner.refreshActiveTab();
    }
    return false;
  }

  ProfileRefreshHandler(PlayerProfileScene scene) {
    owner = scene;
  }

  final PlayerProfileScene owner;
}
