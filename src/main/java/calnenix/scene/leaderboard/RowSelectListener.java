/*
 * Pointer handler for one row: it selects the row's tag as the list's index, first setting the
 * index to -1 when toggle selection is on and that row is already selected.
 */
package calnenix.scene.leaderboard;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RowSelectListener implements InputHandler {

	final LeaderboardList.LeaderboardRow row;
	final LeaderboardList list;
	
	RowSelectListener(LeaderboardList.LeaderboardRow row, LeaderboardList list) {
		this.row = row;
		this.list = list;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 next) {
		if (list.isToggleSelection() && list.list.getSelectedIndex() == row.tag)
			list.list.setSelectedIndex(-1);
		list.list.setSelectedIndex(row.tag);
	}
	
}
