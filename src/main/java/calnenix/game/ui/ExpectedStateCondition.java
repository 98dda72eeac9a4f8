package calnenix.game.ui;

import calnenix.action.ReplayController;

/**
 * Replay condition that is met once the position in turn, the round or the number of
 * turn changes differs from the recorded values.
 */
class ExpectedStateCondition implements ReplayController.Feed {

    final ReplayControlPanel panel;
    final int expectedPlayer;
    final int expectedTurn;
    final int expectedMoveIndex;

    ExpectedStateCondition(ReplayControlPanel panel, int expectedPlayer, int expectedTurn, int expectedMoveIndex) {
        this.panel = panel;
        this.expectedPlayer = expectedPlayer;
        this.expectedTurn = expectedTurn;
        this.expectedMoveIndex = expectedMoveIndex;
    }

    @Override
    public boolean check() {
        // True once any of player position, round or turn-change count differs from its snapshot;
        // while all three still match, it stays false.
        return this.panel.game.positionInTurn != this.expectedPlayer
                || this.panel.game.round != this.expectedTurn
                || this.panel.replayer.getTurnChanges() != this.expectedMoveIndex;
    }
}
