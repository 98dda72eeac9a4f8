/*
 * Satisfied only by a UV-detonation ability action and never by a null action. It holds no state,
 * so copy builds a fresh instance, which its constructor negates again. getOrderIndex returns the
 * same fixed value for every instance.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintDetonateUV extends Constraint {
    @Override
    ConstraintType getType() {
        return ConstraintType.DETONATE_UV;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        return action != null && action.type == Action.ActionType.ABILITY_DETONATE_UV;
    }

    @Override
    Constraint copy() {
        return new ConstraintDetonateUV();
    }

    public ConstraintDetonateUV() {
        this.setNegated();
    }

    public String toString() {
        return "ConstraintDetonateUV";
    }

    @Override
    public int getOrderIndex() {
        return 1548;
    }
}
