/*
 * Apply handler for the score requirement dialog. It closes the dialog, copies the selected min
 * and max indices into the game settings as stepA and stepB, and refreshes onChange if one is set.
 */
package calnenix.scene.game.selector.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Sprite2;

class ScoreRequirementApplyAction implements InputHandler {

    final SelectScoreRequirementDialogScene scene;
    final SelectBox minScoreField;
    final SelectBox maxScoreField;

    ScoreRequirementApplyAction( SelectScoreRequirementDialogScene scene, SelectBox minScoreField, SelectBox maxScoreField ) {
        this.scene = scene;
        this.minScoreField = minScoreField;
        this.maxScoreField = maxScoreField;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.discard();
        // Indices, not displayed values, are stored, so a field left at index 0 stores 0.
        scene.gameSettings.stepA = minScoreField.getModel().getIndex();
        scene.gameSettings.stepB = maxScoreField.getModel().getIndex();
        if (scene.onChange != null) {
            scene.onChange.refresh();
        }
    }
}
