/*
 * A list row showing a map; activating it opens the map interaction dialog, and closing that
 * dialog clears the list selection.
 */
package calnenix.scene.menu;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.city.view.MapInfo;
import calnenix.game.session.Game;
import calnenix.scene.game.MapInteractionDialogScene;

public class MapItem extends MenuItem {

    private boolean selectable = true;
    public final MapInfo map;

    public MapItem(MapInfo map, String title, String header) {
        super(title, header);
        this.labelScale = 1.0f;
        this.map = map;
    }

    /**
     * Only live games give a selectable row, and its value is the map's basic description; other
     * games show the bare map name.
     */
    public static MapItem fromGame(Game game) {
        UiFactory uiFactory = UiFactory.getInstance();
        MapInfo mapInfo = game.getMap().info;
        String mapName = game.isLiveGame() ? mapInfo.describeBasic() : mapInfo.name;
        MapItem item = new MapItem(mapInfo, uiFactory.getLabel(260), mapName);
        item.setSelectable(game.isLiveGame());
        return item;
    }

    /**
     * Reads this class's own field rather than MenuItem.selectable, so only setSelectable changes
     * it.
     */
    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void activate(ListScene scene) {
        Scene dialog = new MapInteractionDialogScene(this.map);
        dialog.unloadCallback = new MapDialogCloser(this, scene);
        SceneManager.pushScene(dialog);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
