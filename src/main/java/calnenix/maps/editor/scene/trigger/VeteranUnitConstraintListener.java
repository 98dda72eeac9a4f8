/*
 * Handles a click on the veteran-unit entry of the new-constraint menu. It creates a veteran-units
 * constraint, appends it to the trigger, and adds an item for it to the trigger editor. It then
 * pushes the veteran-units edit dialog and discards the menu.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintPlayerHasVeteranUnits;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we create to add a check to see if the player has any veteran units.
 */
class VeteranUnitConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    VeteranUnitConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // The constraint defaults to MORE_OR_EQUAL 1 veteran unit. Unlike the other player checks
        // in this menu, no player index is passed.
        ConstraintPlayerHasVeteranUnits constraint = new ConstraintPlayerHasVeteranUnits(Comparison.MORE_OR_EQUAL, 1);
        scene.constraintList.addConstraint(constraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(constraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintHasVeteranUnitsDialogScene dialog = new EditConstraintHasVeteranUnitsDialogScene(constraint, scene.scenario);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
