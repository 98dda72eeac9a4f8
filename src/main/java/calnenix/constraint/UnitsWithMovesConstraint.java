/*
 * A scenario condition that holds when the game's count of ready units passes a stored Comparison
 * against a stored unit count. Both settings are serialized after the base constraint flags, as a
 * one-byte Comparison ordinal and a short count.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;

public class UnitsWithMovesConstraint extends Constraint {

	Comparison comparison;
	int unitCount;

	public UnitsWithMovesConstraint(Comparison comparison, int unitCount) {
		this.comparison = comparison;
		this.unitCount = unitCount;
	}

	public int getUnitCount() {
		return unitCount;
	}

	public void setUnitCount(int unitCount) {
		this.unitCount = unitCount;
	}

	@Override
	ConstraintType getType() {
		return ConstraintType.UNITS_WITH_MOVES;
	}

	@Override
	public boolean isSatisfied(Game game, Action action) {
		// The count is requested from the game on each call, so the result follows the current
		// game state rather than any value kept here.
		return this.comparison.test(game.countReadyUnits(), unitCount);
	}

	@Override
	Constraint copy() {
		UnitsWithMovesConstraint newConstraint = new UnitsWithMovesConstraint(comparison, unitCount);
		return newConstraint;
	}

	public Comparison getComparison() {
		return comparison;
	}

	@Override
	public String toString() {
		return this.comparison.toString() + " " + this.unitCount + " have moves";
	}

	public void setComparison(Comparison comparison) {
		this.comparison = comparison;
	}

	@Override
	public void readFrom(ByteArrayReader SerialStream) {
		super.readFrom(SerialStream);
		// The byte is used directly as an index into Comparison.values(), so reading depends on
		// the enum keeping the order it had when written.
		this.comparison = Comparison.values()[SerialStream.readByte()];
		this.unitCount = SerialStream.readShort();
	}

	@Override
	public void writeTo(ByteArrayWriter SerialStream) {
		super.writeTo(SerialStream);
		SerialStream.writeByte((byte) comparison.ordinal());
		// The cast keeps only the low 16 bits, so a count outside the short range reads back as a
		// different number.
		SerialStream.writeShort((short) unitCount);
	}

}
