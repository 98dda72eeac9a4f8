/*
 * Tab page for one message folder, showing a folder header model above or beside a scrollable
 * message list. The child widgets are built lazily the first time the tab is activated. Each
 * activation, and each layout pass after an orientation change, rebuilds the arrangement through
 * updateLayout: side by side in landscape, stacked with a divider in portrait. Message data
 * reaches the list through setMessages, which forwards to the list view and so needs the tab to
 * have been activated first.
 */
package calnenix.scene.chat;

import java.util.List;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.game.session.SavedValues;
import calnenix.scene.games.GameChatScene;

public class MessageFolderPane
        extends BackgroundWidget
        implements TabContainer.TabPage {
    public final PrivateMessage.Folder folder;
    public final PrivateMessageCenterScene scene;
    public MessageListScene messageListView;

    private Viewport viewport;
    private GameChatScene folderModel;
    private NinePatchSprite divider;
    private BackgroundWidget splitPane;

    private final PrivateMessageList messageList;
    private final UiFactory app;

    public MessageFolderPane(PrivateMessageCenterScene scene,
                             final PrivateMessage.Folder folder,
                             final PrivateMessageList messageList) {
        super(new ColumnLayout());

        this.scene = scene;
        this.folder = folder;
        this.messageList = messageList;

        app = UiFactory.getInstance();

        policyWidth = SizeSource.PARENT_WIDTH;
        policyHeight = SizeSource.PARENT_HEIGHT;
        layoutWeightY = 1;
    }

    /**
     * Re-lays out only once the widgets exist and the owning scene reports an orientation change;
     * before first activation folderModel is null and nothing happens.
     */
    private void refreshIfShown() {
        if (folderModel != null && scene.isOrientationChanged()) {
            updateLayout();
        }
    }

    private void buildLayout() {
        // built once, on first activation
        if (folderModel != null) {
            return;
        }
        folderModel = new GameChatScene(this);
        messageListView = new MessageListScene(scene, folderModel, folder, messageList);
        viewport = app.createScrollViewport();
        viewport.addChild(messageListView);

        // The divider keeps the patch's natural height and weight 0, so in portrait it doesn't
        // stretch between the header and the list.
        divider = new NinePatchSprite(app.frameSet.getFrame(71).getNinePatch());
        divider.height.set(divider.patch.height);
        divider.layoutWeightY = 0;

        splitPane = new BackgroundWidget(new LinearLayout("SplitPane"));
        splitPane.policyWidth = SizeSource.PARENT_WIDTH;
        splitPane.policyHeight = SizeSource.PARENT_HEIGHT;
        splitPane.layoutWeightY = 1;
    }

    /**
     * Needs buildLayout to have run first, since it dereferences folderModel, viewport and
     * splitPane. It clears all children and re-adds them in priority order for the current
     * orientation, so repeated calls don't duplicate widgets.
     */
    public void updateLayout() {
        folderModel.updateLayout();
        removeAll();

        boolean isLandscape = SceneManager.get().isLandscape();

        app.applyViewportSizing(viewport, isLandscape);
        app.applyViewportStyle(viewport, isLandscape);

        if (isLandscape) {
            splitPane.addChildWithPriority(1, folderModel);
            splitPane.addChildWithPriority(2, viewport);
            addChildWithPriority(1, splitPane);
        } else {
            removeChild(splitPane);
            addChildWithPriority(1, folderModel);
            addChildWithPriority(2, divider);
            addChildWithPriority(3, viewport);
        }

    }

    @Override
    public void onTabActivated(Scene scene, boolean enabled) {
        if (enabled) {
            buildLayout();
            updateLayout();
            messageListView.onUpdate();

            // Only the SPAM folder triggers this one-time notice through SavedValues.
            if (folder.isSpam()) {
                SavedValues.showOnce(
                        (byte) 35, 1124);
            }
        }
    }

    @Override
    public void validateLayout() {
        refreshIfShown();
        super.validateLayout();
    }

    @Override
    public void onUpdate() {
        if (messageListView != null) {
            messageListView.onUpdate();
        }
    }

    public void setMessages(
            final List<PrivateMessage> messages,
            final PrivateMessage.State state,
            final CommandListener l) {
        messageListView.applyStateChange(messages, state, l);
    }
}
