/*
 * Full-screen lobby chat: it keeps a current ChatRoom for the selected language tab, shows its
 * messages in a scrolling list, and asks the server for updates through GameRefreshRequest. The
 * constructor picks the saved or default tab and builds the room before any views exist; load then
 * builds the list, viewport, panel and buttons. Room changes are not drawn at once: changeTab and
 * initViews set room.changed, and the next update call rebinds the list and title. Each frame,
 * update also positions the top buttons and the fading panel and swaps the inbox and
 * scroll-to-last buttons depending on how far the list is scrolled.
 */
package calnenix.scene.chat;

import app.AppContext;
import app.platform.PersistentStorage;
import app.platform.TextInputDialog.DialogCallback;
import app.anim.GobSet;
import app.scene.SceneManager;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.viewport.Viewport;
import calnenix.audio.FadingPanel;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.game.session.NotificationTypes;
import calnenix.command.ServerCommand;
import calnenix.account.GameRefreshRequest;
import calnenix.scene.FullscreenScene;
import calnenix.scene.UpdateListener;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;

public class ChatScene extends FullscreenScene implements UpdateListener, ProfileBarProvider {
    public ChatRoom room;
    final DialogCallback sendCallback;
    ChatMessageList messageList;
    Viewport viewport;
    private LabeledButton languageButton;
    private LabeledButton menuButton;
    private LabeledButton scrollButton;
    private LabeledButton editTextButton;
    private LabeledButton titleLabel;
    private LabeledButton inboxButton;
    private FadingPanel fadingPanel;
    /**
     * Holds the selected language code; getTabIndex, getTabType and the title are all derived from
     * it.
     */
    private byte tab;
    String inputText;

    public ChatScene() {
        // NONE stands in until changeTab builds a real room; tab starts at -1, so any stored code
        // other than -1 counts as a change and loads a room.
        room = ChatRoom.NONE;
        tab = -1;
        inputText = "";
        changeTab(loadSavedTab());
        sendCallback = new ChatSendCallback(this);
    }

    /**
     * Creates the menu and language buttons; it must run before initViews adds them as layers.
     */
    private void initButtons() {
        UiFactory factory = platform;
        GobSet gobs = factory.gobSet;
        menuButton = factory.createFrameButton(this, gobs.getFrame(18), null);
        menuButton.setOnClick(new ChatMenuListener(this));
        languageButton = platform.createGobButton(this, gobs.getGob(115), null);
        languageButton.setOnClick(new ChatLanguageListener(this));
    }

    // Record 24 holds the last selected chat language.
    private byte loadSavedTab() {
        PersistentStorage storage = AppContext.get().getInputManager();

        byte[] data = storage.loadRecord(24);
        // Falls back to the settings language when the record is missing or empty; only the first
        // byte is used.
        return data != null && data.length > 0 ? data[0] : canvas.settings.language;
    }

    /**
     * When the code differs, it assigns tab before building the room, because getTabIndex and
     * getTabType read tab. It returns whether anything changed, so callers save only real changes.
     * The constructor does not save, so a tab passed to ChatScene(byte) does not persist.
     */
    private boolean changeTab(byte languageCode) {
        boolean saveNow = tab != languageCode;
        if (saveNow) {
            if (messageList != null) {
                // messageList is null during construction, so a scroll is only flagged once the
                // views exist.
                messageList.pendingScroll = true;
            }

            tab = languageCode;
            room = new ChatRoom();
            room.setRoom(getTabIndex(), getTabType());
            room.load();
        }
        return saveNow;
    }

    private void saveTab() {
        AppContext.get().getInputManager().saveRecord(24, new byte[]{tab});
    }

    private void updateTitle() {
        String title = canvas.getText(114) + ": " + Language.getLanguage(tab).nativeName;
        titleLabel.setText(title);
    }

    void requestChat() {
        new GameRefreshRequest(room).execute();
    }

    /**
     * Called from load; the message list uses sendCallback as its interaction context, so the
     * constructor must have set it first.
     */
    private void initViews() {
        messageList = new ChatMessageList(new ChatMessageColorizer(this));
        messageList.setInteractionContext(sendCallback);
        viewport = platform.createViewport();
        // Horizontal padding only; layout widens it in landscape.
        viewport.padding.set(0, platform.spaceWidth, 0, platform.spaceWidth);
        viewport.addChild(messageList);
        fadingPanel = new FadingPanel(viewport);
        addLayer(fadingPanel);

        TitledPanel contentPanel = platform.createPanel(this, true);
        titleLabel = contentPanel.getTitleLabel();
        contentPanel.addChild(titleLabel);
        contentPanel.addChild(viewport);

        initButtons();
        initTopButtons();

        // Index 0 puts the content panel under the button layers at index 2.
        addLayerAt(0, contentPanel);
        addLayerAt(2, menuButton);
        addLayerAt(2, languageButton);
        addLayerAt(2, scrollButton);
        addLayerAt(2, inboxButton);
        addLayerAt(2, editTextButton);
        addLayerAt(2, createDefaultButton());
        addLayerAt(2, platform.createStatusBar());

        // Forces the next update to bind the room to the list and set the title, since titleLabel
        // did not exist when the constructor loaded the room.
        room.changed = true;
        messageList.pendingScroll = true;
        if (platform.extraHeight > 0) {
            // Pads the list by extraHeight when the device reports one, otherwise by a fixed 44.
            messageList.setPadding(platform.extraHeight);
        } else {
            messageList.setPadding(44);
        }
        onUpdate();
    }

