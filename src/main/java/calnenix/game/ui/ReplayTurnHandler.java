package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Input handler for the replay turn button.
 * Replays the current turn from the beginning.
 */
class ReplayTurnHandler implements InputHandler {

    final ReplayControlPanel panel;

    ReplayTurnHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Delegates to the panel, which queues a condition on the current round without pausing
        // first.
        this.panel.replayTurn();
    }
}
