package calnenix.constraint;

import calnenix.ability.GameAction;
import calnenix.game.session.Game;

/**
 * Matches only ABILITY_DETONATE_EMP actions; a null action never matches. Starts negated, and
 * copies start negated too.
 */
public class ConstraintDetonateEMP extends Constraint {
    @Override
    ConstraintType getType() {
        return ConstraintType.DETONATE_EMP;
    }

    @Override
    public boolean isSatisfied(Game game, GameAction action) {
        return action != null && action.type == GameAction.Type.ABILITY_DETONATE_EMP;
    }

    @Override
    Constraint copy() {
        return new ConstraintDetonateEMP();
    }

    public ConstraintDetonateEMP() {
        this.setNegated();
    }

    public String toString() {
        return "ConstraintDetonateEMP";
    }

    @Override
    public int getOrderIndex() {
        return 1837;
    }
}
