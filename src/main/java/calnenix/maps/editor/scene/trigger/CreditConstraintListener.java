/*
 * Handles a click on the credits entry of the new-constraint menu. It creates a credits
 * constraint, appends it to the trigger being edited, and adds an item for it to the trigger
 * editor. It then pushes the credits edit dialog and discards the menu scene.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintCredits;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we activate when the user wants to add a credit check to the constraint collection.
 */
class CreditConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    CreditConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // The constraint starts as MORE_OR_EQUAL against 100 credits. scene.playerIndex is the
        // opponent's index when the trigger is conditional and the human's index otherwise.
        ConstraintCredits creditsConstraint = new ConstraintCredits(Comparison.MORE_OR_EQUAL, 100, scene.playerIndex);
        scene.constraintList.addConstraint(creditsConstraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(creditsConstraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintHasCreditDialogScene dialog = new EditConstraintHasCreditDialogScene(creditsConstraint, scene.scenario);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
