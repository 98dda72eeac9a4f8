package calnenix.game.ui;

import calnenix.action.ReplayController;

/**
 * Reports whether the position in turn, the round or the replayer's turn changes
 * differ from the values captured at construction.
 */
class StateChangedCondition implements ReplayController.Feed {

    final ReplayControlPanel replayControlPanel;
    final int cachedPosition;
    final int cachedRound;
    final int cachedTurnChanges;

    StateChangedCondition(ReplayControlPanel replayControlPanel, int cachedPosition, int cachedRound, int cachedTurnChanges) {

        this.replayControlPanel = replayControlPanel;
        this.cachedPosition = cachedPosition;
        this.cachedRound = cachedRound;
        this.cachedTurnChanges = cachedTurnChanges;
    }

    /**
     * cachedPosition holds the position in turn, cachedRound the round and cachedTurnChanges the
     * turn-change count; any mismatch reports dirty.
     */
    @Override
    public boolean check() {

        return replayControlPanel.game.positionInTurn != cachedPosition
                || replayControlPanel.game.round != cachedRound
                || replayControlPanel.replayer.getTurnChanges() != cachedTurnChanges;
    }

}
