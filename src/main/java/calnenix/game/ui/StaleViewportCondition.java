package calnenix.game.ui;

import calnenix.action.ReplayController;

/**
 * Reports whether the position in turn, the round or the replayer's turn changes
 * differ from the values captured at construction.
 */
class StaleViewportCondition implements ReplayController.Feed {

    final ReplayControlPanel replayControlPanel;
    final int cachedScrollX;
    final int cachedScrollY;
    final int cachedZoom;

    StaleViewportCondition(ReplayControlPanel replayControlPanel, int cachedScrollX, int cachedScrollY, int cachedZoom) {

        this.replayControlPanel = replayControlPanel;
        this.cachedScrollX = cachedScrollX;
        this.cachedScrollY = cachedScrollY;
        this.cachedZoom = cachedZoom;
    }

    /**
     * cachedScrollX holds the position in turn, cachedScrollY the round and cachedZoom the
     * turn-change count; any mismatch reports dirty.
     */
    @Override
    public boolean check() {

        return replayControlPanel.game.positionInTurn != cachedScrollX
                || replayControlPanel.game.round != cachedScrollY
                || replayControlPanel.replayer.getTurnChanges() != cachedZoom;
    }

}
