/*
 * Holds a chat panel and, on pointer input, pushes a pause menu for that panel's game; ChatPanel
 * uses it as its menu button's click handler.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Game;
import calnenix.action.ReplayController;
import calnenix.scene.ingame.InGamePauseMenuScene;

/**
 * Opens the pause menu matching the game's replay mode, hiding the chat panel first.
 */
class PauseMenuOpener implements InputHandler {
    final ChatPanel panel;

    PauseMenuOpener (ChatPanel aThis) {
        this.panel = aThis;
    }

    @Override
    public void onInput (PointerEvent e, Sprite2 sprite) {
        panel.hideChatPanel();
        Game g = panel.game;
        // Only FULL_REPLAY gets the replay menu; every other mode gets the in-game menu.
        boolean replay = g.playback.mode == ReplayController.ReplayMode.FULL_REPLAY;
        Scene scene = replay ? new InReplayPauseMenuScene(g) : new InGamePauseMenuScene(g);
        SceneManager.pushScene(scene);
    }
}
