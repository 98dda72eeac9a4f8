package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.action.ReplayController;

/**
 * Input handler for the replay play/pause button.
 * Toggles the replay, unless the backward mode is not permitted for the logged player.
 */
class PlayPauseHandler implements InputHandler {

    final ReplayControlPanel panel;

    PlayPauseHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // In BACKWARD mode, toggling needs flag 256L on the logged player; without it the
        // locked-feature dialog is shown and the replay is left unchanged.
        if (this.panel.replayer.mode == ReplayController.ReplayMode.BACKWARD
                && !UiFactory.getCanvas().loggedPlayer.hasFlag(256L)) {
            UiFactory.getInstance().showLockedFeatureDialog();
        } else {
            this.panel.resumeReplay();
        }
    }
}
