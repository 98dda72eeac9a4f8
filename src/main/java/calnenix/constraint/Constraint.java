package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.MoveCalculator;

/**
 * Base class for a rule / condition for a scenario this becomes satisfied when
 * conditions are met for the constraint
 */
public abstract class Constraint extends ByteSerializer {

	/**
	 * the serialization IDs of the constraints, written as the ordinal
	 */
	public enum ConstraintType {

		/**
		 * Each constant is written as its ordinal in one byte. New types go at the end and
		 * existing ones keep their place, or saved data decodes as the wrong type.
		 */
		ATTACKS,
		CAPTURING_BASE,
		DETONATE_EMP,
		DETONATE_UV,
		HAS_CREDIT,
		HAS_NO_FREE_BASES,
		HAS_UNIT,
		IS_GANG_UP,
		MOVES,
		OWNS_BASES,
		VAR,
		REPAIRS,
		ROUNDS_ELAPSED,
		SPREAD_PLAGUE,
		TRANSFORMS,
		UNIT_BUILT,
		UNIT_ON_HEX,
		TWO_MOVES,
		BURY,
		TELEPORT,
		HAS_UNIT_NEARBY,
		PLAYER_HAS_VETERAN_UNITS,
		CURSOR_CHANGED,
		COORDINATE_SELECTED,
		UNITS_WITH_MOVES,
		UNIT_PERFORMED_ACTION,
		DIFFICULTY
	};

