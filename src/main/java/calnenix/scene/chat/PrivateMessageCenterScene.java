/*
 * Message center scene with one tab per folder (inbox, sent, trash, spam). populateTabs builds a
 * MessageFolderPane for each Tab and selects the tab passed to the constructor. Folders whose
 * storage key equals the inbox key reuse the inbox list, and that holds for all four because each
 * returns the same code. A message id set through setPendingMessageId waits in update until the
 * scene is visible and the shared list is loaded, then goes to the inbox list view.
 */
package calnenix.scene.chat;

import app.AppContext;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.TabContainer;
import calnenix.game.session.NotificationTypes;
import calnenix.scene.account.TabScene;
import calnenix.scene.chat.PrivateMessage.Folder;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;

public class PrivateMessageCenterScene
        extends TabScene
        implements ProfileBarProvider {
    private PrivateMessageList messageList;
    private MessageFolderPane[] folderViews;
    private Tab initialTab;
    private long pendingMessageId;

    private final ProfileBarScene notifier;

    public PrivateMessageCenterScene(Tab tab) {
        this.initialTab = tab;
        notifier = new ProfileBarScene(this);
    }

    @Override
    public void show() {
        super.show();

        AppContext.get().getPlatformFacade()
                .onNotification(NotificationTypes.NotificationType.NEW_PRIVATE_MESSAGE);
    }

    @Override
    protected void layoutTabs() {
        super.layoutTabs();

        // The profile bar goes first in the content panel, and the default button is added as
        // layer 2.
        contentPanel.addChildWithPriority(0, notifier);
        addLayerAt(2, createDefaultButton());
    }

    @Override
    public ProfileBarScene getProfileBar() {
        return notifier;
    }

    @Override
    protected void populateTabs(TabContainer tabs) {
        messageList = new PrivateMessageList(Folder.INBOX.getFolderCode());
        // Indexed by Tab ordinal so update can look up the inbox pane directly.
        folderViews = new MessageFolderPane[Tab.values().length];
        for (Tab tab : Tab.values()) {
            LabeledButton b = tabs.createTabButton(
                    PrivateMessageCenterScene.this,
                    tab.icon,
                    tab.titleKey);

            // folders with the same storage key share one list
            final PrivateMessageList list = tab.folder.getFolderCode() ==
                    messageList.storageKey ?
                    messageList :
                    new PrivateMessageList(tab.folder.getFolderCode());
            MessageFolderPane pane = new MessageFolderPane(
                    PrivateMessageCenterScene.this,
                    tab.folder,
                    list);
            folderViews[tab.ordinal()] = pane;
            tabs.addTab(b, pane);
        }
        tabs.selectTab(initialTab.ordinal());
    }

    public void setPendingMessageId(long id) {
        pendingMessageId = id;
    }

    @Override
    public void update(int delta) {
        super.update(delta);

        // 0 means no message is pending.
        if (pendingMessageId == 0) {
            return;
        }
        if (!isVisible()) {
            return;
        }

        // The id is kept across frames until loading finishes, then delivered once and cleared.
        // Delivery needs the inbox pane's list view, which exists only after that tab has been
        // activated.
        if (messageList != null && messageList.loaded) {
            folderViews[Tab.INBOX.ordinal()]
                    .messageListView.setPendingThreadId(pendingMessageId);
            pendingMessageId = 0;
        }

    }

    @Override
    public boolean canSwitchScene() {
        return false;
    }

    public enum Tab {
        INBOX(Folder.INBOX, 43, 1107),
        SENT(Folder.SENT, 30, 1108),
        TRASH(Folder.TRASH, 86, 1109),
        SPAM(Folder.SPAM, 28, 1110);
        public final Folder folder;
        public final int icon;
        public final int titleKey;

        Tab(final Folder f, final int icon, final int titleKey) {
            this.folder = f;
            this.icon = icon;
            this.titleKey = titleKey;
        }
    }

}
