/*
 * Clears both mission constraints set by MandatoryUnitAction and MandatoryCoordinateAction, the
 * selected unit and the target coordinate, and carries no data of its own.
 */
package calnenix.constraint;

import calnenix.ai.bot.Mission;
import calnenix.game.session.Game;

public class RemoveMandatoriesAction extends Action {
    @Override
    ActionType getType() {
        return ActionType.REMOVE_MANDATORIES;
    }

    @Override
    public void apply(Game game) {
        Mission level = game.missionState;
        level.selectedUnit = null;
        level.target = null;
    }

    @Override
    Action copy() {
        return new RemoveMandatoriesAction();
    }

    @Override
    public String toString() {
        return "ActionRemoveMandatories";
    }
}
