package calnenix.action;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

/**
 * An animator that puts the acting unit into its capturing state.
 */
public class CaptureAnimator extends ActionStep {

    public CaptureAnimator(Action action, Game context) {
        // Uses ActionStep's default durations. A unit must be at the action's start position.
        super(action, context);
        final BoardUnit unit = context.findUnitAt(action.fromPosition);
        unit.getDuration(context, UnitData.UnitAction.CAPTURING);
    }
}
