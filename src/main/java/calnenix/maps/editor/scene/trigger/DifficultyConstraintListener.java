/*
 * Adds a difficulty constraint preset to NORMAL with an EQUALS comparison when its button is
 * pressed. It stores the constraint in the owner dialog's constraint list and trigger editor,
 * pushes an edit dialog on that same instance, then discards the owner dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintDifficulty;
import calnenix.maps.editor.sprite.trigger.TriggerConstraintItem;

class DifficultyConstraintListener
        implements InputHandler {

    final NewConstraintDialogScene owner;

    DifficultyConstraintListener(NewConstraintDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        ConstraintDifficulty c = new ConstraintDifficulty(Mission.Difficulty.NORMAL, Comparison.EQUALS);
        owner.constraintList.addConstraint(c);
        owner.triggerEditor.addItem(new TriggerConstraintItem(c, owner.scenario));
        SceneManager.pushScene(new EditConstraintDifficultyDialogScene(c));
        owner.discard();
    }
}
