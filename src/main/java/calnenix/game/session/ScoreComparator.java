/*
 * Orders PathFinder nodes by ascending cost, so the cheapest node sorts first.
 */
package calnenix.game.session;

import java.util.Comparator;

class ScoreComparator implements Comparator<PathFinder.Node2> {

    final PathFinder finder;

    ScoreComparator(PathFinder finder) {
        this.finder = finder;
    }

    public int compare(PathFinder.Node2 first, PathFinder.Node2 second) {
        float cost1 = first.cost;
        float cost2 = second.cost;
        // Equal costs, or a NaN cost, yield 0.
        return cost1 < cost2 ? -1 : (cost1 > cost2 ? 1 : 0);
    }
}
