/*
 * Pointer handler for a pause dialog. It saves the game and closes the dialog, then either closes
 * the game in editor mode or returns the current turn player to navigation mode.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.InGamePauseMenuScene;

class PauseMenuListener implements InputHandler {
    final Game game;
    final DialogScene dialog;

    PauseMenuListener(Game game, DialogScene dialog) {
        this.game = game;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // Saving comes first, so the state is stored on both branches.
        this.game.saveGameState();
        this.dialog.discard();
        if (this.game.editorMode) {
            new InGamePauseMenuScene(this.game).closeGame();
            return;
        }
        GamePlayer player = this.game.getCurrentTurnPlayer();
        this.game.setNavigationMode(player.state);
    }
}
