package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Input handler for the replay pause button.
 * Shows the replay pause menu scene.
 */
class ReplayPauseHandler implements InputHandler {

    final ReplayControlPanel panel;

    ReplayPauseHandler(ReplayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Each press pushes a fresh pause menu scene for the panel's game on top of the current
        // scene.
        SceneManager.pushScene(new InReplayPauseMenuScene(this.panel.game));
    }
}
