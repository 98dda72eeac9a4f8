/*
 * Satisfied only by an EMP-detonation ability action and never by a null action. It holds no
 * state, so copy builds a fresh instance, which its constructor negates again. getOrderIndex
 * returns the same fixed value for every instance.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintDetonateEMP extends Constraint {
    @Override
    ConstraintType getType() {
        return ConstraintType.DETONATE_EMP;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        return action != null && action.type == Action.ActionType.ABILITY_DETONATE_EMP;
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
