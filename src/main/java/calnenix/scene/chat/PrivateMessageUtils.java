/*
 * Static helpers for syncing message lists. They merge fetched messages into a stored list, apply
 * and export per-message states as comma-separated id/state pairs, and group a flat list into
 * thread roots with replies.
 */
package calnenix.scene.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.collections.LongArrays;
import app.collections.LongHashMap;
import app.collections.LongList;

public class PrivateMessageUtils {

    private static PrivateMessage.State[] decodeFolders(long folderState) {
        return new PrivateMessage.State[]{
                PrivateMessage.State.fromIndex((int) (folderState & 0xf)),
                PrivateMessage.State.fromIndex((int) ((folderState >> 4) & 0xf))
        };
    }

    public static void mergeMessages(
            List<PrivateMessage> dest,
            ArrayList<PrivateMessage> updated,
            LongHashMap<PrivateMessage.State[]> states) {
        // Messages already in dest win; an updated message is added only if its id is new. The
        // resulting order follows HashMap iteration, not the input order.
        HashMap<Long, PrivateMessage> map = PrivateMessageUtils.indexById(dest);
        for (PrivateMessage m : updated) {
            if (!map.containsKey(m.id)) {
                map.put(m.id, m);
            }
        }

        // apply states
        for (long messageId : states.getKeys()) {
            PrivateMessage m = map.get(messageId);
            if(m != null) {
                // Index 0 is the recipient state and index 1 the sender state, as decodeFolders
                // builds them.
                m.senderState = states.get(messageId)[1];
                m.recipientState = states.get(messageId)[0];
            }
        }

        dest.clear();
        dest.addAll(map.values());
    }

    public static LongHashMap<PrivateMessage.State[]> decodeStateMap(String s) {
        LongHashMap<PrivateMessage.State[]> map = new LongHashMap<>(64);
        long[] data = LongArrays.parseLongArray(s);
        // Values come in pairs of id and packed state, so the array is expected to have an even
        // length.
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], decodeFolders(data[i + 1]));
        }

        return map;
    }

    /**
     * For example, recipient READ (1) and sender DELETED (3) give 1 | 3<<4 = 49, which
     * decodeFolders splits back into 1 and 3.
     */
    private static long encodeState(PrivateMessage m) {
        // recipient state in the low nibble, sender state in the high nibble
        return (m.recipientState.ordinal() | (m.senderState.ordinal() << 4));
    }

    public static String encodeMessages(List<PrivateMessage> messages) {
        LongList ls = new LongList(messages.size() * 2);
        for (PrivateMessage m : messages) {
            ls.add(m.id);
            ls.add(PrivateMessageUtils.encodeState(m));
        }
        return LongArrays.toCsv(ls.toArray());
    }

    public static HashMap<Long, PrivateMessage> indexById(List<PrivateMessage> list) {
        HashMap<Long, PrivateMessage> map = new HashMap<Long, PrivateMessage>();
        for (PrivateMessage m : list) {
            map.put(m.id, m);
        }
        return map;
    }

    /**
     * The first message seen for each thread id becomes its root, so list order decides the root,
     * and later messages go into its replies. Each message's replies are reset first, so
     * regrouping a list doesn't carry over old links.
     */
    public static HashMap<Long, PrivateMessage> groupByThread(List<PrivateMessage> list) {
        HashMap<Long, PrivateMessage> roots = new HashMap<Long, PrivateMessage>();

        for (PrivateMessage m : list) {
            // reset mutable values
            m.replies = Collections.emptyList();
            // map thread root
            PrivateMessage root = roots.get(m.thread);
            if (root == null) {
                roots.put(m.thread, m);
            } else {
                // Reached only when the same object appears twice in the list.
                if (root == m) {
                    continue;
                }
                if (root.replies.size() == 0) {
                    root.replies = new ArrayList<PrivateMessage>(4);
                }
                root.replies.add(m);
            }
        }
        return roots;
    }
}
