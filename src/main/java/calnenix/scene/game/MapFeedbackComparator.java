/*
 * Orders feedback entries by game id, passing the int ids to SortedLists.compareFloat as floats.
 */
package calnenix.scene.game;

import java.util.Comparator;

import app.collections.SortedLists;
import calnenix.scene.game.MapFeedbackStore.MapFeedbackEntry;

final class MapFeedbackComparator implements Comparator<MapFeedbackEntry> {
    @Override
    public int compare(MapFeedbackEntry o1, MapFeedbackEntry o2) {
        return SortedLists.compareFloat(o1.gameId, o2.gameId);
    }
}
