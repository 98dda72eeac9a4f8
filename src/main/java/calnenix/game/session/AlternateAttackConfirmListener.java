/*
 * Handles a pointer input on an attack confirmation dialog. It discards the dialog, then builds a
 * human ATTACK action from the attacker's position to the defender's and hands it to the planner
 * to execute.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.Action;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AlternateAttackConfirmListener implements InputHandler {
    final ActionPlanner planner;
    final ConfirmationDialogScene dialogScene;
    final BoardUnit attacker;
    final BoardUnit defender;

    AlternateAttackConfirmListener(ActionPlanner planner, ConfirmationDialogScene dialogScene, BoardUnit attacker, BoardUnit defender) {
        this.planner = planner;
        this.dialogScene = dialogScene;
        this.attacker = attacker;
        this.defender = defender;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        dialogScene.discard();
        // Positions are read from the units when the input arrives, not when the listener was
        // built.
        Action action = new Action(Action.ActionType.ATTACK, attacker.position, defender.position, Action.ActionSource.HUMAN, planner.game);
        planner.executeAction(action);
    }
}
