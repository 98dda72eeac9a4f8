/*
 * Input handler that pushes a new war report scene for the pause menu's game on every pointer
 * event, so each tap pushes another scene.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.ingame.InGameWarReportScene;

/**
 * Opens the war report of the replayed game.
 */
class OpenWarReportListener implements InputHandler {
    final InReplayPauseMenuScene scene;

    OpenWarReportListener(InReplayPauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 s) {
        SceneManager.pushScene(new InGameWarReportScene(scene.game));
    }
}
