/*
 * Satisfied by an attack action when game.simulator.isGangUp() reports true. It reads action.type
 * directly, so a null action throws here. It holds no state, and copy returns a new negated
 * instance.
 */
package calnenix.constraint;

import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintIsGangUp extends Constraint {
    @Override
    ConstraintType getType() {
        return ConstraintType.IS_GANG_UP;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        return action.type == Action.ActionType.ATTACK && game.simulator.isGangUp();
    }

    @Override
    Constraint copy() {
        return new ConstraintIsGangUp();
    }

    public ConstraintIsGangUp() {
        this.setNegated();
    }

    public String toString() {
        return "ConstraintIsGangUp";
    }

    @Override
    public int getOrderIndex() {
        return 1549;
    }
}
