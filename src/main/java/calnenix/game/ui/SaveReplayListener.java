package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.ReplayController;
import calnenix.game.session.GameLauncher;

/**
 * Closes the menu and, unless a full replay is running, marks the replay for saving and sends it.
 */
class SaveReplayListener implements InputHandler {
    final GameButtons menu;

    SaveReplayListener(GameButtons menu) {
        this.menu = menu;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The menu closes on every press, even when no save is sent.
        menu.game.inGameScene.discard();
        // Nothing is saved when no replay exists or a full replay is playing.
        if (menu.game != null && menu.game.playback.mode != ReplayController.ReplayMode.FULL_REPLAY) {
            menu.game.playback.saveRequested = true;
            GameLauncher.buildSaveRequest(menu.game);
        }
    }
}
