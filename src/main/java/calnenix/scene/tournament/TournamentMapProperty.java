/*
 * Map property of the tournament editor whose applyValue stores the chosen map's server id, not
 * the map object, into the round draft.
 */
package calnenix.scene.tournament;

import calnenix.city.view.GameMap;
import calnenix.scene.property.editable.MapProperty;

class TournamentMapProperty extends MapProperty {
    final TournamentPropertiesScene scene;
    final TournamentRound draft;

    TournamentMapProperty(TournamentPropertiesScene scene, GameMap value, TournamentRound draft) {
        super(value);
        this.scene = scene;
        this.draft = draft;
    }

    @Override
    protected void applyValue(GameMap newMap) {
        draft.map = newMap.info.serverId;
    }
}
