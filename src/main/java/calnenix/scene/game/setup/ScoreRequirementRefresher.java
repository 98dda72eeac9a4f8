/*
 * Refreshable that, when called, rebuilds the score-bounds text of the label reached through the
 * button listener's label field.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.Refreshable;

class ScoreRequirementRefresher implements Refreshable {
    final ScoreRequirementButtonListener buttonListener;

    ScoreRequirementRefresher(ScoreRequirementButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void refresh() {
        buttonListener.label.updateScoreText();
    }

}
