/*
 * Base for campaign level builders, giving subclasses a default view offset of (-25, 0, 50) and
 * localized text lookup by ID.
 */
package calnenix.campaign.levels;

import app.scene.sprite.gui.GuiSettings;
import calnenix.ai.bot.Mission;

abstract class LevelBuilder {
    void setCameraBounds(Mission mission) {
        mission.setViewOffset(-25, 0, 50);
    }

    String getText(int textId) {
        return GuiSettings.get().getText(textId);
    }

    abstract Mission createLevel(int index);
}
