/*
 * Sorts threads with unread messages to the user first, then newest first within each group.
 */
package calnenix.scene.chat;

import app.collections.SortedLists;
import java.util.Comparator;

final class UnreadFirstComparator implements Comparator<PrivateMessage> {
    @Override
    public int compare(PrivateMessage A, PrivateMessage B) {
        // Both sides map to 0 for unread and 1 otherwise, so unread A before read B gives a
        // negative result.
        int result = SortedLists.compareFloat(
            A.hasUnreadToMe() ? 0 : 1,
            !B.hasUnreadToMe() ? 1 : 0
        );

        if (result != 0) {
            return result;
        }

        return -1 * SortedLists.compareLong(A.time, B.time);
    }
}
