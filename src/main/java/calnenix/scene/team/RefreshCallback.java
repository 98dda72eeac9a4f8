/*
 * Command handler that rebuilds the team profile's info list after a successful server command. It
 * returns false whether or not the command succeeded.
 */
package calnenix.scene.team;

import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;

class RefreshCallback implements CommandHandler {
    final TeamProfileScene scene;

    RefreshCallback(TeamProfileScene scene) {
        this.scene = scene;
    }

    @Override
    public boolean handle(ServerCommand request, boolean success) {
        if (success) {
            scene.fillInfoList();
        }
        return false;
    }
}
