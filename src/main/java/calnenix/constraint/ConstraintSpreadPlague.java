/*
 * Negated constraint that holds only when the action just taken delivers a plague, and never for a
 * null action. The constructor sets the negated flag, and copy builds a fresh instance so the flag
 * is set again.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintSpreadPlague extends Constraint {

  public ConstraintSpreadPlague() {
    super();
    setNegated();
  }

  @Override
  Constraint copy() {
    return new ConstraintSpreadPlague();
  }

  @Override
  public int getOrderIndex() {
    return 1551;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.SPREAD_PLAGUE;
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    return p_userAction != null && p_userAction.type == Action.ActionType.ABILITY_DELIVER_PLAGUE;
  }

  @Override
  public String toString() {
    return "ConstraintDetonateEMP";
  }

}
