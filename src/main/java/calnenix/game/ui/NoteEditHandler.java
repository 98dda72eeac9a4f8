/*
 * Input handler that opens the platform text input dialog so the player can write a chat note. The
 * draft and the chat panel come from the linked game when one is set, otherwise from the game
 * itself. The text starts with the panel's current draft, followed by a hex reference when a board
 * cell is selected. In team matches the team channel is selected before the dialog opens, so the
 * note goes to that channel.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.platform.TextInputDialog;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

/**
 * Opens the text editor for a message, prefixed with the selected hex if any.
 */
class NoteEditHandler implements InputHandler {

    final GameButtons buttons;

    NoteEditHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        Game game = this.buttons.game;
        if (this.buttons.game.linkedGame != null) {
            game = this.buttons.game.linkedGame;
        }
        final TextInputDialog editor = this.buttons.canvas.getTextEditor();
        final String title = this.buttons.getText(571);
        // The cursor is read from buttons.game, not from the linked game; with no valid cursor the
        // prefix is empty and only the draft is shown.
        final String notePrefix = ((this.buttons.game.cursor != BoardPosition.INVALID) ? "#hex" + this.buttons.game.cursor.toLabel() + ": " : "");
        if (game.isTeamMatch()) {
            game.chatPanel.selectTeamChannel();
        }
        // The chat panel's chatListener receives the result, so the edited text is handled by the
        // same panel whose draft was loaded.
        editor.showDialog(title, game.chatPanel.getDraft() + notePrefix, 1000, 0, game.chatPanel.chatListener);
    }
}
