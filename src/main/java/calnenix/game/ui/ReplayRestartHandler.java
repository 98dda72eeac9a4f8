package calnenix.game.ui;

import calnenix.audio.UiFactory;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Input handler for the replay restart button.
 * Restarts the replay from the beginning.
 */
class ReplayRestartHandler implements InputHandler {

    final ReplayControlPanel panel;

    ReplayRestartHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The notice is queued first and the replayer is then restarted; both happen on every
        // press, whatever the replay mode.
        MessageOverlay.enqueueDefault(UiFactory.getInstance().getText(217));
        this.panel.replayer.restart();
    }
}
