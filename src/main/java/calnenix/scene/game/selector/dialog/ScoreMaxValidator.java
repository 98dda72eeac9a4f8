/*
 * Observer that keeps the score max choice above the min choice by comparing their select-box
 * indices. An index of 0 on either side is never checked against the other.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.ValueObserver;

class ScoreMaxValidator implements ValueObserver<Integer> {

    final SelectScoreRequirementDialogScene scene;
    final SelectBox minScoreField;
    final SelectBox maxScoreField;

    ScoreMaxValidator( SelectScoreRequirementDialogScene scene, SelectBox minScoreField, SelectBox maxScoreField ) {
        this.scene = scene;
        this.minScoreField = minScoreField;
        this.maxScoreField = maxScoreField;
    }

    @Override
    public void onValueChanged( Integer value ) {
        int minScore = minScoreField.getModel().getIndex();
        int maxScore = maxScoreField.getModel().getIndex();
        // For example, min index 3 and max index 2 gives 3 >= 2, so max is set to 0; min 0 or max
        // 0 leaves both unchanged.
        if (minScore != 0 && maxScore != 0 && minScore >= maxScore) {
            maxScoreField.getModel().setValue( 0 );
        }
    }
}
