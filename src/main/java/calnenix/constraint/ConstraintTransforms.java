/*
 * Negated constraint that holds when the action just taken is a transform and the unit on the
 * action's source hex has the stored type id. The id is kept as a short, set to 0 when built with
 * null. It is the only field written after the base Constraint data.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class ConstraintTransforms extends Constraint {

  private short unitId;

  public ConstraintTransforms(UnitData u) {
    super();
    setUnit(u);
    setNegated();
  }

  @Override
  Constraint copy() {
    // The id is copied directly because the class keeps no UnitData reference. The constructor
    // still sets the negated flag.
    ConstraintTransforms result = new ConstraintTransforms(null);
    result.unitId = unitId;
    return result;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.TRANSFORMS;
  }

  public UnitData getUnit() {
    return UnitData.findUnitById(unitId);
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    boolean result = false;
    if (p_userAction != null && p_userAction.type == Action.ActionType.TRANSFORM) {
      BoardUnit v_unit = p_game.findUnitAt(p_userAction.fromPosition);
      // Id 0 is not treated as any type here; the unit's type id must equal the stored one
      // exactly.
      if (v_unit != null && v_unit.unit.id == unitId) {
        result = true;
      }
    }
    return result;
  }

  @Override
  public void readFrom(ByteArrayReader p_reader) {
    super.readFrom(p_reader);
    unitId = p_reader.readShort();
  }

  public void setUnit(UnitData newUnit) {
    unitId = newUnit == null ? 0 : newUnit.id;
  }

  @Override
  public String toString() {
    return "ConstraintTransforms";

  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    p_writer.writeShort(unitId);
  }
}
