/*
 * Negated constraint that holds only when the action just taken is a repair. A null action never
 * satisfies it. The constructor marks it negated, and copy relies on that constructor to set the
 * flag again.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintRepairs extends Constraint {

  public ConstraintRepairs() {
    super();
    setNegated();
  }

  @Override
  Constraint copy() {
    return new ConstraintRepairs();
  }

  @Override
  public int getOrderIndex() {
    return 1550;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.REPAIRS;
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    return p_userAction != null && p_userAction.type == Action.ActionType.REPAIR;
  }

  @Override
  public String toString() {
    return "ConstraintRepairs";
  }

}
