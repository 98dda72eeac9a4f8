/*
 * Adds a variable constraint built with EQUALS, the string "var" and 0. It stores the constraint
 * in the owner's constraint list and trigger editor, pushes an edit dialog on that same instance,
 * then discards the owner dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.constraint.Comparison;
import calnenix.constraint.VarConstraint;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class VarConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    VarConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        VarConstraint c = new VarConstraint(Comparison.EQUALS, "var", 0);
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        SceneManager.pushScene(new EditConstraintVarDialogScene(c));
        owner.discard();
    }
}
