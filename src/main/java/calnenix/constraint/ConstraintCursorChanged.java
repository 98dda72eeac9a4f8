/*
 * Blocks the board coordinate that equals a stored cursor position, but only while that position
 * is valid and no unit is selected in the game. isSatisfied is always false. notifyChanged shifts
 * the cursor, and it is written after the base fields in the order readFrom reads it.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

public class ConstraintCursorChanged extends Constraint {
    private BoardPosition cursor;

    public ConstraintCursorChanged(BoardPosition cursor) {
        this.cursor = cursor;
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.CURSOR_CHANGED;
    }

    @Override
    public void notifyChanged(int deltaColumns, int deltaRows) {
        this.cursor = this.cursor.offset(deltaColumns, deltaRows);
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.cursor = BoardPosition.read(in);
    }

    @Override
    public boolean isBlocked(Game game, BoardPosition coord) {
        // Example: with the cursor on a cell and game.selectedUnitCoord equal to
        // BoardPosition.INVALID, that cell is blocked. Once a unit is selected, no cell is
        // blocked.
        return this.cursor.equals(coord) && !this.cursor.equals(BoardPosition.INVALID) && game.selectedUnitCoord.equals(BoardPosition.INVALID);
    }

    @Override
    Constraint copy() {
        return new ConstraintCursorChanged(this.cursor);
    }

    public String toString() {
        return "ConstraintCursorChanged";
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        this.cursor.writeTo(out);
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        return false;
    }
}
