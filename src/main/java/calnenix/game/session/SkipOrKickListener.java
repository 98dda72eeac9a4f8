/*
 * Confirm-button handler for removing a player. It closes the dialog and logs the action. In the
 * early game it sends a skip command for the target player; otherwise it hands the player to
 * RemovePlayerConfirmationDialogScene.remove.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.IndexedCommand;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.games.RemovePlayerConfirmationDialogScene;

class SkipOrKickListener implements InputHandler {
    final Game game;
    final ConfirmationDialogScene confirmDialog;
    final GamePlayer target;

    SkipOrKickListener(Game game, ConfirmationDialogScene confirmDialog, GamePlayer target) {
        this.game = game;
        this.confirmDialog = confirmDialog;
        this.target = target;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        confirmDialog.discard();
        game.inGameScene.logEvent(this.game.isEarlyGame() ? "SKIP_PLAYER" : "KICK_PLAYER");
        if (game.isEarlyGame()) {
            // Playback is unpaused before the command goes out, and KickCallback then watches the
            // command's result.
            game.playback.paused = false;
            IndexedCommand command = new IndexedCommand(this.game, this.target.player.id);
            command.addListener(new KickCallback(this, command));
            command.showOrSend();
            return;
        }
        RemovePlayerConfirmationDialogScene.remove(this.target, null, null);
    }
}
