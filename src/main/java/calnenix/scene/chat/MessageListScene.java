/*
 * Shows one mailbox folder of private messages as a selectable list with one cell per thread or
 * loose message. The constructor loads the shared message model when needed, and rebuildThreadList
 * filters the flat message list in place, groups it by thread and sorts the result into
 * threadList, which backs the cells. onUpdate only raises a flag; the next update frame turns it
 * into at most one history request for this folder. State changes are collected into a map from
 * message id to new state, confirmed in a dialog for spam and delete states, and sent as one
 * status request.
 */
package calnenix.scene.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.anim.Gob;
import app.anim.GlyphRenderer;
import app.collections.LongHashMap;
import app.util.text.StringUtils;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.ToggleListener;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.PlayerInfo;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.UpdateListener;
import calnenix.scene.chat.PrivateMessage.Folder;
import calnenix.scene.chat.PrivateMessage.State;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.GameChatScene;
import calnenix.scene.player.PlayerListBase;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.net.chat.ChatHistoryRequest;
import calnenix.net.chat.ChatStatusRequest;

public class MessageListScene extends PlayerListBase implements UpdateListener {
    /**
     * Placeholder thread compared by identity: cells bound to it show a fixed title, blank the
     * other texts and hide the checkbox.
     */
    static PrivateMessage EMPTY = new PrivateMessage();
    static {
        EMPTY.subject = "<EMPTY>";
    }

    /**
     * Raised by onUpdate and consumed by takePendingRequest during update, so several updates
     * between two frames lead to one refresh attempt.
     */
    private boolean pendingRefresh;
    /**
     * Message id to open later through openPendingThread; 0 means nothing is pending.
     */
    private long pendingThreadId;

    /**
     * Threads whose checkbox is ticked; cells read it whenever they are rebound, so the tick
     * follows the thread and not the reused cell.
     */
    final PrivateMessageSelection selectedThreads = new PrivateMessageSelection();
    private final Scene parentScene;

    final GameChatScene gamesScene;
    final Folder folder;
    /**
     * Flat message store shared with history requests; rebuildThreadList filters it in place.
     */
    final PrivateMessageList threadModel;
    /**
     * Grouped and sorted threads that the list cells show, rebuilt from threadModel.
     */
    final ArrayListSpriteModel<PrivateMessage> threadList;

    public MessageListScene(final Scene parentScene, final GameChatScene gamesScene,
                            final Folder folder, final PrivateMessageList threadModel) {
        this.parentScene = parentScene;
        this.gamesScene = gamesScene;
        this.folder = folder;
        this.threadModel = threadModel;

        setBackground(gameContext.createListBackground());

        setAlignment(Alignment.START);
        Gob face = boldFont.getGob(49);
        setSelectable(true);
        setOverlay(face.getDefaultLayout());

        threadList = new ArrayListSpriteModel<PrivateMessage>();
        // The loaded flag keeps the shared model from being loaded again when another scene is
        // built on it.
        if (!threadModel.loaded) {
            threadModel.load();
        }
        threadList.addObserver(new ThreadClickListener(this));
        setModel(threadList);
    }

    /**
     * Returns null without sending when an active command of kind 67 already targets this folder,
     * so only one history fetch per folder runs at a time. Otherwise the request is built over the
     * shared message list, given ChatSaveListener, and sent.
     */
    private ChatHistoryRequest startRefreshRequest() {
        // skip if a request for this folder is already running
        for (ChatHistoryRequest request : (List<ChatHistoryRequest>) (List) ServerCommand.getActiveCommands(67)) {
            if (request.folder == folder) {
                return null;
            }
        }
        ChatHistoryRequest request = new ChatHistoryRequest(folder, threadModel.messages);
        request.addListener(new ChatSaveListener(this));
        request.showOrSend();
        return request;
    }

    /**
     * Takes from threadList each thread whose every message is DELETE_FOREVER and also removes all
     * of those messages from the shared model.
     */
    final void removeDeletedThreads() {
        for (PrivateMessage thread : takeThreadsInState(threadList.list, State.DELETE_FOREVER)) {
            threadModel.messages.removeAll(thread.getThreadMessages());
        }
    }

