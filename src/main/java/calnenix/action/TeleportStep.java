/*
 * Runs a teleport as two steps 1200 ms apart; the superclass keeps the first wait even for HUMAN
 * actions. getDuration is called on the source cell's unit with TELEPORTING_IN at construction,
 * TELEPORTING_OUT after execute, and IDLE after finalizeAction.
 */
package calnenix.action;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class TeleportStep extends ActionStep {
 private final BoardUnit unit;

 public TeleportStep(Action action, Game game) {
  super(action, game, new int[] {1200, 1200});

   unit = game.findUnitAt(action.fromPosition);
   unit.getDuration(game, UnitData.UnitAction.TELEPORTING_IN);
  }

  @Override
  protected void executeStep (int stepIndex) {
   super.executeStep(stepIndex);
    if (stepIndex == 0) {
     unit.getDuration(context, UnitData.UnitAction.TELEPORTING_OUT);
    } else if (stepIndex == 1) {
     unit.getDuration(context, UnitData.UnitAction.IDLE);
    }
  }

}
