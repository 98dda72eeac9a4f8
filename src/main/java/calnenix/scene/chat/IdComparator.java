/*
 * Orders chat messages by ascending id, matching ChatMessage.compareTo.
 */
package calnenix.scene.chat;

import java.util.Comparator;

final class IdComparator implements Comparator<ChatMessage> {
    @Override
    public int compare(ChatMessage A, ChatMessage B) {
        return A.id < B.id ? -1 : A.id == B.id ? 0 : 1;
    }
}
