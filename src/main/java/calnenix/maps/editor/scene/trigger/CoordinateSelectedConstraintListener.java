/*
 * Adds a coordinate-selected constraint when its button is pressed. The constraint starts at
 * BoardPosition.INVALID and is added to the owner dialog's constraint list and, wrapped as an
 * item, to its trigger editor. An edit dialog for it is then pushed, and the owner dialog is
 * discarded.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.game.session.BoardPosition;
import calnenix.constraint.ConstraintCoordinateSelected;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class CoordinateSelectedConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    CoordinateSelectedConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        ConstraintCoordinateSelected c = new ConstraintCoordinateSelected(BoardPosition.INVALID);
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        // The edit dialog gets the same instance c, so its edits change the constraint already
        // held by the list and the editor item.
        SceneManager.pushScene(new EditConstraintCoordinateSelectedDialogScene(c, owner.scenario));
        owner.discard();
    }
}
