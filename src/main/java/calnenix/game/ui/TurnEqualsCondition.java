/*
 * Replay feed condition that holds only while the game's round is exactly equal to the expected
 * turn.
 */
package calnenix.game.ui;

import calnenix.action.ReplayController;

class TurnEqualsCondition implements ReplayController.Feed {
	final ReplayControlPanel panel;
	final int expectedTurn;

	TurnEqualsCondition(final ReplayControlPanel panel, int expectedTurn) {
		this.panel = panel;
		this.expectedTurn = expectedTurn;
	}

	@Override
	public boolean check() {
		return panel.game.round == expectedTurn;
	}
}
