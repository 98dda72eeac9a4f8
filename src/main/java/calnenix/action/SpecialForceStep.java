/*
 * Runs a special-force action with a 1000 ms wait and then a 300 ms wait. It calls the source
 * unit's getDuration with SPECIAL_FORCE at construction and with IDLE after finalizing.
 */
package calnenix.action;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class SpecialForceStep extends ActionStep {
	private final BoardUnit unit;

	public SpecialForceStep(Action action, Game game) {
		super(action, game, new int[] {1000, 300});

		unit = game.findUnitAt(action.fromPosition);
  unit.getDuration(game, UnitData.UnitAction.SPECIAL_FORCE);
	}

 @Override
 protected void executeStep (int stepIndex) {
  super.executeStep(stepIndex);
  if (stepIndex == 1) {
   unit.getDuration(context, UnitData.UnitAction.IDLE);
  }
 }
}
