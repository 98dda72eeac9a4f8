/*
 * Matches a terrain-capture action when the unit standing at a stored base position is capturing.
 * notifyChanged shifts the position and copy passes it to the new instance. It is serialized after
 * the base fields, with writeTo and BoardPosition.read in matching order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;

public class ConstraintCapturingBase extends Constraint {
    private BoardPosition base;

    public ConstraintCapturingBase(BoardPosition base) {
        // Null becomes BoardPosition.INVALID so that writeTo and notifyChanged have a position to
        // call on. setBase stores its argument as given, without this replacement.
        this.base = base == null ? BoardPosition.INVALID : base;
        this.setNegated();
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.CAPTURING_BASE;
    }

    @Override
    public void notifyChanged(int deltaColumns, int deltaRows) {
        this.base = this.base.offset(deltaColumns, deltaRows);
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        if (action != null && action.type == Action.ActionType.CAPTURE_TERRAIN) {
            // The unit checked is the one at the stored base, whatever cell the action itself
            // names.
            BoardUnit boardUnit = game.findUnitAt(this.base);
            if (boardUnit != null && boardUnit.isCapturing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    Constraint copy() {
        return new ConstraintCapturingBase(this.base);
    }

    public BoardPosition getBase() {
        return this.base;
    }

    public void setBase(BoardPosition base) {
        this.base = base;
    }

    public String toString() {
        return "ConstraintCapturingBase";
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.base = BoardPosition.read(in);
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        this.base.writeTo(out);
    }
}
