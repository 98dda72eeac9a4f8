package calnenix.scene.team;

import app.scene.SceneManager;

import calnenix.command.CommandListener;
import calnenix.net.team.GameLoadRequest;
import calnenix.game.session.Team;

final class OpenTeamProfileCallback implements CommandListener {
    final GameLoadRequest source;

    OpenTeamProfileCallback(GameLoadRequest source) {
        this.source = source;
    }

    @Override
    public void onComplete(boolean success) {
        // The profile opens only after the load succeeds. The team is read from the completed
        // request.
        if (success) {
            Team team = source.game;
            SceneManager.pushScene(new TeamProfileScene(team));
        }
    }
}
