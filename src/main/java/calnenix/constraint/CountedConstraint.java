package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;

/**
 * This is a constraint whose value applyDelta moves by step and isTargetMet checks against target.
 */
public abstract class CountedConstraint extends Constraint {

	private int step = 0;
	private int target = 0;

	/**
	 * Sets the step value to the passed value
	 * Step is the value that will be added to the
	 * current value of the var
	 *
	 * @param value positive or negative
	 */
	public void setStep(int value) {
		this.step = value;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	CountedConstraint copyTo(CountedConstraint result) {
		result.step = this.step;
		result.target = this.target;
		return result;
	}

	public int getStep() {
		return this.step;
	}

	public int getTarget() {
		return this.target;
	}

	/**
	 * @return true if we have a target value
	 */
	public boolean hasTarget() {
		// A negative target means there is none, while 0 is a valid target.
		return this.target >= 0;
	}

	/**
	 * @return true if we have a step value
	 */
	public boolean hasStep() {
		return this.step != 0;
	}

	public abstract int getCurrentValue();

	public boolean isTargetMet() {
		if (this.target < 0) {
			return false;
		}
		// The sign of step picks the direction. With step -1 and target 0, a current value of 0 or
		// below meets it.
		if (this.step > 0) {
			return this.getCurrentValue() >= this.target;
		}
		if (this.step < 0) {
			return this.getCurrentValue() <= this.target;
		}

		// step == 0
		return true;
	}

	public abstract void applyDelta();

	@Override
	public void readFrom(ByteArrayReader SerialStream) {
		super.readFrom(SerialStream);
		// Streams before version 2 carry no step or target, so both keep their current values.
		// TriggerList.serialVersion must match the stream before reading.
		if (TriggerList.serialVersion >= 2) {
			this.step = SerialStream.readInt();
			this.target = SerialStream.readInt();
		}
	}

	@Override
	public void writeTo(ByteArrayWriter SerialStream) {
		super.writeTo(SerialStream);
		// These are written unconditionally, so output always uses the version 2 layout.
		SerialStream.writeInt(this.step);
		SerialStream.writeInt(this.target);
	}

}
