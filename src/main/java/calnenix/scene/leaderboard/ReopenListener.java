package calnenix.scene.leaderboard;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.net.request.LeaderboardPageRequest;

/**
 * Opens the leaderboard scene once the request succeeds
 */
final class ReopenListener implements CommandListener {

	/* arguments that open the scene */
	final LeaderboardPageRequest sceneArgs;

	ReopenListener(LeaderboardPageRequest sceneArgs) {
		this.sceneArgs = sceneArgs;
	}

	@Override
	public void onComplete(boolean success) {
		// On failure the scene is not opened and nothing else happens here.
		if (success) {
			SceneManager.pushScene(new LeaderboardScene(sceneArgs));
		}
	}
}
