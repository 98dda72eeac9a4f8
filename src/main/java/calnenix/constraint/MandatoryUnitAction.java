/*
 * Makes one board unit the selected unit of the running mission. The unit itself is not
 * serialized: writeTo stores its board position, readFrom restores only that position, and
 * notifyEvent looks the unit up again through a MoveCalculator. A loaded action therefore has no
 * unit until notifyEvent runs.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.MoveCalculator;

public class MandatoryUnitAction extends Action {
    private BoardUnit unit;
    private BoardPosition unitPosition;

    public MandatoryUnitAction(BoardUnit unit) {

        this.unit = unit;
    }

    private void writeCoordinate(ByteArrayWriter byteArrayWriter, BoardPosition BoardPosition) {
        // A missing position is written as x -1, y -1 and under false.
        byteArrayWriter.writeInt(BoardPosition == null ? -1 : BoardPosition.x);
        byteArrayWriter.writeInt(BoardPosition == null ? -1 : BoardPosition.y);
        byteArrayWriter.writeBoolean(BoardPosition != null && BoardPosition.under);
    }

    private BoardPosition readCoordinate(ByteArrayReader byteArrayReader) {
        // Java evaluates arguments from left to right, so the reads follow the write order x, y,
        // under.
        return BoardPosition.of(byteArrayReader.readInt(), byteArrayReader.readInt(), byteArrayReader.readBoolean());
    }

    @Override
    ActionType getType() {
        return ActionType.MANDATORY_UNIT;
    }

    @Override
    public void apply(Game game) {
        game.missionState.selectedUnit = unit;
    }

    @Override
    Action copy() {
        MandatoryUnitAction actionMandatoryUnit = new MandatoryUnitAction(this.unit);
        // The copy shares the same unit and keeps the stored position, so it can still be resolved
        // by notifyEvent.
        actionMandatoryUnit.unitPosition = unitPosition;
        return actionMandatoryUnit;
    }

    @Override
    public void notifyEvent(MoveCalculator m) {
        unit = m.getUnitAt(unitPosition);
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        unitPosition = readCoordinate(byteArrayReader);
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        writeUnit(byteArrayWriter, this.unit);
    }

    private void writeUnit(ByteArrayWriter byteArrayWriter, BoardUnit BoardUnit) {
        // With no unit, the position last read is written again, so a loaded but unresolved action
        // saves the same position it read.
        this.writeCoordinate(byteArrayWriter, BoardUnit == null ? unitPosition : BoardUnit.position);
    }

    @Override
    public String toString() {
        return "ActionMandatoryUnit";
    }

}
