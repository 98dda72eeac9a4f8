/*
 * Replay feed condition that holds while the game's round is strictly below the given turn limit.
 */
package calnenix.game.ui;

import calnenix.action.ReplayController;

class TurnBeforeCondition implements ReplayController.Feed {
	final ReplayControlPanel panel;
	final int turnLimit;

	TurnBeforeCondition(final ReplayControlPanel panel, int turn) {
		this.panel = panel;
		this.turnLimit = turn;
	}

	@Override
	public boolean check() {
		return panel.game.round < turnLimit;
	}
}