	public static Constraint readConstraint(ByteArrayReader SerialStream) {
		Constraint result = null;
		// The id is a signed byte, so stored ids above 127 read as negative and are rejected. This
		// caps the enum at 128 usable types.
		byte serializationID = SerialStream.readByte();
		ConstraintType[] consList = ConstraintType.values();
		if ((serializationID < 0) || (serializationID >= consList.length)) {
			throw new RuntimeException("Error reading constraint, unknown serial id: " + serializationID);
		}
		// The type byte is consumed here, so each readFrom begins at the flag byte written by
		// writeTo.
		switch (consList[serializationID]) {
			case ATTACKS: {
				ConstraintAttacks constraint = new ConstraintAttacks(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case CAPTURING_BASE: {
				ConstraintCapturingBase constraint = new ConstraintCapturingBase(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case DETONATE_EMP: {
				ConstraintDetonateEMP constraint = new ConstraintDetonateEMP();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case DETONATE_UV: {
				ConstraintDetonateUV constraint = new ConstraintDetonateUV();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case HAS_CREDIT: {
				ConstraintCredits constraint = new ConstraintCredits(null, 0, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case HAS_NO_FREE_BASES: {
				ConstraintNoFreeBases constraint = new ConstraintNoFreeBases(0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case HAS_UNIT: {
				ConstraintHasUnit constraint = new ConstraintHasUnit(null, null, 0, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case IS_GANG_UP: {
				ConstraintIsGangUp constraint = new ConstraintIsGangUp();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case MOVES: {
				ConstraintMoves constraint = new ConstraintMoves(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case OWNS_BASES: {
				ConstraintOwns constraint = new ConstraintOwns(null, 0, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case VAR: {
				VarConstraint constraint = new VarConstraint(null, null, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case REPAIRS: {
				ConstraintRepairs constraint = new ConstraintRepairs();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case ROUNDS_ELAPSED: {
				ConstraintRoundsElapsed constraint = new ConstraintRoundsElapsed(0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SPREAD_PLAGUE: {
				ConstraintSpreadPlague constraint = new ConstraintSpreadPlague();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case TRANSFORMS: {
				ConstraintTransforms constraint = new ConstraintTransforms(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case UNIT_BUILT: {
				ConstraintUnitBuilt constraint = new ConstraintUnitBuilt(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case UNIT_ON_HEX: {
				ConstraintUnitOnHex constraint = new ConstraintUnitOnHex(null, null, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case TWO_MOVES: {
				ConstraintTwoMoves constraint = new ConstraintTwoMoves();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case BURY: {
				ConstraintBury constraint = new ConstraintBury();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case TELEPORT: {
				ConstraintTeleport constraint = new ConstraintTeleport();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case HAS_UNIT_NEARBY: {
				ConstraintHasUnitNearby constraint = new ConstraintHasUnitNearby((short)0, (short)0, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case PLAYER_HAS_VETERAN_UNITS: {
				ConstraintPlayerHasVeteranUnits constraint = new ConstraintPlayerHasVeteranUnits(Comparison.MORE_THAN, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case CURSOR_CHANGED: {
				ConstraintCursorChanged constraint = new ConstraintCursorChanged(BoardPosition.INVALID);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case COORDINATE_SELECTED: {
				ConstraintCoordinateSelected constraint = new ConstraintCoordinateSelected(BoardPosition.INVALID);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case UNITS_WITH_MOVES: {
				UnitsWithMovesConstraint constraint = new UnitsWithMovesConstraint(Comparison.MORE_THAN, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case UNIT_PERFORMED_ACTION: {
				ConstraintUnitPerformedAction constraint = new ConstraintUnitPerformedAction(null, -1);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case DIFFICULTY: {
				ConstraintDifficulty constraint = new ConstraintDifficulty(null, null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;

			// Only a constant with no case above lands here, so each new type needs a case.
			default:
				throw new RuntimeException("Error reading constraint, unknown constraintId: " + consList[serializationID]);
		}

		return result;
	}

	/**
	 * Both flags travel in one byte: completed as bit value 2 and negated as bit value 1.
	 */
	private boolean completed = false;
	private boolean negated = false;

	/**
	 * Reads the completed and negated flags from a given data stream
	 * @param SerialStream the input stream to read data from
	 */
	@Override
	public void readFrom(ByteArrayReader SerialStream) {
		// Other bits are ignored. A flag byte of 3 sets both flags, and 2 sets only completed.
		byte flags = SerialStream.readByte();
		this.completed = (flags & 2) != 0;
		this.negated = (flags & 1) != 0;
	}

	/**
	 * @return true if this constraint is negated
	 */
	public boolean isNegated() {
		return negated;
	}

	/**
	 * called to clear the completed flag of this constraint
	 */
	public void clearCompleted() {
		this.completed = false;
	}

	/**
	 * Make this constraint negated
	 */
	public void setNegated() {
		// No method shown clears this; only readFrom can set negated back to false.
		this.negated = true;
	}

	/**
	 * @return true if this constraint has been completed
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Called to mark this constraint as completed
	 */
	public void markCompleted() {
		this.completed = true;
	}

	/**
	 * Writes the constraint type and the flags
	 * into a data output stream.
	 *
	 * @param SerialStream The output stream to write to.
	 */
	@Override
	public void writeTo(ByteArrayWriter SerialStream) {
		// The type byte is written here but read by readConstraint, not readFrom. Subclasses call
		// this first so the layout is type, flags, then their own fields.
		SerialStream.writeByte((byte)this.getType().ordinal());
		// bits: completed = 2, negated = 1
		SerialStream.writeByte((byte)((this.completed ? 2 : 0) | (this.negated ? 1 : 0)));
	}

	/**
	 * @return ordering for constraint, or -1 to use default ordering
	 */
	public int getOrderIndex() {
		// -1 selects the default ordering; a subclass returns another value to override it.
		return -1;
	}

	/**
	 * @return the type of constraint class this is
	 */
	abstract ConstraintType getType();

	/**
	 * notifies this constraint that its index has changed,
	 * does nothing by default
	 * @param oldIndex the old index
	 * @param newIndex the new index
	 */
	public void notifyChanged(int oldIndex, int newIndex) {
	}

	/**
	 * Receive an event for this constraint, does nothing by default
	 * @param moveCalculator the event from the current game state
	 */
	void notifyEvent(MoveCalculator moveCalculator) {
	}

	/**
	 * Checks if a conditional has been met or not
	 *
	 * @param game the current game session
	 * @param action the action
	 * @return true if the condition has been met
	 */
	abstract boolean isSatisfied(Game game, Action action);

	/**
	 * checks that the passed coordinate is blocked by this constraint
	 * @param game the current game session
	 * @param coordinate the coordinate to check
	 * @return false if the coordinate isn't blocked
	 */
	boolean isBlocked(Game game, BoardPosition coordinate) {
		// By default no coordinate is blocked; a subclass overrides this to block coordinates.
		return false;
	}

	/**
	 * @return a copy of the current object
	 */
	abstract Constraint copy();

}
