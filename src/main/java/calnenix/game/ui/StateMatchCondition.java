package calnenix.game.ui;

import calnenix.action.ReplayController;

class StateMatchCondition implements ReplayController.Feed {
	final int expectedRound;
	final int expectedTurn;
	final int expectedPlayerIndex;
	final ReplayControlPanel panel;

	StateMatchCondition(final ReplayControlPanel panel, int expectedRound, int expectedTurn, int expectedPlayerIndex) {
		this.panel = panel;
		this.expectedRound = expectedRound;
		this.expectedTurn = expectedTurn;
		this.expectedPlayerIndex = expectedPlayerIndex;
	}

	@Override
	public boolean check() {
		// Each expected value is compared as follows: expectedRound with positionInTurn,
		// expectedTurn with round, and expectedPlayerIndex with getTurnChanges(). Callers must
		// pass values in that sense.
		return panel.game.positionInTurn == expectedRound
				&& panel.game.round == expectedTurn
				&& panel.replayer.getTurnChanges() == expectedPlayerIndex;
	}
}
