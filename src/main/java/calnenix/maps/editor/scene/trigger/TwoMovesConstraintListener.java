/*
 * Adds a two-moves constraint, built with no arguments, to the owner dialog's constraint list and
 * trigger editor, then discards the owner dialog. No edit dialog is pushed because there is
 * nothing to set.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.constraint.ConstraintTwoMoves;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class TwoMovesConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    TwoMovesConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        ConstraintTwoMoves c = new ConstraintTwoMoves();
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        owner.discard();
    }
}
