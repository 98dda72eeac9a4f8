/*
 * Adds a units-with-moves constraint preset to MORE_OR_EQUAL with 1. It stores the constraint in
 * the owner's constraint list and trigger editor, pushes an edit dialog on that same instance,
 * then discards the owner dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.constraint.Comparison;
import calnenix.constraint.UnitsWithMovesConstraint;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class UnitsWithMovesConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    UnitsWithMovesConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        UnitsWithMovesConstraint c = new UnitsWithMovesConstraint(Comparison.MORE_OR_EQUAL, 1);
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        SceneManager.pushScene(new EditConstraintUnitsThatHaveMovesDialogScene(c));
        owner.discard();
    }
}
