/*
 * Negated constraint that holds when the action just taken has the stored action type ordinal. It
 * can also require a matching source hex, target hex and unit type. BoardPosition.INVALID turns
 * off a hex check, and unit id 0 turns off the type check. Both hexes move with the board through
 * notifyChanged. The unit id, the action ordinal as an int and the two hexes are serialized in
 * that order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class ConstraintUnitPerformedAction extends Constraint {

  private int actionType;

  private BoardPosition sourceHex;

  private BoardPosition targetHex;

  /**
   * 2 bytes
   */
  private short unitId;

  public ConstraintUnitPerformedAction(UnitData unit, int actionType) {
    // Without hexes, both are set to INVALID, so any position passes.
    this(unit, actionType, BoardPosition.INVALID, BoardPosition.INVALID);
  }

  public ConstraintUnitPerformedAction(UnitData unit, int actionType, BoardPosition targetHex, BoardPosition sourceHex) {
    super();
    setUnit(unit);
    this.actionType = actionType;
    this.targetHex = targetHex;
    this.sourceHex = sourceHex;
    setNegated();
  }

  @Override
  Constraint copy() {
    // The constructor is given null so the id can be copied directly. Passing the same hex
    // references keeps the copy's filters identical.
    ConstraintUnitPerformedAction result = new ConstraintUnitPerformedAction(null, actionType, targetHex, sourceHex);
    result.unitId = unitId;
    return result;
  }

  public BoardPosition getTargetHex() {
    return targetHex;
  }

  public BoardPosition getSourceHex() {
    return sourceHex;
  }

  public Action.ActionType getActionType() {
    Action.ActionType result = null;
    // An ordinal of 0 or below yields null rather than a constant.
    if(actionType>0) {
      result = Action.ActionType.values()[actionType];
    }
    return result;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.UNIT_PERFORMED_ACTION;
  }

  public UnitData getUnit() {
    return UnitData.findUnitById(unitId);
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    boolean result = false;
    if (p_userAction != null && p_userAction.type.ordinal() == actionType) {
      // The stored source hex is compared with the action's toPosition, and the stored target hex
      // with its fromPosition.
      if (sourceHex.equals(BoardPosition.INVALID) || sourceHex.equals(p_userAction.toPosition)) {
        if (targetHex.equals(BoardPosition.INVALID) || targetHex.equals(p_userAction.fromPosition)) {
          // The unit is looked up at the action's toPosition, the same hex the source filter is
          // matched against.
          BoardUnit v_unit = p_game.findUnitAt(p_userAction.toPosition);
          if (v_unit != null && (v_unit.unit.id == unitId || unitId == 0)) {
            result = true;
          }
        }
      }
    }
    return result;
  }

  @Override
  public void notifyChanged(int p_dx, int p_dy) {
    targetHex = targetHex.offset(p_dx, p_dy);
    sourceHex = sourceHex.offset(p_dx, p_dy);
  }

  @Override
  public void readFrom(ByteArrayReader p_reader) {
    super.readFrom(p_reader);
    unitId = p_reader.readShort();
    // The action type is read as a full int to match writeTo, while the unit id takes a short.
    actionType = p_reader.readInt();
    sourceHex = BoardPosition.read(p_reader);
    targetHex = BoardPosition.read(p_reader);
  }

  public void setActionType(Action.ActionType newActionType) {
    actionType = newActionType.ordinal();
  }

  public void setSourceHex(BoardPosition newSourceHex) {
    sourceHex = newSourceHex;
  }

  public void setTargetHex(BoardPosition newTargetHex) {
    targetHex = newTargetHex;
  }

  public void setUnit(UnitData newUnit) {
    unitId = newUnit == null ? 0 : newUnit.id;
  }

  @Override
  public String toString() {
    return "ConstraintUnitPerformedAction";
  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    p_writer.writeShort(unitId);
    p_writer.writeInt(actionType);
    sourceHex.writeTo(p_writer);
    targetHex.writeTo(p_writer);
  }
}