    /**
     * Keeps only messages whose sender state is read-or-deleted and whose recipient state is
     * active, then groups them by thread id, where each group's root holds its replies, and
     * rebuilds threadList from the groups.
     */
    public void rebuildThreadList() {
        List messages = threadModel.messages;
        final List<PrivateMessage> list = new ArrayList<PrivateMessage>(messages.size());
        for (PrivateMessage message : (List<PrivateMessage>) messages) {
            if (message.senderState.isReadOrDeleted() && message.recipientState.isActive()) {
                list.add(message);
            }
        }
        // Clear-and-refill writes the filter back into the shared list itself, so holders of the
        // same list see it too.
        messages.clear();
        messages.addAll(list);
        List<PrivateMessage> threads = threadList.list;
        threads.clear();
        Map<Long, PrivateMessage> grouped = PrivateMessageUtils.groupByThread(messages);
        for (Map.Entry<Long, PrivateMessage> entry : grouped.entrySet()) {
            long threadId = entry.getKey();
            PrivateMessage root = entry.getValue();
            List replies = root.replies;
            // Replies are detached from the root first; only real threads get a reply list back
            // below.
            root.replies = Collections.emptyList();
            // messages without a thread are listed one by one
            if (-1 == threadId || threadId == 0) {
                threads.add(root);
                threads.addAll(replies);
            } else {
                // In a real thread the message that sorts first under TIME_COMPARATOR becomes the
                // head and the rest, old root included, become its replies: with root A and
                // replies [B, C] sorting to [C, A, B], C heads the thread and holds [A, B].
                if (replies.size() > 0) {
                    replies.add(root);
                    Collections.sort(replies, PrivateMessage.TIME_COMPARATOR);
                    root = (PrivateMessage) replies.remove(0);
                    root.replies = replies;
                }
                threads.add(root);
            }
        }

        // Order depends on the folder, as decided in sortThreads.
        sortThreads(threads);
    }

    /**
     * The flag is cleared even when startRefreshRequest returns null because a fetch is already
     * running, so that update is not tried again later.
     */
    public ChatHistoryRequest takePendingRequest() {
        if (pendingRefresh) {
            pendingRefresh = false;
            return startRefreshRequest();
        }
        return null;
    }

    public void openPendingThread() {
        // The id is reset before opening, so a lookup that finds nothing is not repeated; a
        // missing thread is ignored.
        if (pendingThreadId != 0) {
            PrivateMessage thread = findThreadById(pendingThreadId);
            pendingThreadId = 0;
            if (thread != null) {
                openThread(thread);
            }
        }
    }

    @Override
    public void onUpdate() {
        pendingRefresh = true;
    }

    /**
     * Matches message ids, replies included, but returns the top-level thread that holds the
     * match.
     */
    public PrivateMessage findThreadById(long threadId) {
        return findMessageById(threadList.list, threadId);
    }

    @Override
    public void update(int dt) {
        super.update(dt);
        takePendingRequest();
    }

    final boolean isRealThread(PrivateMessage thread) {
        return thread != null && thread != EMPTY;
    }

    final void openThread(PrivateMessage thread) {
        SceneManager.pushScene(new PrivateMessageThreadScene(this, thread, folder));
    }

    @Override
    public Sprite2 createCell(Sprite2 sprite, int index, Object data) {
        // A recycled cell is reused as is; its content is filled in onLayoutChanged, not here.
        return sprite != null ? sprite : new ThreadCellSprite();
    }

    /**
     * One list row: a checkbox beside three text lines, with the age and the indicators at the
     * right end of the first two lines. The children are built on the first layout and refilled
     * each time the bound item changes.
     */
    class ThreadCellSprite extends StyledSprite {
        private Sprite2 headerSprite;
        private Sprite2 rowSprite;
        PrivateMessage thread;
        /**
         * Slots: 0 info line, 1 title, 2 body, 3 age, 4 indicators.
         */
        private WrappedLabel[] cellSprites = new WrappedLabel[5];
        private final MarkupBuilder textBuilder;
        private final LabeledButton selectBox;
        private final ToggleListener selectListener;
        final MessageListScene scene = MessageListScene.this;

