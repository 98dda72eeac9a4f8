/*
 * Immutable requirement: a count of one unit type, narrowed to a byte, plus a raw condition byte.
 */
package calnenix.ai.bot;

import calnenix.game.session.UnitData.UnitType;

public class Requirement {
	public final byte count;
	public final UnitType type;
	public final byte condition;

	public Requirement(int count, UnitType type, byte condition) {
		this.count = (byte) count;
		this.type = type;
		this.condition = condition;
	}
}
