/*
 * Opens the turn time dialog on press, with the shared game settings and a TurnTimeRefresher built
 * around this listener, which holds the panel to update.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.game.selector.dialog.SelectTurnTimeDialogScene;

class TurnTimeButtonListener implements InputHandler {
    final TurnTimePanel panel;
    final OnlineGameSettings settings;

    TurnTimeButtonListener(TurnTimePanel panel, OnlineGameSettings settings) {
        this.panel = panel;
        this.settings = settings;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        // A new refresher and dialog are created for each press.
        TurnTimeRefresher onChanged = new TurnTimeRefresher(this);
        SceneManager.pushScene(new SelectTurnTimeDialogScene(settings, onChanged));
    }

}
