/*
 * Input handler whose effect depends on the replay mode. In BACKWARD mode it rewinds to the start
 * of the step, but only for a logged player with flag 256; other players get the locked-feature
 * dialog instead. In any other mode it calls rewindOne, with no flag check.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.action.ReplayController;

/**
 * Input handler for the replay backward button.
 * Rewinds the replay by one step.
 */
class ReplayBackwardHandler implements InputHandler {

    final ReplayControlPanel panel;

    ReplayBackwardHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        if (this.panel.replayer.mode == ReplayController.ReplayMode.BACKWARD) {
            if (UiFactory.getCanvas().loggedPlayer.hasFlag(256L)) {
                this.panel.rewindToStart();
            } else {
                UiFactory.getInstance().showLockedFeatureDialog();
            }
        } else {
            this.panel.rewindOne();
        }
    }
}
