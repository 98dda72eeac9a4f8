/*
 * Selection of private messages kept in insertion order without duplicates, using equals for
 * membership. Adding, testing and removing all work on the whole set of messages that
 * getMutableMessages returns for an item, and getThread turns the selection back into a single
 * thread message.
 */
package calnenix.scene.chat;

import java.util.ArrayList;

public class PrivateMessageSelection {
    private final ArrayList<PrivateMessage> selected = new ArrayList<PrivateMessage>();

    public void clear() {
        selected.clear();
    }

    public void addThreads(PrivateMessage item) {
        // Each message is added at most once, so removing one entry later clears it fully.
        for (PrivateMessage row : item.getMutableMessages()) {
            if (!selected.contains(row)) {
                selected.add(row);
            }
        }
    }

    /**
     * Returns null when nothing is selected. Otherwise it builds a new message from the first
     * entry's serialized bytes, and its replies list holds the remaining selected entries
     * themselves, in selection order. With [a, b, c], the result is a copy of a with replies [b,
     * c].
     */
    public PrivateMessage getThread() {
        if (selected.size() == 0) {
            return null;
        }

        PrivateMessage result = new PrivateMessage();
        result.read(selected.get(0).toByteArray());
        result.replies = new ArrayList<PrivateMessage>();
        result.replies.addAll(selected);
        result.replies.remove(0);

        return result;
    }

    public boolean containsAny(PrivateMessage item) {
        for (PrivateMessage row : item.getMutableMessages()) {
            if (selected.contains(row)) {
                return true;
            }
        }
        return false;
    }

    public boolean removeThreads(PrivateMessage item) {
        boolean removed = false;
        for (PrivateMessage row : item.getMutableMessages()) {
            // The bitwise or keeps the loop going after the first hit, so every row of the item is
            // removed; the result is true if any was present.
            removed |= selected.remove(row);
        }

        return removed;
    }

    public int size() {
        return selected.size();
    }

    public PrivateMessage[] toArray() {
        return selected.toArray(new PrivateMessage[size()]);
    }

    @Override
    public String toString() {
        return "PrivateMessageSelection{pms=" + selected + '}';
    }
}
