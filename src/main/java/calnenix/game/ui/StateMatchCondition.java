package calnenix.game.ui;

import calnenix.action.ReplayController;

class StateMatchCondition implements ReplayController.Feed {
	final int expectedPosition;
	final int expectedRound;
	final int expectedTurnChanges;
	final ReplayControlPanel panel;

	StateMatchCondition(final ReplayControlPanel panel, int expectedPosition, int expectedRound, int expectedTurnChanges) {
		this.panel = panel;
		this.expectedPosition = expectedPosition;
		this.expectedRound = expectedRound;
		this.expectedTurnChanges = expectedTurnChanges;
	}

	@Override
	public boolean check() {
		// Each expected value is compared as follows: expectedPosition with positionInTurn,
		// expectedRound with round, and expectedTurnChanges with getTurnChanges(). Callers must
		// pass values in that sense.
		return panel.game.positionInTurn == expectedPosition
				&& panel.game.round == expectedRound
				&& panel.replayer.getTurnChanges() == expectedTurnChanges;
	}
}
