/*
 * Observer of the list model that, on each change, has the leaderboard scene recompute its rank
 * label.
 */
package calnenix.scene.leaderboard;

import app.scene.sprite.gui.ChangeListener;
import app.scene.sprite.gui.ListModel;

/**
 * @see LeaderboardScene#updateRankLabel()
 */
class RefreshListener implements ChangeListener<ListModel> {

	final LeaderboardScene scene;
	
	RefreshListener(LeaderboardScene scene) {
		this.scene = scene;
	}

	@Override
	public void onChanged(ListModel observed) {
		scene.updateRankLabel();	
	}

}
