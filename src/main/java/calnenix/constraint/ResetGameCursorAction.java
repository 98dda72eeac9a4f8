/*
 * Resets the game cursor to BoardPosition.INVALID. It has no fields, so it serializes only what
 * the base Action writes.
 */
package calnenix.constraint;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

public class ResetGameCursorAction extends Action {
    @Override
    ActionType getType() {
        return ActionType.RESET_GAME_CURSOR;
    }

    @Override
    public void apply(Game game) {
        game.cursor = BoardPosition.INVALID;
    }

    @Override
    Action copy() {
        return new ResetGameCursorAction();
    }

    @Override
    public String toString() {
        return "ActionResetGameCursor";
    }
}
