/*
 * Input handler for the previous-round button: it calls stepBack on the panel, which restarts the
 * replay and queues a condition for the round before the current one, or round 1 when the round is
 * 0.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Button input handler for the previous round button.
 */
class PreviousTurnHandler implements InputHandler {

    final ReplayControlPanel panel;

    PreviousTurnHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.panel.stepBack();
    }
}
