/*
 * Stores each race picked into the local game settings' faction array, at the index given when the
 * listener was built.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;

class SelectRaceListener implements ValueObserver<Race> {
    final SelectLocalGameRacesScene outer;
    final int raceIndex;

    SelectRaceListener(SelectLocalGameRacesScene outer, int raceIndex) {
        this.outer = outer;
        this.raceIndex = raceIndex;
    }

    @Override
    public void onValueChanged(Race race) {
        // raceIndex must lie within the factions array.
        outer.settings.factions[raceIndex] = race;
    }
}
