/*
 * Map property that ignores the chosen map and instead makes the properties scene save its map
 * order each time a value is applied.
 */
package calnenix.scene.tournament;

import calnenix.city.view.GameMap;
import calnenix.scene.property.editable.MapProperty;

class TournamentPropertyRefresh extends MapProperty {
    final TournamentPropertiesScene scene;

    TournamentPropertyRefresh(TournamentPropertiesScene scene, GameMap value) {
        super(value);
        this.scene = scene;
    }

    @Override
    protected void applyValue(GameMap value) {
        scene.saveMapOrder();
    }
}
