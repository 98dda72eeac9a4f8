/*
 * Handles a click on the owned-bases entry of the new-constraint menu. It creates a base-ownership
 * constraint for the menu's player index, appends it to the trigger, and adds an item for it to
 * the trigger editor. It then pushes the matching edit dialog and discards the menu.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintOwns;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we activate when the user wants to add a check on the number of bases a player owns.
 */
class OwnsBasesConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    OwnsBasesConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // The constraint defaults to EQUALS with a count of 0 bases.
        ConstraintOwns constraint = new ConstraintOwns(Comparison.EQUALS, 0, scene.playerIndex);
        scene.constraintList.addConstraint(constraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(constraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintOwnsBasesDialogScene dialog = new EditConstraintOwnsBasesDialogScene(constraint, scene.scenario);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
