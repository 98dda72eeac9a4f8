/*
 * A scenario condition that compares a named mission variable against a stored value, and is false
 * when the mission state has no variable of that name. As a counted constraint, its current value
 * is that stored value, which applyDelta moves by the step. It serializes as the base flags, step
 * and target, then name, comparison ordinal and value.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;

public class VarConstraint extends CountedConstraint {

	private String name;
	private int value;
	private Comparison comparison;

	public VarConstraint(Comparison comparison, String name, int value) {
		this.name = name;
		// Only the magnitude is kept here, so -3 becomes 3, while setValue and readFrom keep the
		// sign.
		this.value = Math.abs(value);
		this.comparison = comparison;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	ConstraintType getType() {
		return ConstraintType.VAR;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public void setComparison(Comparison comparison) {
		this.comparison = comparison;
	}

	@Override
	Constraint copy() {
		VarConstraint newConstraint = new VarConstraint(comparison, name, value);
		// The constructor takes the absolute value, so setValue restores a negative value exactly
		// before step and target are copied.
		newConstraint.setValue(value);
		this.copyTo(newConstraint);
		return newConstraint;
	}

	@Override
	public int getCurrentValue() {
		return this.value;
	}

	@Override
	public void applyDelta() {
		this.value += getStep();
	}

	public Comparison getComparison() {
		return comparison;
	}

	@Override
	public String toString() {
		return "Var " + name + " " + this.comparison.toString() + " " + value;
	}

	@Override
	public boolean isSatisfied(Game game, Action action) {
		if (game.missionState.hasVariable(this.name)) {
			int varValue = game.missionState.getVariable(this.name);
			return comparison.test(varValue, this.value);
		}
		return false;
	}

	@Override
	public void readFrom(ByteArrayReader SerialStream) {
		super.readFrom(SerialStream);
		this.name = SerialStream.readUTF();
		this.comparison = Comparison.values()[SerialStream.readByte()];
		this.value = SerialStream.readInt();
	}

	@Override
	public void writeTo(ByteArrayWriter SerialStream) {
		super.writeTo(SerialStream);
		SerialStream.writeUTF(this.name);
		SerialStream.writeByte((byte) comparison.ordinal());
		SerialStream.writeInt(value);
	}

	@Override
	public int getOrderIndex() {
		return 1547;
	}
}
