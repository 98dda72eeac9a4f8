package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.MoveCalculator;
import calnenix.game.session.UnitData;

/**
 * Action - is something that happens in a scenario, it can
 * show toasts, set vars, show dialog scenes, spawn units, ...
 */
public abstract class Action extends ByteSerializer {

	/**
	 * the serialization IDs of the actions, written as the ordinal,
	 * the ordering of this enum should not be modified if we want
	 * to read old mission files
	 */
	public enum ActionType {

		/**
		 * Each constant is written as its ordinal in one byte. New types go at the end, and none
		 * may be removed or moved. This order, not the order of the switch below, fixes the ids.
		 */
		ADD_CAMPAIGN_ARROW,
		ADD_OBJECTIVE,
		ALLOWED_UNITS,
		COMPLETE_MISSION,
		COMPLETE_OBJECTIVE,
		CURRENT_OBJECTIVE,
		DIALOG_SCENE,
		MANDATORY_COORDINATE,
		MANDATORY_UNIT,
		REMOVE_MANDATORIES,
		SET_VAR,
		SET_TUTORIAL_RESTRICTION,
		SHOW_TOAST,
		REMOVE_CAMPAIGN_ARROW,
		COMPLETE_ALL_OBJECTIVES,
		SPAWN_UNIT,
		CHANGE_OWNER,
		SET_NEXT_MISSION,
		RESET_GAME_CURSOR,
		SHOW_TOAST_FOR_TIME,
		SET_VAR_RANDOM,
		SHOW_OBJECTIVE,
	};

	/**
	 * Reads a new serialized action from the passed data stream
	 *
	 * @param SerialStream the data to read from
	 * @return action object that was deserialized
	 */
	public static Action readAction(ByteArrayReader SerialStream) {
		Action result = null;
		// The id is a signed byte, so stored values above 127 come back negative and are rejected
		// below. At most 128 action types can be encoded.
		byte serializationID = SerialStream.readByte();
		ActionType[] actionList = ActionType.values();
		// This is checked before indexing, so a bad id fails with its value and stream offset
		// rather than an index error.
		if ((serializationID < 0) || (serializationID >= actionList.length)) {
			throw new RuntimeException("Error reading action, unknown serial id: " + serializationID + ", offset=" + SerialStream.offset);
		}
		
		// The type byte has already been consumed here, so each readFrom starts at the ordered
		// flag written by writeTo. Each object is created first and then filled from the stream.
		switch (actionList[serializationID]) {
			case ADD_CAMPAIGN_ARROW: {
				ActionAddCampaignArrow constraint = new ActionAddCampaignArrow(ActionAddCampaignArrow.ArrowButton.INVALID_BUTTON);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case ADD_OBJECTIVE: {
				ActionAddObjective constraint = new ActionAddObjective(null, null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case ALLOWED_UNITS: {
				ActionAllowedUnits constraint = new ActionAllowedUnits(null, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case COMPLETE_MISSION: {
				ActionCompleteMission constraint = new ActionCompleteMission(false);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case COMPLETE_OBJECTIVE: {
				ObjectiveStatusAction constraint = new ObjectiveStatusAction(null, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case CURRENT_OBJECTIVE: {
				CurrentObjectiveAction constraint = new CurrentObjectiveAction(0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case DIALOG_SCENE: {
				DialogAction constraint = new DialogAction(null, null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case MANDATORY_COORDINATE: {
				MandatoryCoordinateAction constraint = new MandatoryCoordinateAction(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case MANDATORY_UNIT: {
				MandatoryUnitAction constraint = new MandatoryUnitAction(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case REMOVE_MANDATORIES: {
				RemoveMandatoriesAction constraint = new RemoveMandatoriesAction();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SET_VAR: {
				SetVarAction constraint = new SetVarAction(null, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SET_VAR_RANDOM: {
				SetVarRandomAction constraint = new SetVarRandomAction(null, 0, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SET_TUTORIAL_RESTRICTION: {
				SetTutorialRestrictionAction constraint = new SetTutorialRestrictionAction(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SHOW_TOAST: {
				ActionShowToast constraint = new ActionShowToast(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case REMOVE_CAMPAIGN_ARROW: {
				RemoveCampaignArrowAction constraint = new RemoveCampaignArrowAction(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case COMPLETE_ALL_OBJECTIVES: {
				ActionCompleteAllObjectives constraint = new ActionCompleteAllObjectives(null);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SPAWN_UNIT: {
				SpawnUnit constraint = new SpawnUnit(0, UnitData.getOrCreate(UnitData.UnitType.MARINE), 0, 1, 0, BoardPosition.INVALID);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case CHANGE_OWNER: {
				ActionChangeOwner constraint = new ActionChangeOwner((short)0, (short)0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SET_NEXT_MISSION: {
				SetNextMissionAction constraint = new SetNextMissionAction(0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case RESET_GAME_CURSOR: {
				ResetGameCursorAction constraint = new ResetGameCursorAction();
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SHOW_TOAST_FOR_TIME: {
				ActionShowToastForTime constraint = new ActionShowToastForTime(0, 0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			case SHOW_OBJECTIVE: {
				ActionShowObjective constraint = new ActionShowObjective(0);
				result = constraint;
				constraint.readFrom(SerialStream);
			} break;
			// Only a constant with no case above reaches this, so every new type also needs a case
			// here.
			default:
				throw new RuntimeException("Error reading constraint, unknown actionId: " + actionList[serializationID]);
		}

		return result;
	}

	/**
	 * This is serialized as one boolean right after the type byte.
	 */
	private boolean sortedOrder = false;

	public boolean isOrdered() {
		return this.sortedOrder;
	}

	public void markOrdered() {
		this.sortedOrder = true;
	}
	public void setOrdered(boolean newValue) {
		this.sortedOrder = newValue;
	}

	/**
	 * Reads the ordered flag from a given data stream
	 * @param SerialStream the input stream to read data from
	 */
	@Override
	public void readFrom(ByteArrayReader SerialStream) {
		// This reads only the flag, not the type byte, because readAction consumes that first.
		// Calling this on a stream positioned at the start of a record would misalign every later
		// field.
		this.sortedOrder = SerialStream.readBoolean();
	}

	/**
	 * Writes the action type and the ordered flag
	 * into a data output stream.
	 *
	 * @param SerialStream The output stream to write to.
	 */
	@Override
	public void writeTo(ByteArrayWriter SerialStream) {
		// The type byte is written here but read by readAction, not readFrom. Subclasses must call
		// this before writing their own fields so the layout is type, flag, then fields.
		SerialStream.writeByte((byte)this.getType().ordinal());
		SerialStream.writeBoolean(this.sortedOrder);
	}

	/**
	 * @return ordering for action, or -1 to use default ordering
	 */
	public int getOrderIndex() {
		// -1 selects the default ordering; a subclass returns another value to override it.
		return -1;
	}

	/**
	 * @return the action type of this action
	 */
	abstract ActionType getType();

	/**
	 * notifies this Action that its index has changed,
	 * does nothing by default
	 * @param oldIndex the old index
	 * @param newIndex the new index
	 */
	public void notifyChanged(int oldIndex, int newIndex) {
	}

	/**
	 * triggers execution of this action on the game state
	 * 
	 * @param game the current game session
	 */
	abstract void apply(Game game);

	/**
	 * Receive an event for this action, does nothing by default
	 * @param moveCalculator the event from the current game state
	 */
	void notifyEvent(MoveCalculator moveCalculator) {
	}

	/**
	 * @return a copy of the current object
	 */
	abstract Action copy();

}
