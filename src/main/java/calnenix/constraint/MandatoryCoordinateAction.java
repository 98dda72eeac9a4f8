/*
 * Sets or clears the target coordinate of the running mission, and shifts that coordinate when the
 * board is offset.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

public class MandatoryCoordinateAction extends Action {
    private BoardPosition coordinate;

    public MandatoryCoordinateAction(BoardPosition coordinate) {
        // A null coordinate is stored as BoardPosition.INVALID, so notifyChanged and writeTo
        // always have a position to call methods on.
        if (coordinate == null) {
            this.coordinate = BoardPosition.INVALID;
        } else {
            this.coordinate = coordinate;
        }
    }

    @Override
    ActionType getType() {
        return ActionType.MANDATORY_COORDINATE;
    }

    @Override
    public void notifyChanged(int offsetX, int offsetY) {
        coordinate = coordinate.offset(offsetX, offsetY);
    }

    @Override
    public void apply(Game game) {
        // INVALID is turned back into null, so an action built from null clears the mission
        // target.
        game.missionState.target = coordinate.equals(BoardPosition.INVALID) ? null : coordinate;
    }

    @Override
    Action copy() {
        return new MandatoryCoordinateAction(coordinate);
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        coordinate = BoardPosition.read(byteArrayReader);
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        coordinate.write(byteArrayWriter);
    }

    @Override
    public String toString() {
        return "ActionMandatoryCoordinate";
    }
}
