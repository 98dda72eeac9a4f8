/*
 * Satisfied only by an action of type BURY, and a null action never matches. There are no fields
 * of its own, so copy just builds a new instance, whose constructor calls setNegated again.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintBury extends Constraint {
    @Override
    ConstraintType getType() {
        return ConstraintType.BURY;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        return action != null && action.type == Action.ActionType.BURY;
    }

    @Override
    Constraint copy() {
        return new ConstraintBury();
    }

    public ConstraintBury() {
        this.setNegated();
    }

    public String toString() {
        return "ConstraintBury";
    }
}
