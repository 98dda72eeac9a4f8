/*
 * Private message model for the message center. A message carries a sender, a recipient, separate
 * sender and recipient states, a thread id, a category and optional abuse-report details, and a
 * replies list that lets a root message stand for a whole thread. Most thread queries check the
 * root and then each reply, so they answer for the entire conversation. Which state field applies
 * is chosen by comparing the sender and recipient ids with the logged-in player's id. The nested
 * Folder enum decides which threads each folder tab shows.
 */
package calnenix.scene.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.audio.UiFactory;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.TimeFormatter;
import calnenix.game.ui.DeepLink;

public class PrivateMessage
        extends ChatMessage {
    public static final Comparator<PrivateMessage> THREAD_COMPARATOR =
            new UnreadFirstComparator();
    public static final Comparator<PrivateMessage> TIME_COMPARATOR =
            new ReverseTimeComparator();
    public String subject = "";
    public final PlayerInfo to = new PlayerInfo();

    /**
     * These four fields matter only for REPORT_ABUSE messages; readFrom and writeTo carry them
     * only in that category.
     */
    public short reportFlags;
    public int reportCount;
    public final PlayerInfo reportedBy = new PlayerInfo();
    public final PlayerInfo moderatedBy = new PlayerInfo();
    /**
     * Each side keeps its own state: recipientState for the receiver and senderState for the
     * sender. getState picks the one for the local player.
     */
    public State recipientState = State.UNREAD;
    public State senderState = State.READ;
    public long thread;
    public int status;
    public Category category = Category.GENERAL;
    public Source source = Source.PLAYER;
    public long modified;

    /**
     * Captured when the object is constructed, so every to/from check compares with the player
     * logged in at that moment.
     */
    private final int localPlayerId = UiFactory.getCanvas().loggedPlayer.id;

    /**
     * Stays empty unless PrivateMessageUtils.groupByThread made this message a thread root; it is
     * not part of the byte format.
     */
    public transient List<PrivateMessage> replies = Collections.emptyList();

    private String getText(int key) {
        return UiFactory.getInstance().getText(key);
    }

    /**
     * True when this message's sender is m's recipient, this message is older than m, and both
     * share a thread id.
     */
    private boolean isFollowUpTo(PrivateMessage m) {
        return
                sender.id == m.to.id &&
                        time < m.time &&
                        thread == m.thread;
    }

    /**
     * True if any message in the thread could move from UNREAD, READ or DELETED to SPAM under
     * matchesTransition.
     */
    public boolean canMoveToSpam() {
        return matchesAnyState(
                new State[]{State.UNREAD, State.READ, State.DELETED},
                new State[]{State.SPAM});
    }

    public boolean canMarkUnread() {
        return matchesAnyState(new State[]{State.READ},
                new State[]{State.UNREAD});
    }

    public List<PrivateMessage> getThreadMessages() {
        List<PrivateMessage> list = new ArrayList<PrivateMessage>();
        list.add(this);
        list.addAll(replies);
        return list;
    }

    /**
     * Keeps the root and the replies where the local player is sender or recipient; other players'
     * messages are left out.
     */
    public List<PrivateMessage> getMutableMessages() {
        List<PrivateMessage> list = new ArrayList<PrivateMessage>();
        if (isMutable()) {
            list.add(this);
        }
        for (PrivateMessage m : replies) {
           if(m.isMutable()) {
               list.add(m);
           }
        }
        return list;
    }

    public int getThreadSize() {
        return replies.size() + 1;
    }

    public String getListPrefix() {
        String prefix;
        if (isUnread()) {
            prefix = "\u2854\u2004" + getText(1131);
        } else {
            prefix = "\u2853\u2004" + getText(1130);
        }
        return prefix;
    }

    public PlayerInfo getCounterparty() {
        // For abuse reports the reported player is shown rather than the sender.
        return isReportAbuse() ? reportedBy : sender;
    }

    /**
     * Maps status 0, 1 and 2 to text keys 1125, 1127 and 1126; any other value gives an empty
     * string.
     */
    public String getStatusText() {
        String text;
        switch (status) {
            case 1: {
                text = getText(1127);
                break;
            }
            case 2: {
                text = getText(1126);
                break;
            }
            case 0: {
                text = getText(1125);
                break;
            }
            default: {
                text = "";
            }
        }
        return text;
    }

    /**
     * Empty for a message without replies; otherwise it wraps the full thread size, so a root with
     * two replies shows 3.
     */
    public String getReplyCountLabel() {
        return (hasReplies()) ?
                "\u2502\u2862\u2006" + getThreadSize() + "\u2505"
                : "";
    }

    /**
     * Whole minutes since time, both in epoch milliseconds. For example, a message sent 90 minutes
     * and 30 seconds ago gives 90 after integer division. TimeFormatter formats the minutes, and
     * the surrounding spaces are trimmed.
     */
    public String getAgeText() {
        int unixTimeDiff =
                (int) ((System
                        .currentTimeMillis() - time) / 60000);
        StringBuilder b = new StringBuilder();
        TimeFormatter.appendMinutes(b, unixTimeDiff, false, 1);
        return b.toString().trim();
    }

    /**
     * Checks the parsed view, not the raw url, so a message whose link didn't parse counts as
     * having none.
     */
    public boolean hasAnyUrl() {
        boolean hasViewUrl = view != null;
        for (PrivateMessage m : replies) {
            hasViewUrl |= m.view != null;
        }
        return hasViewUrl;
    }

    public boolean hasReplies() {
        return replies.size() > 0;
    }

    public boolean isReportAbuse() {
        return category == Category.REPORT_ABUSE;
    }

    public boolean isToMe() {
        return to.id == localPlayerId;
    }

    public boolean isFromMe() {
        return sender.id == localPlayerId;
    }

    public boolean isUnreadToMe() {
        return isToMe() && isUnread();
    }

    /**
     * Stops at the first reply that is unread and addressed to the local player.
     */
    public boolean hasUnreadToMe() {
        boolean isUnread = isUnreadToMe();
        if (!isUnread) {
            for (PrivateMessage m : replies) {
                isUnread |= m.isUnreadToMe();
                if (isUnread) {
                    break;
                }
            }
        }
        return isUnread;
    }

    /**
     * Looks across the root and all replies for messages that are unread but not addressed to the
     * local player; every message is visited.
     */
    public boolean hasUnreadFromOthers() {
        boolean hasUnreadFromOthers = !isToMe() && isUnread();
        for (PrivateMessage m : replies) {
            hasUnreadFromOthers |= !m.isToMe() && m.isUnread();
        }
        return hasUnreadFromOthers;
    }

    @Override
    public void readFrom(ByteArrayReader is) {
        this.id = is.readLong();
        this.time = is.readLong();
        this.modified = is.readLong();
        this.sender.readFrom(is);
        this.senderState = State.fromIndex(is.readByte());
        this.to.readFrom(is);
        this.recipientState = State.fromIndex(is.readByte());
        this.subject = is.readUTF();
        this.text = is.readUTF();
        this.url = is.readUTF();
        this.thread = is.readLong();
        this.status = is.readInt();
        this.source = Source.fromIndex(is.readByte());
        this.category = Category.fromIndex(is.readByte());

        if (isReportAbuse()) {
            this.reportCount = is.readInt();
            this.reportFlags = is.readShort();
            this.reportedBy.readFrom(is);
            this.moderatedBy.readFrom(is);
        }

        parseLink();
    }

    /**
     * Returns this root if someone else sent it, else the first reply not sent by the local
     * player, else orElse.
     */
    public PrivateMessage findFirstReplyFromOther(final PrivateMessage orElse) {
        if (!isFromMe()) {
            return this;
        }
        for (PrivateMessage reply : replies) {
            if (!reply.isFromMe()) {
                return reply;
            }
        }
        return orElse;
    }

    public PrivateMessage findFirstSpam(final PrivateMessage orElse) {
        if (isSpamReportedByMe()) {
            return this;
        }
        for (PrivateMessage reply : replies) {
            if (reply.isSpamReportedByMe()) {
                return reply;
            }
        }
        return orElse;
    }

    /**
     * Tests the given root and then each of its replies in order; the parameter is a message, not
     * the long thread field of the same name.
     */
    public boolean hasFollowUpIn(PrivateMessage thread) {
        if (isFollowUpTo(thread)) {
            return true;
        } else {
            for (PrivateMessage reply : thread.replies) {
                if (isFollowUpTo(reply)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for the other participant on this message first, then on the replies. A message the
     * local player sent to themselves yields null from getOtherPartyOr and is skipped.
     */
    public PlayerInfo resolveParty(PlayerInfo orElse) {
        PlayerInfo user = getOtherPartyOr(null);
        if (user == null) {
            for (PrivateMessage m : replies) {
                user = m.getOtherPartyOr(null);
                if (user != null) {
                    break;
                }
            }
        }
        return user != null ? user : orElse;
    }

    /**
     * Counts an abuse report, or a message the local player marked SPAM, but only when the local
     * player is the recipient.
     */
    public boolean isSpamReportedByMe() {
        return isToMe() && (isReportAbuse() || recipientState == State.SPAM);
    }

    /**
     * A message from the local player to themselves uses recipientState.
     */
    public State getState() {
        return (localPlayerId == to.id) ? recipientState : senderState;
    }

    public boolean isMutable() {
        return isToMe() || isFromMe();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("id:" + id);
        s.append(", from:" + sender);
        s.append(", to:" + to);
        s.append(", mod:" + moderatedBy);
        s.append(", reportedBy:" + reportedBy);
        if (isUnread()) {
            s.append(", unread");
        }
        s.append(", text:" + text);
        return s.toString();
    }

    public boolean isUnread() {
        return recipientState == State.UNREAD;
    }

    /**
     * An empty url, which is what writeTo stores for null, leaves view untouched.
     */
    public void parseLink() {
        // parse view
        if (url != null && url.length() > 0) {
            view = DeepLink.parseLink(url);
        }
    }

    // ##########
    // TREE LOGIC
    // ##########
    public boolean canDelete() {
        return matchesAnyState(
                new State[]{State.UNREAD, State.READ, State.DELETED, State.SPAM},
                new State[]{State.DELETED, State.DELETE_FOREVER}
        );
    }

    public boolean canMarkRead() {
        return matchesAnyState(
                new State[]{State.UNREAD, State.DELETED, State.SPAM},
                new State[]{State.READ}
        );
    }

    /**
     * Tries every source/target pair except identical ones and stops at the first pair that some
     * message in the thread allows. For canMarkUnread, only READ to UNREAD is tried.
     */
    private boolean matchesAnyState(
            final State[] sourceStates, final State[] targetStates) {
        boolean actionOnTree = false;
        // cycle through available and supported actions
        for (State s : sourceStates) {
            for (State t : targetStates) {
                if (s == t) {
                    continue;
                }
                actionOnTree = matchesInThread(s, t);
                if (actionOnTree) {
                    break;
                }
            }
            if (actionOnTree) {
                break;
            }
        }
        return actionOnTree;
    }

    /**
     * ORs the results for the root and every reply, so one matching message is enough.
     */
    private boolean matchesInThread(State s, State t) {
        boolean action = matchesTransition(s, t);
        for (PrivateMessage m : replies) {
            action |= m.matchesTransition(s, t);
        }
        return action;
    }

    /**
     * If the local player didn't send the message, returns the sender; if they sent it to someone
     * else, the recipient; if they sent it to themselves, orElse.
     */
    public PlayerInfo getOtherPartyOr(PlayerInfo orElse) {
        return !isFromMe() ? sender : isToMe() ? orElse : to;
    }

    /**
     * A null url is written as an empty string, so after readFrom the url is empty and parseLink
     * leaves view null.
     */
    @Override
    public void writeTo(ByteArrayWriter os) {
        os.writeLong(this.id);
        os.writeLong(this.time);
        os.writeLong(this.modified);
        this.sender.writeTo(os);
        os.writeByte((byte) senderState.ordinal());
        to.writeTo(os);
        os.writeByte((byte) recipientState.ordinal());
        os.writeUTF(subject);
        os.writeUTF(text);
        os.writeUTF(url != null ? url : "");
        os.writeLong(thread);
        os.writeInt(status);
        os.writeByte((byte) source.ordinal());
        os.writeByte((byte) category.ordinal());
        if (isReportAbuse()) {
            os.writeInt(reportCount);
            os.writeShort(reportFlags);
            reportedBy.writeTo(os);
            moderatedBy.writeTo(os);
        }
    }

    public boolean hasCategory(Category category) {
        boolean isCategory = this.category == category;
        for (PrivateMessage m : replies) {
            isCategory |= m.category == category;
        }
        return isCategory;
    }

    /**
     * Ordinals are the byte values that writeTo stores, so reordering constants changes what
     * stored data means; the same holds for Category and State.
     */
    public enum Source {
        PLAYER,
        BOT,
        TOURNAMENT_DAEMON,
        TOURNAMENT_ORGANIZER,
        ADVERTISEMENT,
        NOTIFICATION,
        ACHIEVEMENT,
        UNICOIN_REWARD,
        GAME_CHAT,
        PUBLIC_CHAT,
        UNKNOWN;

        public static Source fromIndex(int index) {
            // Bytes outside the enum range map to UNKNOWN; a byte above 127 reads as negative and
            // lands here too.
            return index < 0 || index >= values().length ? UNKNOWN : values()[index];
        }
    }

    public enum Category {
        GENERAL,
        TOURNAMENT,
        GAME_PLAY,
        SHOP_AND_IAP,
        REWARDS,
        REPORT_ABUSE,
        REPORT_BUG,
        ASK_QUESTION,
        UNKNOWN,
        HELP_WITH_TRANSLATION,
        GIFT;

        public static Category fromIndex(int index) {
            return index < 0 || index >= values().length ? UNKNOWN : values()[index];
        }
    }

    public enum State {
        UNREAD,
        READ,
        ARCHIVED,
        DELETED,
        SPAM,
        UNKNOWN,
        DELETE_FOREVER;
        public static State fromIndex(int index) {
            return index < 0 || index >= values().length ? UNKNOWN : values()[index];
        }

        public boolean isSpam() {
            return this == SPAM;
        }

        /**
         * ARCHIVED and UNKNOWN are the only inactive states, and matchesTransition rejects them as
         * targets.
         */
        public boolean isActive() {
            return this == READ || this == UNREAD || isDeletedOrSpam();
        }

        public boolean isReadOrDeleted() {
            return this == READ || isDeleted();
        }

        public boolean isDeleted() {
            return this == State.DELETED || this == State.DELETE_FOREVER;
        }

        public boolean isDeletedOrSpam() {
            return isDeleted() || isSpam();
        }
    }

    public enum Folder {
        INBOX,
        SENT,
        TRASH,
        SPAM,
        SPAM_FROM_PLAYER_REPORTED_BY_OTHERS,
        SPAM_FROM_EVERYONE_REPORTED_BY_ANYONE;

        /**
         * Thread-level test on a root. INBOX and SENT accept the thread if any message qualifies,
         * TRASH only if every message is in a deleted state, and SPAM if any message is spam the
         * local player reported. The last two folders accept everything. The recursion checks each
         * reply on its own.
         */
        public boolean accepts(PrivateMessage m) {
            switch (this) {
                case INBOX:
                    if (m.isToMe() && !m.getState().isDeletedOrSpam()) {
                        return true;
                    }
                    for (PrivateMessage reply : m.replies) {
                        if (accepts(reply)) {
                            return true;
                        }
                    }
                    return false;
                case SENT:
                    if (m.isFromMe() && !m.getState().isDeletedOrSpam()) {
                        return true;
                    }
                    for (PrivateMessage reply : m.replies) {
                        if (accepts(reply)) {
                            return true;
                        }
                    }
                    return false;
                case TRASH:
                    // the whole thread has to be deleted
                    if (!m.getState().isDeleted()) {
                        return false;
                    }
                    for (PrivateMessage reply : m.replies) {
                        if (!accepts(reply)) {
                            return false;
                        }
                    }
                    return true;
                case SPAM:
                    if (m.isSpamReportedByMe()) {
                        return true;
                    }
                    for (PrivateMessage reply : m.replies) {
                        if (accepts(reply)) {
                            return true;
                        }
                    }
                    return false;
                case SPAM_FROM_EVERYONE_REPORTED_BY_ANYONE:
                case SPAM_FROM_PLAYER_REPORTED_BY_OTHERS:
                    return true;
                default:
                    return false;
            }
        }

        // storage record key of the folder, -1 when it is not stored locally
        public int getFolderCode() {
            switch (this) {
                case INBOX:
                case SENT:
                case TRASH:
                case SPAM:
                    return 36;
                default:
                    return -1;
            }
        }

        // state a delete in this folder moves the messages to
        public State getDeleteState() {
            // Deleting from TRASH or SPAM is final (DELETE_FOREVER); deleting from any other
            // folder moves messages to DELETED.
            return this != TRASH && this != SPAM ? State.DELETED : State.DELETE_FOREVER;
        }

        public boolean isSpam() {
            return this == SPAM;
        }
    }

    /**
     * Recipient side: the source must be active and equal recipientState. A null target passes,
     * inactive targets fail, SPAM needs a sender id other than -1, UNREAD is refused for abuse
     * reports, and other active targets pass. Messages neither to nor from the local player always
     * pass. Sender side: source and target must both be READ or deleted states, and the source
     * must equal senderState.
     */
    private boolean matchesTransition(State source, State target) {
        if (isToMe()) {
            if (source.isActive() && recipientState == source) {
                if (target == null) {
                    return true;
                }
                if (!target.isActive()) {
                    return false;
                }
                switch (target) {
                    case SPAM:
                        // With sender id -1 the switch breaks out and the method returns false.
                        if (sender.id != -1) {
                            return true;
                        }
                        break;
                    case UNREAD:
                        return !isReportAbuse(); // only if not abuse
                    default:
                        return true;
                }
            }
        } else if (!isFromMe()) {
            return true;
        } else {
            if (source.isReadOrDeleted() &&
                    senderState == source &&
                    target.isReadOrDeleted()
                    ) {
                return true;
            }
        }
        return false;
    }
}
