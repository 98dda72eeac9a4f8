/*
 * Refreshes the scene's tab buttons whenever a tab is selected; the selected index itself is not
 * used.
 */
package calnenix.scene.tournament;

import tbs.scene.widget.TabContainer;

class TournamentsSelectionChangeListener implements TabContainer.TabSelectionListener {
	final TournamentsScene owner;

	TournamentsSelectionChangeListener(TournamentsScene owner) {
		this.owner = owner;
	}

	@Override
	public void onTabSelected(int index) {
		owner.updateTabButtons();
	}
}
