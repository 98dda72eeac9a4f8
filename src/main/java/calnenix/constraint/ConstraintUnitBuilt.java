/*
 * Negated constraint that holds when the action just taken is a build of the stored unit type id.
 * The id is a short, set to 0 when built with null, and is the only field written after the base
 * Constraint data.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class ConstraintUnitBuilt extends Constraint {

  private short unitId;

  public ConstraintUnitBuilt(UnitData u) {
    super();
    setUnit(u);
    setNegated();
  }

  @Override
  Constraint copy() {
    ConstraintUnitBuilt result = new ConstraintUnitBuilt(null);
    result.unitId = unitId;
    return result;
  }

  @Override
  public int getOrderIndex() {
    return 1554;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.UNIT_BUILT;
  }

  public UnitData getUnit() {
    return UnitData.findUnitById(unitId);
  }

  @Override
  boolean isSatisfied(Game p_game, Action p_userAction) {
    // The action's unitId is compared with no wildcard, so a stored 0 matches only a build that
    // reports id 0.
    return p_userAction != null && p_userAction.type == Action.ActionType.BUILD && p_userAction.unitId == unitId;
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
    return "ConstraintUnitBuilt";

  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    p_writer.writeShort(unitId);
  }
}
