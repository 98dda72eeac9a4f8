/*
 * Pointer handler for one entry of the leaderboard menu dialog: it logs the chosen type's ordinal,
 * discards the dialog, then hands the type to the chooser callback.
 */
package calnenix.scene.leaderboard;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MenuSelectListener implements InputHandler {

	final SelectLeaderboardMenuDialogScene scene;
	final LeaderboardType type;
	final LeaderboardChooser callback;

	MenuSelectListener(SelectLeaderboardMenuDialogScene scene, LeaderboardType type, LeaderboardChooser next) {
		this.scene = scene;
		this.type = type;
		this.callback = next;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 next) {
		scene.logEventWithValue("LEADERBOARDS", "type", type.ordinal());
		scene.discard();
		callback.chooseLeaderboard(type);
	}

}
