/*
 * Reacts to the pointer input on a confirmation dialog by closing the dialog and executing a
 * human-sourced ATTACK action against planner.game. The action runs from the attacker's current
 * position to the defender's.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.Action;
import calnenix.scene.dialog.ConfirmationDialogScene;

class AttackConfirmListener implements InputHandler {
    final ActionPlanner planner;
    final ConfirmationDialogScene dialogScene;
    final BoardUnit attacker;
    final BoardUnit defender;

    AttackConfirmListener(ActionPlanner planner, ConfirmationDialogScene dialogScene, BoardUnit attacker, BoardUnit defender) {
        this.planner = planner;
        this.dialogScene = dialogScene;
        this.attacker = attacker;
        this.defender = defender;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // The dialog is discarded before the attack runs.
        dialogScene.discard();
        Action action = new Action(Action.ActionType.ATTACK, attacker.position, defender.position, Action.ActionSource.HUMAN, planner.game);
        planner.executeAction(action);
    }
}