    private void initTopButtons() {
        inboxButton = platform.createInboxButton(this, new ChatReloadListener(this));
        scrollButton = platform.createScrollButton(this, new ChatSelectLastListener(this));
        scrollButton.alpha.set(0);

        editTextButton = platform.createEditButton(this, new ChatEditTextListener(this));
    }

    @Override
    public void show() {
        super.show();
        AppContext.get().getPlatformFacade().onNotification(NotificationTypes.NotificationType.MENTIONED_IN_LOBBY_CHAT);
    }

    @Override
    public void unload() {
        super.unload();

        long timeOpen = System.currentTimeMillis() - getLoadTime();
        // Logs the time the scene was open in whole seconds, e.g. 65400 ms is logged as 65.
        canvas.spookyAnalyticsJSONObject.logEvent("calnenix_global_chat", (int) timeOpen / 1000, 1);
    }

    @Override
    public ProfileBarScene getProfileBar() {
        return UiFactory.createProfileBar(this);
    }

    @Override
    public void layout() {
        if (SceneManager.get().isLandscape()) {
            // In landscape, extraHeight is added to the horizontal padding on both sides; portrait
            // uses spaceWidth alone, as initViews set it.
            viewport.padding.set(0, platform.spaceWidth + platform.extraHeight, 0, platform.spaceWidth + platform.extraHeight);
        } else {
            viewport.padding.set(0, platform.spaceWidth, 0, platform.spaceWidth);
        }

        platform.placeButton(this, editTextButton, 0.5F);
        super.layout();
    }

    public byte getTabType() {
        return Language.toChatCode(tab);
    }

    @Override
    public void onUpdate() {
        // No new chat request is sent while a server command with id 22 is active.
        if (!ServerCommand.hasActive(22)) {
            requestChat();
        }
    }

    @Override
    public void load() {
        super.load();
        initViews();
    }

    public void showTosDialog() {
        // The dialog is pushed only until acceptance has been stored; the scene's own listener
        // handles the cancel button.
        if (!ChatTOSConfirmationDialogScene.hasAcceptedTos()) {
            ConfirmationDialogScene dialog = new ChatTOSConfirmationDialogScene();
            dialog.cancelButton.setOnClick(new ChatConfirmationListener(this, dialog));

            SceneManager.pushScene(dialog);
        }
    }

    @Override
    public void onScroll(float rotation) {
        if (rotation < 0) {
            fadingPanel.show();
        }
    }

    public ChatMessageList getMessageList() {
        return messageList;
    }

    @Override
    public void onZoom(float direction) {
        // A negative direction restarts the panel countdown and asks for fresh chat; any other
        // value hides the panel.
        if (direction < 0) {
            fadingPanel.restartCountdown();
            onUpdate();
        } else {
            fadingPanel.hide();
        }
    }

    public int getTabIndex() {
        return Language.getLobbyChatGameId(tab);
    }

    public byte getTab() {
        return tab;
    }

    public void refreshView() {
        updateTitle();
        messageList.setThread(room);
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        // The flag is cleared before refreshView, so each room change rebinds the list only once.
        if (room.changed) {
            room.changed = false;
            refreshView();
            fadingPanel.hide();
        }

        float top = titleLabel.height.getTarget() + titleLabel.getAbsoluteBounds().y;
        // In landscape on a device with a top inset, the top buttons pin to y 0 instead of sitting
        // under the title.
        if (platform.topInset > 0 && SceneManager.get().isLandscape()) {
            top = 0;
        }

        menuButton.yProp.setTarget(top);
        languageButton.yProp.setTarget(top);

        if (isFirstFrame()) {
            showTosDialog();
        }

        // Places the fading panel two of its own heights above the scroll button's top, centred
        // across the viewport, e.g. viewport x 0 and width 480 with panel width 200 gives x 140.
        fadingPanel.yProp.setTarget(scrollButton.yProp.get() - scrollButton.height.get() - fadingPanel.height.get() * 2);
        fadingPanel.xProp.setTarget(viewport.xProp.get() + (viewport.width.get() - fadingPanel.width.get()) / 2);

        // Nothing is swapped while either fade is running, and the 250 and 10 thresholds only act
        // from a fully settled state, so a fade is never reversed midway.
        if (!inboxButton.alpha.isAnimating() && !scrollButton.alpha.isAnimating()) {
            // Hidden content below the view larger than one viewport height shows the
            // scroll-to-last button, e.g. list 3000, view bottom 1000, viewport 800 gives 2000 >
            // 800; otherwise the inbox button returns.
            if (messageList.height.get() - viewport.getViewBottom() > viewport.height.get()) {
                if (inboxButton.alpha.get() > 250 && scrollButton.alpha.get() < 10) {
                    inboxButton.alpha.animateTo(0, 300);
                    inboxButton.enabled.set(false);
                    scrollButton.alpha.animateTo(255, 300);
                    scrollButton.enabled.set(true);
                }
            } else {
                if (inboxButton.alpha.get() < 10 && scrollButton.alpha.get() > 250) {
                    inboxButton.alpha.animateTo(255, 300);
                    inboxButton.enabled.set(true);
                    scrollButton.alpha.animateTo(0, 300);
                    scrollButton.enabled.set(false);
                }
            }
        }
    }

    /**
     * Saves and refreshes only when changeTab reports a change. The request is sent only if the
     * scene is on the scene stack; otherwise the next onUpdate fetches the room.
     */
    public void selectFolder(Language folder) {
        if (changeTab(folder.id)) {
            saveTab();
            if (SceneManager.containsScene(this)) {
                onUpdate();
            }
        }
    }


    /**
     * The saved tab is loaded first by this(), then replaced when the given code differs.
     */
    public ChatScene(byte tab) {
        this();
        changeTab(tab);
    }
}
