/*
 * Adds a has-unit-nearby constraint built with two nulls and -1. It stores the constraint in the
 * owner's constraint list and trigger editor, pushes an edit dialog on that instance with the
 * scenario, then discards the owner dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.constraint.ConstraintHasUnitNearby;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class UnitAroundConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    UnitAroundConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        ConstraintHasUnitNearby c = new ConstraintHasUnitNearby(null, null, -1);
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        SceneManager.pushScene(new EditConstraintUnitHasUnitAroundDialogScene(c, owner.scenario));
        owner.discard();
    }
}
