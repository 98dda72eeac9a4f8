/*
 * Blocks selection of one board coordinate, or of every coordinate when the stored one is
 * BoardPosition.INVALID. No action ever satisfies it, because isSatisfied always returns false.
 * The coordinate follows board shifts through notifyChanged and is serialized after the base
 * fields in the order readFrom reads it.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

public class ConstraintCoordinateSelected extends Constraint {
    private BoardPosition coordinate;

    public ConstraintCoordinateSelected(BoardPosition coordinate) {
        // Neither this constructor nor setCoordinate replaces null, so notifyChanged, isBlocked
        // and writeTo all need a non-null coordinate to have been given.
        this.coordinate = coordinate;
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.COORDINATE_SELECTED;
    }

    @Override
    public void notifyChanged(int deltaColumns, int deltaRows) {
        this.coordinate = this.coordinate.offset(deltaColumns, deltaRows);
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.coordinate = BoardPosition.read(in);
    }

    @Override
    public boolean isBlocked(Game game, BoardPosition coord) {
        // an invalid coordinate matches any selection
        return this.coordinate.equals(coord) || this.coordinate.equals(BoardPosition.INVALID);
    }

    @Override
    Constraint copy() {
        return new ConstraintCoordinateSelected(this.coordinate);
    }

    public void setCoordinate(BoardPosition coord) {
        this.coordinate = coord;
    }

    public BoardPosition getCoordinate() {
        return this.coordinate;
    }

    public String toString() {
        return "ConstraintCoordinateSelected";
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        this.coordinate.writeTo(out);
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        return false;
    }
}