        public ThreadCellSprite() {
            gameContext.registerEffects(getSelectionOverlay());
            setLayout(new ColumnLayout(Alignment.START, Alignment.CENTER));
            policyWidth = SizeSource.FILL;
            policyHeight = SizeSource.WRAP;
            textBuilder = new MarkupBuilder();
            setOnClick(new ItemSelectListener(this, MessageListScene.this));
            selectBox = gameContext.createCheckBox(parentScene, "");
            selectBox.measure();
            // Created once; onLayoutChanged detaches and reattaches it around each programmatic
            // checkbox update.
            selectListener = new ThreadCheckListener(this, MessageListScene.this);
        }

        private WrappedLabel createIconSprite() {
            WrappedLabel label = gameContext.createLabel("");
            label.autoWidth = true;
            label.layoutWeightX = 1.0F;
            return label;
        }

        private void layoutRow() {
            // The row is built only once per cell; later rebinds only change texts, fonts and the
            // checkbox.
            if (headerSprite != null) return;
            LayoutBase layout = new LinearLayout();
            layout.setAnchors(Alignment.START, Alignment.CENTER);
            headerSprite = new Sprite2(layout);
            float spacing = gameContext.gap * 2;
            headerSprite.padding.set(gameContext.margin, spacing, gameContext.margin, spacing);
            headerSprite.policyWidth = SizeSource.FILL;
            ColumnLayout columnLayout = new ColumnLayout(10.0F);
            rowSprite = new Sprite2(columnLayout);
            rowSprite.layoutWeightX = 1.0F;
            rowSprite.padding.left = spacing;
            for (int index = 0; index < cellSprites.length; index++) {
                cellSprites[index] = createIconSprite();
            }
            // Age and indicator cells take no extra width, so the info and title cells take up the
            // leftover space.
            cellSprites[3].layoutWeightX = 0.0F;
            cellSprites[4].layoutWeightX = 0.0F;
            rowSprite.addChild(createGroup(cellSprites[0],  new Spacer(spacing, 0), cellSprites[3]));
            rowSprite.addChild(createGroup(cellSprites[1], new Spacer(spacing, 0), cellSprites[4]));
            rowSprite.addChild(cellSprites[2]);
            headerSprite.addChild(selectBox);
            headerSprite.addSpacing(gameContext.gap);
            headerSprite.addChild(rowSprite);
            addChild(gameContext.createSeparator());
            addChild(headerSprite);
        }

        /**
         * Messages sent by the local player get a localized prefix and a space; newlines become
         * spaces so the body stays on one line before emoticon keywords are converted.
         */
        private String threadBodyText() {
            String text;
            if (thread.isFromMe()) {
                text = gameContext.getString(350) + " ";
            } else {
                text = "";
            }
            text += thread.text.replace('\n', ' ');
            return EmoticonTable.convertKeywords(text);
        }


        private String threadTitleText() {
            String text = thread.subject.replace('\n', ' ');
            return EmoticonTable.convertKeywords(text);
        }

        private Sprite2 createGroup(Sprite2... sprites) {
            LayoutBase layout = new LinearLayout();
            layout.setAnchors(Alignment.START, Alignment.CENTER);
            Sprite2 group = new Sprite2(layout);
            group.policyWidth = SizeSource.WRAP;
            group.layoutWeightX = 1.0F;
            for (Sprite2 s : sprites) {
                group.addChild(s);
            }
            return group;
        }

        private String colorIf(String text, boolean highlight) {
            return highlight ? MarkupBuilder.formatWithColor(text, 100, 0x80F080) : text;
        }

