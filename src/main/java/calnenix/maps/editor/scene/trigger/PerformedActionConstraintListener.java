/*
 * Adds a unit-performed-action constraint with a null first argument and the MOVE action's
 * ordinal. It stores the constraint in the owner's constraint list and trigger editor, pushes its
 * edit dialog with the scenario, then discards the owner dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.action.Action;
import calnenix.constraint.ConstraintUnitPerformedAction;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class PerformedActionConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    PerformedActionConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        // The action is passed by ordinal, so this value depends on the declaration order of
        // Action.ActionType.
        ConstraintUnitPerformedAction c = new ConstraintUnitPerformedAction(null, Action.ActionType.MOVE.ordinal());
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        SceneManager.pushScene(new EditConstraintUnitPerformedActionDialogScene(c, owner.scenario));
        owner.discard();
    }
}
