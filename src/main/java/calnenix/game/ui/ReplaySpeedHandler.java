package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Input handler for the replay speed button.
 * Opens the replay speed dialog.
 */
class ReplaySpeedHandler implements InputHandler {

    final ReplayControlPanel panel;

    ReplaySpeedHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // A new speed dialog scene is built on each press, bound to this panel's replayer.
        SceneManager.pushScene(new ReplaySpeedDialogScene(this.panel.replayer));
    }
}