        /**
         * Picks the first reply from someone else, or the thread itself when there is none, to
         * choose whose flag and tag are shown: for our own message the party comes from its
         * recipient, otherwise from its counterparty. A leading marker is added when that reply
         * has a follow-up in the thread.
         */
        private String buildInfoText() {
            // The builder is shared by every rebind of this cell, so it must be emptied first.
            textBuilder.reset();
            PrivateMessage first = thread.findFirstReplyFromOther(null);
            if (first != null) {
                if (first.hasFollowUpIn(thread)) {
                    textBuilder.appendChar('\u2863');
                    textBuilder.appendChar('\u2004');
                }
            } else {
                first = thread;
            }
            PlayerInfo player;
            if (first.isFromMe()) {
                player = thread.resolveParty(first.to);
            } else {
                player = first.getCounterparty();
            }
            textBuilder.appendPlayerFlag(player);
            textBuilder.appendPlayerTag(player);
            textBuilder.appendChar('\u2004');
            // Only the part built so far is colored for unread threads; the reply count label
            // added next stays plain.
            String text = colorIf(textBuilder.toString(), thread.hasUnreadToMe());
            text += "\u2004" + thread.getReplyCountLabel();
            return text;
        }

        @Override
        public void onLayoutChanged() {
            thread = (PrivateMessage) boundItem;
            setFocusable(isRealThread(thread));
            layoutRow();
            // The listener is detached while the checkbox is set from selectedThreads, so
            // restoring a rebound cell's state is not reported as a user toggle.
            selectBox.setToggleListener((ToggleListener) null);
            selectBox.setSelected(selectedThreads.containsAny(thread));
            selectBox.setToggleListener(selectListener);
            selectBox.visible.set(isRealThread(thread));
            selectBox.expand(0.5F);
            boolean isDummy = thread == MessageListScene.EMPTY;
            boolean shouldDisplayAsUnread = thread.hasUnreadToMe();
            // Read rows use the info font for slot 0 and the text font elsewhere; unread rows use
            // the unread text font for slots 1 and 2 and the unread info font for the others.
            for (int index = 0; index < cellSprites.length; index++) {
                GlyphRenderer font = index  == 0 ? gameContext.infoFont : gameContext.textFont;
                WrappedLabel label = cellSprites[index];
                if (shouldDisplayAsUnread) {
                    font = index  == 1 || index == 2 ? gameContext.unreadTextFont : gameContext.unreadInfoFont;
                }
                label.setFont(font);
            }
            // The placeholder keeps only a fixed title text; every other slot is blanked.
            cellSprites[0].setText(isDummy ? "" : buildInfoText());
            cellSprites[1].setText(isDummy ? MessageListScene.this.getText(1111) : threadTitleText());
            cellSprites[2].setText(isDummy ? "" : threadBodyText());
            cellSprites[3].setText(isDummy ? "" : thread.getAgeText());
            cellSprites[4].setText(isDummy ? "" : threadIndicators(thread));
        }
    }

    /**
     * Starts with marker characters for the tournament category and for URLs, then decides per
     * folder: the inbox returns them, the sent folder adds a marker when others have unread
     * messages, spam folders drop them and show the status text of the first spam message, and any
     * other folder shows nothing.
     */
    String threadIndicators(PrivateMessage message) {
        if (message == EMPTY) {
            return "";
        }
        String str = "";
        if (message.hasCategory(PrivateMessage.Category.TOURNAMENT)) {
            str += '\u2817';
        }
        if (message.hasAnyUrl()) {
            str += '\u2861';
        }
        Folder currentFolder = folder;
        if (currentFolder == Folder.INBOX) {
            return str;
        } else if (currentFolder == Folder.SENT) {
            return str + (message.hasUnreadFromOthers() ? '\u2854' : "");
        } else if (currentFolder.isSpam()) {
            return message.findFirstSpam(message).getStatusText();
        } else {

            return "";
        }
    }

    /**
     * Rejected messages are collected first and removed in one call afterwards, so the list is not
     * modified while it is being iterated.
     */
    public void removeNotInFolder(List<PrivateMessage> messages) {
        ArrayList<PrivateMessage> list = new ArrayList<PrivateMessage>();
        for (PrivateMessage message : messages) {
            if (!folder.accepts(message)) {
                list.add(message);
            }
        }
        messages.removeAll(list);
    }

