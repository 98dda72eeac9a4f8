package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.constraint.ConstraintUnitOnHex;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

/**
 * The listener we activate when the user wants to add a check to see if there is a unit on a particular hex.
 */
class UnitOnHexConstraintListener implements InputHandler {
    final NewConstraintDialogScene scene;

    UnitOnHexConstraintListener(NewConstraintDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        // The hex starts as BoardPosition.INVALID until the user picks one in the edit dialog.
        // That dialog also gets the trigger editor. The constraint is listed before the dialog
        // opens, and then the picker closes.
        ConstraintUnitOnHex constraint = new ConstraintUnitOnHex(BoardPosition.INVALID, scene.playerIndex);
        scene.constraintList.addConstraint(constraint);
        TriggerConstraintItem triggerItem = new TriggerConstraintItem(constraint, scene.scenario);
        scene.triggerEditor.addItem(triggerItem);
        EditConstraintUnitOnHexDialogScene dialog = new EditConstraintUnitOnHexDialogScene(constraint, scene.scenario, scene.triggerEditor);
        SceneManager.pushScene(dialog);
        scene.discard();
    }
}
