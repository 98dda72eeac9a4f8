/*
 * Negated constraint that holds when the acting unit has a turn cost above one and is not yet
 * ready, with builds excluded. For moves the unit is looked up at the destination hex, and for
 * every other action type at the source hex.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;

public class ConstraintTwoMoves extends Constraint {

  public ConstraintTwoMoves() {
    super();
    setNegated();
  }

  @Override
  Constraint copy() {
    return new ConstraintTwoMoves();
  }

  @Override
  public int getOrderIndex() {
    return 1553;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.TWO_MOVES;
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    BoardUnit v_unit = p_game.findUnitAt(
      p_userAction.type == Action.ActionType.MOVE ? p_userAction.toPosition : p_userAction.fromPosition);
    return v_unit != null &&
      (p_userAction.type != Action.ActionType.BUILD && v_unit.unit.getTurnCost() > 1 && !v_unit.isReady());
  }

  @Override
  public String toString() {
    return "ConstraintTwoMoves";
  }

}