    public void sortThreads(List<PrivateMessage> list) {
        // The sent folder is ordered by TIME_COMPARATOR and every other folder by
        // THREAD_COMPARATOR.
        Collections.sort(list, folder == Folder.SENT ? PrivateMessage.TIME_COMPARATOR : PrivateMessage.THREAD_COMPARATOR);
    }

    public void setPendingThreadId(long threadId) {
        this.pendingThreadId = threadId;
    }

    /**
     * Looks only at top-level entries and matches the thread field, not the message id; the first
     * match wins and null means none.
     */
    public PrivateMessage findThreadByThreadId(long threadId) {
        for (PrivateMessage message : threadList.list) {
            if (message.thread == threadId) {
                return message;
            }
        }
        return null;
    }

    /**
     * Returns the top-level message whose own id matches or whose replies, searched recursively,
     * contain the id, not the nested message itself; null when nothing matches.
     */
    public PrivateMessage findMessageById(List<PrivateMessage> messages, long messageId) {
        for (PrivateMessage message : messages) {
            if (message.id == messageId) {
                return message;
            }
            if (findMessageById(message.replies, messageId) != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Records only real changes: a message to me changes when the target state is an active one
     * and differs from its recipient state, a message from me when the target is read-or-deleted
     * and differs from its sender state. A message that is both is stored once under its id. With
     * no changes the listener is told success at once and nothing is sent.
     */
    public void applyStateChange(List<PrivateMessage> messages, State state, CommandListener commandListener) {
        LongHashMap<State> changes = new LongHashMap<State>(64);
        for (PrivateMessage message : messages) {
            if (message.isToMe() && state.isActive()) {
                if (message.recipientState != state) {
                    changes.put(message.id, state);
                }
            }
            if (message.isFromMe() && state.isReadOrDeleted()) {
                if (message.senderState != state) {
                    changes.put(message.id, state);
                }
            }
        }
        if (changes.size() == 0) {
            if (commandListener != null) {
                commandListener.onComplete(true);
            }
            return;
        }
        // Spam marking is refused with a dialog when any message is editable; the listener is not
        // called in that case.
        if (state == State.SPAM) {
            for (PrivateMessage message : messages) {
                if (message.isEditable()) {
                    DialogScene.createDialogFromIds(142, 1117);
                    return;
                }
            }
        }

        // Spam and both delete states need confirmation. The '#' in the text is replaced by the
        // number of messages passed in, not by the number of changes: three selected messages show
        // 3 even if only two of them change.
        if (state == State.SPAM || state == State.DELETED || state == State.DELETE_FOREVER) {
            String text = getText(state == State.SPAM ? 1115 :
                    state == State.DELETE_FOREVER ? 1120 : 1116);
            text = StringUtils.replaceCharWithInt(text, '#', messages.size());
            ConfirmationDialogScene dialog = new ConfirmationDialogScene(getText(151), text);
            dialog.confirmButton.setOnClick(new ConfirmRequestAction(this, dialog, commandListener, changes));
            SceneManager.pushScene(dialog);
            return;
        }
        // Every other state is sent without asking.
        runStateChange(commandListener, changes);
    }

    /**
     * The caller's listener is added before ChatClearListener, so it is registered first; a null
     * listener is skipped.
     */
    public void runStateChange(CommandListener commandListener, LongHashMap<State> changes) {
        ServerCommand command = new ChatStatusRequest(changes);
        if (commandListener != null) {
            command.addListener(commandListener);
        }
        command.addListener(new ChatClearListener(this));
        command.showOrSend();
    }

    /**
     * A thread is taken only when every message in it has the given state. Taken threads are
     * removed from the list passed in, which is changed in place, and returned.
     */
    public List<PrivateMessage> takeThreadsInState(List<PrivateMessage> threads, State state) {
        List<PrivateMessage> list = new ArrayList<PrivateMessage>();
        for (PrivateMessage thread : threads) {
            boolean inState = true;
            for (PrivateMessage messageInThread : thread.getThreadMessages()) {
                if (messageInThread.getState() != state) {
                    inState = false;
                    break;
                }
            }
            if (inState) {
                list.add(thread);
            }
        }
        threads.removeAll(list);
        return list;
    }
}
