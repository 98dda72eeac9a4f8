package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.ReplayController;
import calnenix.game.session.GameLauncher;

/**
 * Leaves a game's copy: closes its scene and, unless a full replay is running, saves the turn of
 * the live game it was copied from and loads that game again.
 */
class SaveReplayListener implements InputHandler {
    final GameButtons menu;

    SaveReplayListener(GameButtons menu) {
        this.menu = menu;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The copy's scene closes on every press, even when nothing is loaded.
        menu.game.inGameScene.discard();
        // Nothing is loaded when no live game is linked or a full replay is playing.
        if (menu.game.linkedGame != null && menu.game.linkedGame.playback.mode != ReplayController.ReplayMode.FULL_REPLAY) {
            menu.game.linkedGame.playback.saveRequested = true;
            // The load executes the saved actions of the turn again, so they are saved first.
            menu.game.linkedGame.saveIfNeeded();
            GameLauncher.buildSaveRequest(menu.game.linkedGame);
        }
    }
}
