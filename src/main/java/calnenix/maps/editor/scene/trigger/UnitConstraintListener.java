/*
 * Handles a click on the has-unit entry of the new-constraint menu. It creates a unit-count
 * constraint for the menu's player index, appends it to the trigger, and adds an item for it to
 * the trigger editor. It then pushes the has-unit edit dialog and discards the menu.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we create when the user wants to add a unit check to the constraint collection.
 */
class UnitConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    UnitConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // The constraint starts as EQUALS with a count of 1 and a null unit type.
        ConstraintHasUnit constraint = new ConstraintHasUnit(Comparison.EQUALS, null, 1, scene.playerIndex);
        scene.constraintList.addConstraint(constraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(constraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintHasUnitDialogScene dialog = new EditConstraintHasUnitDialogScene(constraint, scene.scenario);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
