/*
 * Handles a new map picked for the custom game: it stores the map, resets the theme selector to
 * it, reassigns players and relays out the scene.
 */
package calnenix.scene.game;

import calnenix.city.view.GameMap;
import calnenix.maps.editor.sprite.SelectionListener;

class MapChangedListener implements SelectionListener {
    final CreateCustomOnlineGameScene outer;

    MapChangedListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onSelect(GameMap map) {
        // This is compared before the assignment below, since afterwards both server ids would be
        // the same.
        boolean mapChanged = outer.onlineGame.map.info.serverId != map.info.serverId;
        outer.onlineGame.map = map;
        outer.themeSelector.setPadding(outer.onlineGame.map.getTheme());
        outer.themeSelector.setRoundIndex(0);
        outer.assignPlayers();
        // The name is refreshed only when the server id differs, so picking the same map again
        // keeps the current name.
        if (mapChanged) {
            outer.refreshName();
        }

        outer.updateLayout();
        outer.refreshPlayers();
        outer.layoutAll();
    }
}
