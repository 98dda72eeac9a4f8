/*
 * Number list model that labels level choices. Campaign mode shows the mission number out of the
 * player's progress. Other modes show the map's position and name from the registry list for that
 * mode.
 */
package calnenix.audio;

import app.collections.IntList;
import java.util.List;
import app.scene.sprite.gui.NumberListModel;
import calnenix.game.session.GameMode;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;

class LevelListModel extends NumberListModel {

    final UiFactory uiFactory;
    final GameMode missions;

    LevelListModel(UiFactory uiFactory, IntList range, GameMode gameModes) {
        super(range);
        this.uiFactory = uiFactory;
        missions = gameModes;
    }

    @Override
    public String getText() {
        if (missions.isCampaign()) {
            // Both numbers are one-based: index 2 with progress 4 gives "Mission 3/5".
            return "Mission " + (getIndex() + 1) + "/" + (uiFactory.canvas.settings.getProgress() + 1);
        }
        final List<MapInfo> maps = LevelRegistry.listMaps(missions);
        final int index = getIndex();
        // The index must lie inside the registry's list for this mode, or List.get throws
        // IndexOutOfBoundsException.
        final MapInfo map = maps.get(index);
        return (index + 1) + "/" + maps.size() + ": " + map.name;
    }
}
