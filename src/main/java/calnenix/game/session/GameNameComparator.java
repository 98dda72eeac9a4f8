/*
 * Orders games by name alphabetically, ignoring case, so "Alpha" and "alpha" compare as equal.
 */
package calnenix.game.session;

import java.util.Comparator;

final class GameNameComparator implements Comparator<Game> {
    GameNameComparator() {
    }

    @Override
    public int compare(Game g1, Game g2) {
        return g1.name.compareToIgnoreCase(g2.name);
    }
}
