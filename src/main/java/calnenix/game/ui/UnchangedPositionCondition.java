package calnenix.game.ui;

import calnenix.action.ReplayController;

/**
 * Replay condition that is met once the position in turn or the round differs from the
 * recorded values, or the turn changes have not all been played.
 */
class UnchangedPositionCondition implements ReplayController.Feed {

    final ReplayControlPanel panel;
    final int expectedPlayer;
    final int expectedTurn;

    UnchangedPositionCondition(ReplayControlPanel panel, int expectedPlayer, int expectedTurn) {
        this.panel = panel;
        this.expectedPlayer = expectedPlayer;
        this.expectedTurn = expectedTurn;
    }

    @Override
    public boolean check() {
        // Unlike ExpectedStateCondition, the change count is compared with countTurnChangesAhead
        // on every check rather than with a fixed snapshot.
        return this.panel.game.positionInTurn != this.expectedPlayer
                || this.panel.game.round != this.expectedTurn
                || this.panel.replayer.getTurnChanges() != this.panel.replayer.countTurnChangesAhead();
    }
}
