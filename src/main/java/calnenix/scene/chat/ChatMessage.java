/*
 * Base record for a chat message, ordered and compared by id alone. Its flag bits are not held
 * here but in sender.accessRights, so every flag query and change goes through the PlayerInfo. One
 * Calendar shared by all messages serves both time formatting and trimming to the day.
 */
package calnenix.scene.chat;

import app.collections.SortedLists;
import app.util.text.StringUtils;
import java.util.Calendar;
import java.util.Comparator;
import bytes.codec.ByteSerializer;
import app.scene.sprite.gui.GuiSettings;
import calnenix.audio.MutedPlayerList;
import calnenix.game.ui.DeepLink;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.game.session.PlayerInfo;

public abstract class ChatMessage extends ByteSerializer implements Comparable<ChatMessage> {
    /**
     * Sorts by id ascending, the same key that compareTo, equals and hashCode use.
     */
    public static final Comparator<ChatMessage> idComparator = new IdComparator();
    /**
     * Created lazily by whichever method first needs it; each user resets it from its own time
     * before reading, so no value carries over between calls.
     */
    protected static Calendar calendar;
    public String text = "";
    public final PlayerInfo sender = new PlayerInfo();
    public long id;
    public long time;
    public transient String url;
    public transient DeepLink view;

    @Override
    public int compareTo(ChatMessage obj) {
        return SortedLists.compareLong(id, obj.id);
    }

    /**
     * Appends the local time as zero-padded HH:MM in 24-hour form, e.g. 9:05 in the evening gives
     * "21:05" and 9:05 in the morning gives "09:05"; nothing else is appended.
     */
    public void appendTime(StringBuilder sb) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(time);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            StringUtils.appendInt(sb, 0);
        }
        StringUtils.appendInt(sb, hour);

        sb.append(':');
        int minute = calendar.get(Calendar.MINUTE);
        if (minute < 10) {
            StringUtils.appendInt(sb, 0);
        }
        StringUtils.appendInt(sb, minute);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatMessage)) {
            return false;
        }

        ChatMessage message = (ChatMessage) o;
        return id == message.id;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, e.g. id 0x1_00000002 gives 1 ^ 2 = 3.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isEditable() {
        // Editable when sender.id is -1 or bit 2 is set.
        return sender.id == -1 || hasFlag(2L);
    }

    public boolean isRead() {
        return hasFlag(1L);
    }

    protected boolean hasFlag(long flag) {
        return sender.hasRights(flag);
    }

    public boolean checkFlag(long flag) {
        return hasFlag(flag);
    }

    public void clearFlag(long flag) {
        // Removes only the given bits, e.g. flags 8193 with 8192 cleared leaves 1.
        setFlags(~flag & getFlags());
    }

    /**
     * Only plain messages are converted; a message with a view keeps its raw text.
     */
    public void normalizeText() {
        if (view == null) {
            text = EmoticonTable.convertKeywords(text);
        }
    }

    public void setFlags(long flags) {
        this.sender.accessRights = flags;
    }

    public long getFlags() {
        return sender.accessRights;
    }

    public boolean isArchived() {
        return hasFlag(65536L);
    }

    public void clearAlert() {
        clearFlag(8192L);
    }

    /**
     * For a muted sender, replaces the text with a localized note in parentheses followed by "
     * ...", and drops the view so the message renders as plain text.
     */
    public void markUnavailable() {
        if (MutedPlayerList.get().isMuted(sender)) {
            text = '(' + GuiSettings.get().getText(1163) + ") ...";
            view = null;
        }
    }

    /**
     * Moves time back to midnight of the same local day by setting hour and minute to zero;
     * seconds and milliseconds keep their values, e.g. 14:37:22.500 becomes 00:00:22.500.
     */
    public void trimTimeToDay() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(time);
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0,
            0
        );

        time = calendar.getTimeInMillis();
    }


    public ChatMessage() {
    }

    /**
     * text, url and view are shared with the source; sender goes through copyFrom because the field
     * is final.
     */
    public ChatMessage(ChatMessage message) {
        this.id = message.id;
        this.time = message.time;
        this.text = message.text;
        this.url = message.url;
        this.view = message.view;
        this.sender.copyFrom(message.sender);
    }
}
