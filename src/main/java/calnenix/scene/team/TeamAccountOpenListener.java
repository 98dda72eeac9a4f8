package calnenix.scene.team;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.team.GameLoadRequest;

final class TeamAccountOpenListener implements CommandListener {

    final GameLoadRequest request;

    TeamAccountOpenListener(GameLoadRequest request) {
        this.request = request;
    }

    /**
     * The account scene for the loaded team opens only on success. On failure the current scene
     * stays.
     */
    @Override
    public void onComplete(boolean success) {
        if (success) {
            TeamAccountScene next = new TeamAccountScene(request.game);
            SceneManager.pushScene(next);
        }
    }

}
