/*
 * Confirms a unit's chosen destination: closes the dialog, then, if the position is valid and the
 * game can move there, hides chat, lets the viewport follow the cursor and selects that cell.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.Scene;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;

final class ConfirmSelectionListener implements InputHandler {
    final Scene dialog;
    final BoardUnit moveChoice;
    final Game gameState;

    ConfirmSelectionListener(Scene dialog, BoardUnit moveChoice, Game gameState) {
        this.dialog = dialog;
        this.moveChoice = moveChoice;
        this.gameState = gameState;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        // The dialog closes first, even when the move is rejected.
        dialog.discard();
        BoardPosition destination = moveChoice.position();
        // The INVALID check keeps the placeholder position away from canMoveTo.
        if (!destination.equals(BoardPosition.INVALID) && gameState.canMoveTo(destination)) {
            gameState.chatPanel.hideChatPanel();
            gameState.viewportFollowsCursor = true;
            gameState.selectCursor(destination);
        }
    }
}
