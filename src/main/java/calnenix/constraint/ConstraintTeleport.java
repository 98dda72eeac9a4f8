/*
 * Negated constraint that holds only when the action just taken is a teleport, and never for a
 * null action. Copy rebuilds through the constructor, so the negated flag carries over.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintTeleport extends Constraint {

  public ConstraintTeleport() {
    super();
    setNegated();
  }

  @Override
  Constraint copy() {
    return new ConstraintTeleport();
  }

  @Override
  public int getOrderIndex() {
    return 1552;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.TELEPORT;

  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    return p_userAction != null && p_userAction.type == Action.ActionType.TELEPORT;
  }

  @Override
  public String toString() {
    return "ConstraintTeleport";
  }

}
