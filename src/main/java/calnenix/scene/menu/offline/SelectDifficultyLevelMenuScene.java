/*
 * Compact sub-menu with three difficulty buttons. Each button's action logs, closes this scene and
 * calls selectDifficulty. The level is written straight into the GameSetup passed in, so the
 * caller sees it without any return value.
 */
package calnenix.scene.menu.offline;

import app.scene.sprite.gui.Refreshable;
import calnenix.ai.bot.GameSetup;
import calnenix.ai.bot.Mission;
import calnenix.scene.menu.support.MenuDialogScene;

public class SelectDifficultyLevelMenuScene extends MenuDialogScene {
    private final GameSetup settings;
    private final Refreshable listener;

    public SelectDifficultyLevelMenuScene(GameSetup settings, Refreshable refreshable) {
        this.settings = settings;
        this.listener = refreshable;
        this.compact = true;
        this.title = getText(548);
        this.addButton(550, new EasyDifficultyAction(this));
        this.addButton(549, new NormalDifficultyAction(this));
        this.addButton(551, new HardDifficultyAction(this));
    }


    /**
     * The listener may be null. When present, it is refreshed only after the new level is stored,
     * so it reads the updated value.
     */
    void selectDifficulty(Mission.Difficulty difficulty) {
        this.settings.difficulty = difficulty;
        Refreshable refreshable = this.listener;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }
}
