/*
 * Observer that keeps the score min choice below the max choice by comparing their select-box
 * indices. When the pair conflicts, it clears the min side instead of the max.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.ValueObserver;

class ScoreMinValidator implements ValueObserver<Integer> {

    final SelectScoreRequirementDialogScene scene;
    final SelectBox minScoreField;
    final SelectBox maxScoreField;

    ScoreMinValidator( SelectScoreRequirementDialogScene scene, SelectBox minScoreField, SelectBox maxScoreField ) {
        this.scene = scene;
        this.minScoreField = minScoreField;
        this.maxScoreField = maxScoreField;
    }

    @Override
    public void onValueChanged( Integer value ) {
        int minScore = minScoreField.getModel().getIndex();
        int maxScore = maxScoreField.getModel().getIndex();
        // For example, min index 4 and max index 4 are equal, so min is set to 0; if either index
        // is 0, nothing changes.
        if (minScore != 0 && maxScore != 0 && minScore >= maxScore) {
            minScoreField.getModel().setValue( 0 );
        }
    }
}
