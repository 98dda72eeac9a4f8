/*
 * Writes a newly chosen race into the row's seat and schedules the row to be laid out again so it
 * shows the change.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;

class RaceChangeListener implements ValueObserver<Race> {
    final SeatListScene.PlayerSeatRow entry;

    RaceChangeListener(SeatListScene.PlayerSeatRow entry) {
        this.entry = entry;
    }

    @Override
    public void onValueChanged(Race race) {
        entry.seat.race = race;
        entry.revalidateLater();
    }
}
