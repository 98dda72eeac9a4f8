package calnenix.scene.games;

import calnenix.command.CommandListener;

/**
 * Once the player's teams are loaded (PlayerTeamsRequest), joining goes through the team dialog, which opens.
 */
class GameNotStartedReloadCallback implements CommandListener {
    final GameNotStartedScene scene;

    GameNotStartedReloadCallback(GameNotStartedScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.teamBased = true;
            scene.startOrJoinTeam();
        }
    }
}
