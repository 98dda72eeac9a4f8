/*
 * Action bar for the messages selected in a game chat folder. A selection arrives through
 * onValueChanged, and every update recomputes each button's enabled state from the selected thread
 * and the current folder. Button handlers apply one message state to the whole selection through
 * setMessageState, which hands the list to chat.setMessages.
 */
package calnenix.scene.games;

import java.util.Arrays;
import java.util.List;

import app.util.text.StringUtils;
import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import calnenix.audio.UiFactory;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.chat.MessageFolderPane;
import calnenix.scene.chat.PrivateMessage;
import calnenix.scene.chat.PrivateMessageSelection;

public class GameChatScene extends ActionBarScene implements ValueObserver<PrivateMessageSelection> {
    public LabeledButton replyButton;
    public LabeledButton deleteButton;
    /**
     * Selected messages
     */
    private PrivateMessageSelection messages = new PrivateMessageSelection();
    final MessageFolderPane chat;
    private LabeledButton sendButton;
    private LabeledButton forwardButton;
    private LabeledButton markReadButton;
    /**
     * Size of the last selection announced, starting at 0; the overlay notice fires only when a
     * new selection's size differs from it.
     */
    private int lastMessageCount;

    public GameChatScene(MessageFolderPane chat) {
        super(chat.scene);
        this.chat = chat;
    }

    @Override
    protected void buildContent(Scene scene) {
        sendButton = createButton(scene, 87, new SendMessageClickListener(this));
        replyButton = createButton(scene, 27, new MarkReadListener(this));
        deleteButton = createButton(scene, 26, new MarkUnreadListener(this));
        forwardButton = createButton(scene, 86, new ForwardChatActionListener(this));
        markReadButton = createButton(scene, 28, new ToggleReadSpamListener(this));
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        sendButton.setIcon(resources.iconSheet.getIcon(87));
        // The enabled states are recomputed on every frame, so they follow changes to the
        // selection or folder without any separate notification.
        updateButtonStates(messages.getThread(), chat.folder, replyButton, deleteButton, forwardButton, markReadButton);
    }

    /**
     * Null buttons are skipped, so callers pass only the buttons they have. With no selected
     * message, every button passed in is disabled. The folder is read whenever markReadButton is
     * given, so it must be non-null in that case.
     */
    public static void updateButtonStates(PrivateMessage message, PrivateMessage.Folder folder, LabeledButton replyButton, LabeledButton deleteButton, LabeledButton forwardButton, LabeledButton markReadButton) {
        if (replyButton != null) {
            replyButton.enabled.set(message != null && message.canMarkRead() && !folder.isSpam());
        }
        if (deleteButton != null) {
            deleteButton.enabled.set(message != null && message.canMarkUnread());
        }
        if (forwardButton != null) {
            forwardButton.enabled.set(message != null && message.canDelete());
        }
        if (markReadButton != null) {
            // In the spam folder this button marks messages read: it is enabled unless the message
            // is an abuse report, and it shows icon 29. In any other folder it moves messages to
            // spam and shows icon 28, matching what ToggleReadSpamListener applies.
            if (folder.isSpam()) {
                markReadButton.enabled.set(message != null && message.canMarkRead() && !message.isReportAbuse());
            } else {
                markReadButton.enabled.set(message != null && message.canMoveToSpam());
            }
            markReadButton.setIcon(UiFactory.getInstance().iconSheet.getIcon(folder.isSpam() ? 29 : 28));
        }
    }

    static void addListenerFrom(GameChatScene scene, PrivateMessage.State state) {
        scene.setMessageState(state);
    }

    void setMessageState(PrivateMessage.State state) {
        // Arrays.asList wraps the selection array, so the chat receives every selected message as
        // one List in a single call.
        final List l = Arrays.asList(messages.toArray());
        chat.setMessages(l, state, null);
    }

    public void updateSelection(PrivateMessageSelection o) { onValueChanged(o); }

    @Override
    public void onValueChanged(PrivateMessageSelection o) {
        // A null value is ignored and the previous selection is kept. Example: going from 2
        // selected to 3 queues text 1121 with '#' replaced by 3. A new selection of the same size
        // announces nothing.
        if (o != null) {
            this.messages = o;
            if (lastMessageCount != o.size()) {
                lastMessageCount = o.size();
                MessageOverlay.enqueueDefault(StringUtils.replaceCharWithInt(getText(1121), '#', o.size()));
            }
        }
    }
}
