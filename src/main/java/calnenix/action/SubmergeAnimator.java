/*
 * Animates a unit burying or resurfacing in two steps of 1000 and 300 ms. The constructor puts the
 * unit into the matching state, and the last step executes the action and then returns the unit to
 * idle.
 */
package calnenix.action;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;

public class SubmergeAnimator extends ActionStep {

    private final BoardUnit unit
            ;

    public SubmergeAnimator(Action action, Game context, final boolean submerge) {
        super(action, context, new int[] {1000, 300});
        
        this.unit = context.findUnitAt(action.fromPosition);
        if (submerge) {
            unit.getDuration(context, UnitData.UnitAction.BURY);
        } else {
            unit.getDuration(context, UnitData.UnitAction.RESURFACE);
        }
    }


    @Override
    protected void executeStep(int stepIndex) {
        super.executeStep(stepIndex);
        if (stepIndex == stepDurations.length - 1) {
            action.execute(context);
            action.finalizeAction(context);
            GamePlayer activePlayer = context.getCurrentTurnPlayer();
            GamePlayer humanPlayer = context.getCurrentPlayer();
            // After a human action the unit is reselected, but only when the turn player equals
            // the current player.
            if (action.source == Action.ActionSource.HUMAN && activePlayer.equals(humanPlayer)) {
                context.actionController.selectUnit(true, unit);
            }
        }
        if (stepIndex == 1) {
            unit.getDuration(context, UnitData.UnitAction.IDLE);
        }
    }

}
