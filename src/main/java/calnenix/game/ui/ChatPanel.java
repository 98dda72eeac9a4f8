/*
 * Slides a semi-transparent chat frame up from the bottom of the parent scene and lets the user
 * move between the global, team and public rooms of one game. load builds the frame, the message
 * list and a separate button group, and the other public methods that touch them return early
 * until that has happened; unload tears them down so a later load rebuilds them. showChat attaches
 * both layers, tweens y upward and picks a room, while hideChatPanel clears game.inChat and tweens
 * down. update then runs each frame to clear read flags, resize, rebind changed rooms and detach
 * the layers once a slide-out ends. Channel availability and unread flags live on the shared Game,
 * and badge updates go through the canvas.
 */
package calnenix.game.ui;

import app.platform.TextInputDialog.DialogCallback;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.account.GameRefreshRequest;
import calnenix.game.session.Game;
import calnenix.game.session.NotificationTypes.NotificationType;
import calnenix.action.ReplayController;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.chat.ChatMessageList;
import calnenix.scene.chat.ChatTOSConfirmationDialogScene;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class ChatPanel extends Sprite2 {
    private Sprite2 buttonGroup;
    private TitledPanel frame;
    ChatMessageList chatView;
    final CalneNixCanvas canvas;
    private final UiFactory uiFactory;
    private LabeledButton closeButton;
    private LabeledButton leftButton;
    private LabeledButton pauseButton;
    private LabeledButton channelButton;
    String draft = "";
    private Scene parent;
    public final Game game;
    public DialogCallback chatListener;
    /**
     * Direction of the current slide tween; MOVING_OUT keeps the panel drawn during the slide and
     * makes updateAnimState detach both layers when the tween stops.
     */
    private ChatPanelState animState = ChatPanelState.NORMAL;
    /**
     * Requested channel; refreshChat may still show the global room when this one is unavailable.
     */
    ChatChannel channel = ChatChannel.GLOBAL;
    /**
     * Set by load and cleared by unload; update, showChat, hideChatPanel and
     * updateButtonVisibility return early while it is false, because frame, chatView and the
     * buttons do not exist yet.
     */
    private boolean loaded;

    public ChatPanel (Game game, Scene parent) {
        this.game = game;
        this.parent = parent;
        uiFactory = UiFactory.getInstance();
        canvas = uiFactory.canvas;
        // Fills the parent on both axes; updateLayout then writes explicit width and height.
        policyWidth = policyHeight = SizeSource.FILL;
        setDebugTag("Chat");
    }

    /**
     * Runs once per load. createButtons must come before updateLayout, which calls
     * buttonGroup.revalidateLater.
     */
    private void initChatPanel () {
        frame = uiFactory.createDialog(parent, true);
        frame.getBackground().setOpacity(0.85f);
        // The same callback is handed to chatView as its interaction context below.
        this.chatListener = new ChatSubmitCallback(this);
        createButtons();
        chatView = new ChatMessageList(new ChatColorProvider(this));
        chatView.setInteractionContext(chatListener);
        chatView.showSpacer = true;
        Viewport reference = uiFactory.createViewport();
        float maxObstruction = uiFactory.maxObstruction;
        // Insets the viewport horizontally by maxObstruction on each side.
        reference.padding.set(0, maxObstruction, 0, maxObstruction);
        reference.addChild(chatView);
        frame.addChild(reference);
        this.addChild(frame);
        // Sizing here gives getShownOffset a real height before the first showChat.
        updateLayout();
    }

    /**
     * Uses the full scene width and 65% (landscape) or 75% (portrait) of the scene height,
     * truncated to whole pixels, and pins y so the bottom edge meets the scene bottom: a
     * 1000-pixel landscape scene gives h = 650 and y = 350. The comparison skips the re-layout on
     * frames where nothing changed, since update calls this every frame.
     */
    private void updateLayout () {
        float w = SceneManager.getWidth();
        float h = (int) (SceneManager.getHeight() * (SceneManager.get().isLandscape() ? 0.65f : 0.75f));
        if ( this.width.getValue() != w || this.height.getValue() != h ) {
            yProp.setValue(SceneManager.getHeight() - h);
            this.width.setValue(w);
            this.height.setValue(h);
            this.revalidate();
            buttonGroup.revalidateLater();
        }
    }

    /**
     * Jumps y to fromY, then tweens at 4000 pixels per second: distance × 1000 / 4000 ms, so a
     * 650-pixel slide takes 162 ms.
     */
    private void animateTo (float fromY, float toY) {
        yProp.setValue(fromY);
        float distance = Math.abs(toY - fromY);
        int msToTake = (int) (distance * 1000 / 4000);
        yProp.tweenTo(toY, msToTake);
    }

    private void addToParent () {
        // The panel goes to layer 2 and the buttons to layer 3, so the buttons draw over the
        // frame.
        parent.addLayerAt(2, this);
        parent.addLayerAt(3, buttonGroup);
    }

    private LabeledButton createChannelToggleButton () {
        String buttonText = getText(569 /*Team*/) + "/" + getText(568 /*Global*/);
        LabeledButton retval = uiFactory.createTabButton(
                parent,
                uiFactory.icons.getFrame(14),
                buttonText,
                null);
        retval.setOnClick(new ChatTabSwitchListener(this));
        return retval;
    }

    private LabeledButton createLeftButton () {
        LabeledButton retval = uiFactory.createButton(
                parent,
                uiFactory.icons.getFrame(43),
                getText(371),
                null);
        retval.setOnClick(new ChatInputListener(this));
        return retval;
    }

    private LabeledButton createPauseButton () {
        return uiFactory.createMenuButton(parent, new PauseMenuOpener(this));
    }

    /**
     * A y equal to the scene height puts the panel's top at the bottom edge, fully off screen.
     */
    private float getHiddenOffset () {
        return SceneManager.getHeight();
    }

    private float getShownOffset () {
        // Depends on the height set by updateLayout.
        return SceneManager.getHeight() - height.getValue();
    }

    private void hideAll () {
        removeFromParent();
        buttonGroup.removeFromParent();
    }

    private boolean canShowChat () {
        // Interactive rendering modes always allow chat; otherwise the game must be valid, and in
        // PREVIEW mode also valid and logged in.
        if ( !game.renderingMode.isInteractive() ) {
            if ( !game.isValid() ||
                    (game.renderingMode == Game.RenderingMode.PREVIEW && !game.isValidAndLoggedIn()) ) {
                return false;
            }
        }
        return true;
    }

    private void switchToGlobal () {
        channel = ChatChannel.GLOBAL;
        // The badge and current-games scene are refreshed only when an unread flag was actually
        // cleared.
        if ( game.newMessageGlobal ) {
            game.newMessageGlobal = false;
            canvas.chatNotificationHelper.updateBadge(game);
            canvas.currentGamesScene.refresh();
        }
        refreshChat();
    }

    private void switchToPublic () {
        channel = ChatChannel.PUBLIC;
        refreshChat();
    }

    /**
     * Buttons are added in the order left, pause, channel toggle, close; the fields keep each one
     * so updateButtonVisibility and validateLayout can reach it.
     */
    private void createButtons () {
        this.buttonGroup = new Sprite2();
        buttonGroup.clipChildren = false;
        buttonGroup.setDebugTag("ChatButtons");
        LabeledButton refresh = createLeftButton();
        addButton(refresh);
        leftButton = refresh;
        LabeledButton pause = createPauseButton();
        addButton(pause);
        pauseButton = pause;
        LabeledButton toggle = createChannelToggleButton();
        addButton(toggle);
        channelButton = toggle;
        LabeledButton close = uiFactory.createCloseButton(parent, new HideChatListener(this));
        addButton(close);
        closeButton = close;
    }

    // Shows the room of the current channel, falling back to the global room when that channel is unavailable
    private void refreshChat () {
        boolean teamActive = isTeamChannelActive();
        boolean showingTeam = true;
        ChatRoom room;
        boolean showingGlobal;
        // Team needs both availability and selection; the public room needs the same, and every
        // other case, including a selected but unavailable channel, lands on global.
        if ( teamActive && channel == ChatChannel.TEAM ) {
            room = game.teamRoom;
            showingGlobal = false;
        } else if ( !isPublicChannelActive() || channel != ChatChannel.PUBLIC ) {
            room = game.globalRoom;
            showingTeam = false;
            showingGlobal = true;
        } else {
            room = game.publicRoom;
            showingTeam = false;
            showingGlobal = false;
        }
        frame.setTitle(getText(showingTeam ? 569 : channel == ChatChannel.PUBLIC ? 1071 : 568));
        // Clearing changed before binding keeps clearNewMessageFlag from rebinding the same room
        // on the next frame.
        room.changed = false;
        chatView.setThread(room);
        room.refreshMessages();
        // The toggle icon is only swapped while a team room exists: frame 15 while global is
        // shown, 14 otherwise.
        if ( isTeamChannelActive() ) {
            int iconFrame = showingGlobal ? 15 : 14;
            channelButton.getLayout().autoSize = false;
            channelButton.setIconPicture(uiFactory.icons.getFrame(iconFrame));
        }
    }

    private void switchToTeam () {
        channel = ChatChannel.TEAM;
        // Same steps as switchToGlobal, using the team unread flag.
        if ( game.newMessageTeam ) {
            game.newMessageTeam = false;
            canvas.chatNotificationHelper.updateBadge(game);
            canvas.currentGamesScene.refresh();
        }
        refreshChat();
    }

    /**
     * Steps through GLOBAL, TEAM, PUBLIC in declaration order, wrapping with the modulo and
     * skipping unavailable channels: from PUBLIC with only GLOBAL available, the ordinal goes 2 →
     * 0 and stops. The loop ends only at an available channel, which can be the starting one after
     * a full turn.
     */
    final void cycleChannel () {
        int ordinal = channel.ordinal();
        do {
            ordinal++;
            ordinal %= ChatChannel.values().length;
        } while ( !isChannelAvailable(ChatChannel.values()[ordinal]) );
        switchChannel(ChatChannel.values()[ordinal]);
    }

    /**
     * Picks the room from the channel field directly, without refreshChat's fallback, and rebinds
     * chatView only when that room reports a change.
     */
    private void clearNewMessageFlag () {
        ChatRoom chatRoom = channel == ChatChannel.GLOBAL ? game.globalRoom
                : channel == ChatChannel.PUBLIC ? game.publicRoom : game.teamRoom;
        if ( chatRoom.changed ) {
            chatRoom.changed = false;
            chatView.setThread(chatRoom);
        }
    }

    private void updateAnimState () {
        // Once the tween stops, a finished slide-out detaches both layers and the state returns to
        // NORMAL.
        if ( !yProp.isAnimating() ) {
            if ( animState == ChatPanelState.MOVING_OUT ) {
                hideAll();
            }
            animState = ChatPanelState.NORMAL;
        }
    }

    private void updateVisibility () {
        // hideChatPanel clears inChat before tweening, so the MOVING_OUT check keeps the panel
        // drawn until the slide finishes.
        this.visible.set(canShowChat()
                && (game.inChat || (animState == ChatPanelState.MOVING_OUT && yProp.isAnimating())));
        updateButtonVisibility();
    }

    final String getText (int id) {
        return uiFactory.getText(id);
    }

    private void clearAll () {
        buttonGroup.removeFromParent();
        removeFromParent();
        removeAll();
    }

    private LabeledButton addButton (LabeledButton button) {
        buttonGroup.addChild(button);
        button.setFocusable(false);
        return button;
    }

    @Override
    public void validateLayout () {
        if ( SceneManager.get().isLandscape() ) {
            float left = uiFactory.leftInset > 0 ? leftButton.width.getValue() : 0;
            float right = uiFactory.rightInset > 0 ? pauseButton.width.getValue() : 0;
            this.padding.set(0, left, 0, right);
        } else {
            this.padding.set(0, 0, 0, 0);
        }
        uiFactory.placeButton(parent, closeButton, 0.5f);
        super.validateLayout();
    }

    public void unload () {
        // clearAll detaches both layers and drops all children; resetting loaded lets the next
        // load rebuild through initChatPanel.
        if ( loaded ) {
            loaded = false;
            clearAll();
        }
    }

    public String getDraft () {
        return draft;
    }

    public void hideChatPanel () {
        if ( !loaded ) {
            return;
        }
        // Starting from the larger of the current y and the shown offset means a panel still
        // sliding in leaves from where it is, never from above the shown position.
        if ( game.inChat ) {
            game.inChat = false;
            animState = ChatPanelState.MOVING_OUT;
            animateTo(Math.max(yProp.getValue(), getShownOffset()), getHiddenOffset());
        }
    }

    public boolean canShowPauseButton () {
        return !game.isNotStarted();
    }

    public boolean isPublicChannelActive () {
        return isChannelAvailable(ChatChannel.PUBLIC);
    }

    public boolean canShowCloseButton () {
        return channel != ChatChannel.PUBLIC && !game.isNotStarted() && !game.getLoggedPlayer().isValid();
    }

    public boolean isTeamChannelActive () {
        return isChannelAvailable(ChatChannel.TEAM);
    }

    public void clearReadFlags () {
        Scene parentScene = getScene();
        // Acts only while the scene is visible and the chat is open, and only on the current
        // channel's flag; PUBLIC has none here. The badge is updated only when a flag was cleared.
        if ( parentScene != null && parentScene.isVisible() && game.inChat ) {
            boolean mustRefresh = false;
            if ( channel == ChatChannel.GLOBAL && game.newMessageGlobal ) {
                game.newMessageGlobal = false;
                mustRefresh = true;
            }
            if ( channel == ChatChannel.TEAM && game.newMessageTeam ) {
                game.newMessageTeam = false;
                mustRefresh = true;
            }
            if ( mustRefresh ) {
                canvas.chatNotificationHelper.updateBadge(game);
            }
        }
    }

    /**
     * Refreshes the live game without a completion listener.
     */
    public void openDefault () {
        openGameDialog(null);
    }

    public void updateButtonVisibility () {
        if ( !loaded ) {
            return;
        }
        // The group also hides while the parent scene is hidden.
        buttonGroup.visible.set(game.inChat && parent.isVisible());
        leftButton.visible.set(true);
        closeButton.visible.set(!canShowCloseButton());
        // Counts the available channels: global plus team gives 2, so the toggle shows and the
        // pause button hides; the pause button appears only when the toggle is hidden and the game
        // has started.
        int tabCount =
                (isTeamChannelActive() ? 1 : 0)
                        + (isChannelAvailable(ChatChannel.GLOBAL) ? 1 : 0)
                        + (isChannelAvailable(ChatChannel.PUBLIC) ? 1 : 0)
                ;
        channelButton.visible.set(tabCount > 1);
        pauseButton.visible.set(!channelButton.visible.get() && canShowPauseButton());
    }

    public void selectTeamChannel () {
        // Sets the channel without refreshing the view or clearing flags; the next refreshChat or
        // clearNewMessageFlag uses it.
        channel = ChatChannel.TEAM;
    }

    public void showChatNoReason () {
        showChat(NotificationType.NONE);
    }

    public void load () {
        // Does nothing for a game where chat cannot be shown. On first load with no global room
        // yet, ChatMessageCodec.notifyChatListeners runs before the widgets are built.
        if ( !canShowChat() ) {
            return;
        }
        if ( !loaded ) {
            loaded = true;
            if ( game.globalRoom == ChatRoom.NONE ) {
                ChatMessageCodec.notifyChatListeners(game);
            }
            initChatPanel();
        }
    }

    @Override
    public void update (int deltaMillis) {
        // The superclass update runs even before load; the panel's own steps need loaded.
        super.update(deltaMillis);
        if ( !loaded ) {
            return;
        }
        clearReadFlags();
        updateLayout();
        clearNewMessageFlag();
        updateVisibility();
        updateAnimState();
    }

    private void switchChannel (ChatChannel channel1) {
        if ( channel1 == ChatChannel.TEAM ) {
            switchToTeam();
        } else if ( channel1 == ChatChannel.PUBLIC ) {
            switchToPublic();
        } else {
            switchToGlobal();
        }
    }

    /**
     * Slides the panel in if it is hidden and selects the channel to show for the given
     * notification type.
     *
     * @param message The notification type that caused the chat to be shown.
     */
    public void showChat (NotificationType message) {
        if ( !loaded ) {
            return;
        }
        // Only when opening: requests a game refresh, pauses a playing full replay, attaches the
        // layers and tweens up from the larger of the current y and the hidden offset.
        if ( !game.inChat ) {
            openDefault();
            ReplayController replay = game.playback;
            if ( replay != null && replay.mode == ReplayController.ReplayMode.FULL_REPLAY
                    && replay.isPlaying() && !game.playback.paused ) {
                game.playback.pause();
            }
            addToParent();
            game.inChat = true;
            animState = ChatPanelState.MOVING_IN;
            animateTo(Math.max(yProp.getValue(), getHiddenOffset()), getShownOffset());
            chatView.pendingScroll = true;
        }
        // Channel choice runs on every call, open or not: chat notifications force global; team
        // wins when available and either it has unread messages or global has none; a waiting or
        // active game with an empty public room gets global; then public if available; global
        // otherwise.
        if ( message == NotificationType.NEW_MESSAGE_IN_MULTI_PLAYER_GAME_CHAT ||
                message == NotificationType.NEW_MESSAGE_IN_1VS1_CHAT ) {
            switchToGlobal();
        } else if ( isTeamChannelActive()
                && (game.newMessageTeam || !game.newMessageGlobal) ) {
            switchToTeam();
        } else if ( game.isWaitingOrActive() &&
                game.publicRoom.messages.size() == 0 ) {
            switchToGlobal();
        } else if ( isPublicChannelActive() ) {
            switchToPublic();
        } else {
            switchToGlobal();
        }
        // Until the terms are accepted, each call pushes a terms dialog whose cancel button hides
        // the chat again.
        if ( !ChatTOSConfirmationDialogScene.hasAcceptedTos() ) {
            ConfirmationDialogScene chatTOS = new ChatTOSConfirmationDialogScene();
            chatTOS.cancelButton.setOnClick(
                    new ChatTosDismissListener(this, chatTOS)
            );
            SceneManager.pushScene(chatTOS);
        }
    }

    public void openGameDialog (CommandListener listener) {
        // Sends a GameRefreshRequest only when no command with id 22 is active and the game has a
        // nonzero id and is live; otherwise nothing is sent and the listener is never attached.
        if ( !ServerCommand.hasActive(22) ) {
            if ( game.id != 0 && game.isLiveGame() ) {
                ServerCommand cmd = new GameRefreshRequest(game);
                if ( listener != null ) {
                    cmd.addListener(listener);
                }
                cmd.execute();
            }
        }
    }

    public boolean isChannelAvailable (ChatChannel channel) {
        // TEAM needs an active team member, PUBLIC a full replay and GLOBAL a waiting or active
        // game; null matches no branch and gives false.
        if ( channel == ChatChannel.TEAM ) {
            return game.isTeamMemberActive();
        } else if ( channel == ChatChannel.PUBLIC ) {
            return game.isFullReplay();
        } else if ( channel == ChatChannel.GLOBAL ) {
            return game.isWaitingOrActive();
        } else {
            return false;
        }
    }

    /**
     * Declaration order is the cycle order used by cycleChannel.
     */
    enum ChatChannel {GLOBAL, TEAM, PUBLIC}

    private enum ChatPanelState {NORMAL, MOVING_IN, MOVING_OUT}
}
