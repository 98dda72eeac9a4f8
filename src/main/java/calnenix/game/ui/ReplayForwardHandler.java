package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.action.ReplayController;

/**
 * Input handler for the replay forward button.
 * Steps forward to the next turn or the next change.
 */
class ReplayForwardHandler implements InputHandler {

    final ReplayControlPanel panel;

    ReplayForwardHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // In BACKWARD mode, stepping needs flag 256L and stops with a message at the end; other
        // modes step forward directly without the flag check.
        if (this.panel.replayer.mode == ReplayController.ReplayMode.BACKWARD) {
            if (UiFactory.getCanvas().loggedPlayer.hasFlag(256L)) {
                this.panel.stepForwardOrMessage();
            } else {
                UiFactory.getInstance().showLockedFeatureDialog();
            }
        } else {
            this.panel.stepForward();
        }
    }
}
