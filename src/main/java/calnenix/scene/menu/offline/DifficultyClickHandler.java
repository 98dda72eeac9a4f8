/*
 * Click handler for the difficulty button in DifficultySelectorPanel. It opens the difficulty
 * sub-scene on the same GameSetup object. The chosen level flows back through
 * SettingsRefreshListener to the panel, then to the outer Refreshable.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.Refreshable;
import tbs.scene.widget.Sprite2;
import calnenix.ai.bot.GameSetup;

/**
 * Opens the difficulty selection sub-scene.
 */
class DifficultyClickHandler implements InputHandler {
    final DifficultySelectorPanel panel;
    final Refreshable listener;
    final GameSetup settings;

    DifficultyClickHandler(DifficultySelectorPanel difficultySelectorPanel, Refreshable refreshable, GameSetup gameSetup) {
        this.panel = difficultySelectorPanel;
        this.listener = refreshable;
        this.settings = gameSetup;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        // A new wrapper is made on each click. It reads panel and listener back from this handler,
        // so the button text is refreshed before the outer listener runs.
        SettingsRefreshListener settingsRefreshListener = new SettingsRefreshListener(this);
        SceneManager.pushScene(new SelectDifficultyLevelMenuScene(this.settings, settingsRefreshListener));
    }
}
