/*
 * Handles a click on the rounds-elapsed entry of the new-constraint menu. It creates the
 * constraint, appends it to the trigger, and adds an item for it to the trigger editor. It then
 * pushes the rounds-elapsed edit dialog and discards the menu.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we create when the user wants to add a rounds elapsed check to the constraint collection.
 */
class RoundsElapsedConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    RoundsElapsedConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // The constraint starts at 15 rounds. Unlike the player-based constraints, it gets no
        // player index, and its dialog gets no mission.
        ConstraintRoundsElapsed constraint = new ConstraintRoundsElapsed(15);
        scene.constraintList.addConstraint(constraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(constraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintRoundsElapsedDialogScene dialog = new EditConstraintRoundsElapsedDialogScene(constraint);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
