/*
 * Race lock for one player position, packed into a shared int with four bits per position; a zero
 * nibble means unlocked.
 */
package calnenix.map;

import calnenix.game.session.Race;

public class RaceLock {

    public final int position;
    public boolean locked;
    public Race race = Race.Sapiens;

    public RaceLock(int aPosition) {
        position = aPosition;
    }

    public void lock(Race aRace) {
        locked = true;
        race = aRace;
    }

    public int encode() {
        // Shifts the race ordinal into this position's nibble: position 2 locked to a race with
        // ordinal 3 gives 3 << 8, which is 768.
        return locked ? race.ordinal() << (position * 4) : 0;
    }

    public RaceLock decode(int aValue) {
        // Reads only this position's nibble; when it is zero, locked becomes false and the
        // previous race is kept.
        final int i = (aValue >> (position * 4)) & 15;
        locked = i != 0;
        if (locked) {
            race = Race.get(i);
        }
        return this;
    }

    @Override
    public String toString() {
        return "RaceLock{"
                + "position=" + position
                + ", locked=" + locked
                + ", race=" + race
                + '}';
    }
}
