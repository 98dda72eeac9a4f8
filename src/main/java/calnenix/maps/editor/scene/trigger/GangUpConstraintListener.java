/*
 * Adds a gang-up constraint, built with no arguments, to the owner dialog's constraint list and
 * trigger editor, then discards the owner dialog. No edit dialog is opened, since there is nothing
 * to set.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.constraint.ConstraintIsGangUp;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class GangUpConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    GangUpConstraintListener(final NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        ConstraintIsGangUp gangup = new ConstraintIsGangUp();
        owner.constraintList.addConstraint(gangup);
        owner.triggerEditor.addItem(new TriggerConstraintItem(gangup, owner.scenario));
        owner.discard();
    }
}
