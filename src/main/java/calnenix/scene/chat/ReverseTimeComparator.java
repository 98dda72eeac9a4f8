/*
 * Orders private messages newest first by time, e.g. time 200 sorts before 100.
 */
package calnenix.scene.chat;

import app.collections.SortedLists;
import java.util.Comparator;

final class ReverseTimeComparator implements Comparator<PrivateMessage> {
    @Override
    public int compare(PrivateMessage A, PrivateMessage B) {
        return -1 * (SortedLists.compareLong(A.time, B.time));
    }
}
