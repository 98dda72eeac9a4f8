/*
 * Opens the score requirement dialog on press. It passes the shared game settings and a
 * ScoreRequirementRefresher built around this listener, which carries the label to refresh.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.game.selector.dialog.SelectScoreRequirementDialogScene;

class ScoreRequirementButtonListener implements InputHandler {
    final ScoreRequirementLabel label;
    final OnlineGameSettings settings;

    ScoreRequirementButtonListener(ScoreRequirementLabel label, OnlineGameSettings settings) {
        this.label = label;
        this.settings = settings;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        // A new refresher and dialog are made for each press.
        ScoreRequirementRefresher onChanged = new ScoreRequirementRefresher(this);
        SceneManager.pushScene(new SelectScoreRequirementDialogScene(settings, onChanged));
    }

}
