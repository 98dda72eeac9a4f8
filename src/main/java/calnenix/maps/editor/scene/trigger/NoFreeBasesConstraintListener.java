/*
 * Handles a click on the no-free-bases entry of the new-constraint menu. It creates the constraint
 * for the menu's player index, appends it to the trigger being edited, and adds an item for it to
 * the trigger editor. It then pushes the matching edit dialog and discards the menu.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we activate when the user wants to add a "no free bases" check.
 */
class NoFreeBasesConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    NoFreeBasesConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // This constraint takes only the player index, with no comparison or count.
        ConstraintNoFreeBases constraint = new ConstraintNoFreeBases(scene.playerIndex);
        scene.constraintList.addConstraint(constraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(constraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintHasNoFreeBasesDialogScene dialog = new EditConstraintHasNoFreeBasesDialogScene(constraint, scene.scenario);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
