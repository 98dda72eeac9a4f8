/*
 * Base for board effects tied to an action type: it stores the type, hands a null first argument
 * plus game and position to the animator, and treats EMP, UV, plague and transform effects as
 * cancellable.
 */
package calnenix.ability.effect;

import calnenix.action.Action.ActionType;
import calnenix.action.ActionAnimator;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

/**
 * Visual effect played for an action at a board position.
 */
public abstract class AbilityEffect extends ActionAnimator {

  protected final ActionType type;

  public AbilityEffect(ActionType type, Game game, BoardPosition at) {
    super(null, game, at);
    this.type = type;
  }

  @Override
  protected boolean isCancellable() {
    switch (type) {
      case ABILITY_DETONATE_EMP:
      case ABILITY_DETONATE_UV:
      case ABILITY_DELIVER_PLAGUE:
      case TRANSFORM:
        return true;
    }
    return false;
  }

  @Override
  protected boolean isActionEnabled() {
    // Non-cancellable effects stay enabled whatever the parent decides, while cancellable ones
    // follow the parent's check.
    return super.isActionEnabled() || !isCancellable();
  }
}
