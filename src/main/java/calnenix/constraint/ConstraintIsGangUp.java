package calnenix.constraint;

import calnenix.ability.GameAction;
import calnenix.game.session.Game;

/**
 * Matches an ATTACK while the simulator reports a gang-up. The action is dereferenced without a
 * check, so it must not be null. Starts negated.
 */
public class ConstraintIsGangUp extends Constraint {
    @Override
    ConstraintType getType() {
        return ConstraintType.IS_GANG_UP;
    }

    @Override
    public boolean isSatisfied(Game game, GameAction action) {
        return action.type == GameAction.Type.ATTACK && game.simulator.isGangUp();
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
