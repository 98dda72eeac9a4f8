/*
 * Builds a menu dialog of actions on one player, opened from a chat message, from a plain player,
 * or from a player inside a tournament. Each constructor sets the fixed fields and calls init,
 * whose refreshFlags derives the public boolean flags from the logged player, the message text,
 * open scenes and the muted list; constructors may then override some flags. When the dialog is
 * laid out, buildButtons reads those flags and adds a button for each enabled action, each wired
 * to a listener that holds this scene as its owner. CreateGameListener, for one, discards the
 * dialog and then calls createGameWithPlayer.
 */
package calnenix.scene.player;

import java.util.regex.Matcher;

import app.platform.TextInputDialog.DialogCallback;
import app.util.text.StringUtils;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.widget.Alignment;
import calnenix.audio.MutedPlayerList;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.ui.DeepLink;
import calnenix.maps.editor.sprite.PlayerInfoLabel;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.ScreenProvider;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatScene;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.CreateCustomOnlineGameScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.GameNotStartedScene;
import calnenix.scene.menu.support.MenuDialogScene;
import calnenix.scene.tournament.Tournament;

public class PlayerInteractionDialogScene
        extends MenuDialogScene
{
    /**
     * Second capture group of the first hex tag found in the message text; empty when no tag
     * matched.
     */
    public String hexCode;
    public boolean hasRating;
    /**
     * Parsed from the second capture group of the first rep tag; meaningful only while hasRating
     * is true.
     */
    public int rating;
    public boolean showJoinOption;
    public boolean canShowTournamentOption;
    public boolean showFriendOption;
    public boolean hasTournament;
    public boolean isViewingReplay;

    /**
     * Assigned only by initCancelListener, which the ban, fine, rename and erase-bio buttons call
     * when no contact was supplied.
     */
    DialogCallback cancelListener;
    /**
     * Header card built in createPlayerSprite during buildButtons and attached to the title label
     * after the base layout runs.
     */
    private PlayerInfoLabel playerSprite;
    public boolean canChat;
    public boolean canInvite;
    public boolean hasChatContext;
    public boolean hasHexCode;

    /**
     * Receptor of callback. Can be null.
     */
    final DialogCallback contact;
    /**
     * Target of every action; in the chat constructor it is built from the message sender.
     */
    final Player player;
    /**
     * Null for both player constructors, so showConfirmation, which builds a Player from it
     * without a check, needs a chat dialog.
     */
    final ChatRoomMessage chatEntry;
    public boolean canRate;
    public boolean isOtherPlayer;
    public boolean canMute;
    public boolean isPlayerMuted;
    /**
     * The tournament constructor sets this before init, so refreshFlags turns hasTournament on.
     */
    Tournament tournament;
    public boolean canInteract;
    public boolean canRelate;
    public boolean showInfoOption;

    public PlayerInteractionDialogScene(ChatRoomMessage chatEntry,
            DialogCallback contact)
    {
        this.chatEntry = chatEntry;
        this.contact = contact;
        player = new Player(chatEntry.sender);
        // Requires both a different id from the logged player and a non-null contact, so without a
        // callback receiver the mention button is not offered.
        isOtherPlayer = player.id != canvas.loggedPlayer.id
                && contact != null;

        // init runs refreshFlags, so the overrides below must come after it or refreshFlags would
        // overwrite them.
        init();

        // the create game option is only offered in lobby chats
        if (!Language.hasLobbyChatId(chatEntry.threadId))
            canRate = false;

        // Chat dialogs never offer the profile or option-22 buttons, whatever refreshFlags
        // decided.
        canInteract = false;
        canRelate = false;

        // Neither player constructor sets this, so the option-28 button appears only in chat
        // dialogs unless a caller sets the flag.
        showInfoOption = true;
    }

    public PlayerInteractionDialogScene(Player player)
    {
        this.player = player;
        chatEntry = null;
        contact = null;
        // With no chat entry and no contact, the mention, copy-message, chat-option and replay
        // buttons stay off.
        isOtherPlayer = false;

        init();

        // Cleared after init, so this dialog shows neither the mute nor the unmute button, even
        // for a muted player.
        canMute = false;
        isPlayerMuted = false;
    }

    public PlayerInteractionDialogScene(Player player, Tournament tourney)
    {
        this.player = player;
        chatEntry = null;
        contact = null;
        isOtherPlayer = false;
        // Assigned before init so refreshFlags sees it and sets hasTournament, which adds the kick
        // button.
        tournament = tourney;

        init();

        // On top of the mute buttons, this variant also drops button 98, which starts a game
        // through CreateGameListener.
        canRate = false;
        canMute = false;
        isPlayerMuted = false;
    }

    /**
     * Every button goes through here from buildButtons; the order of calls there is the order of
     * rows in the column.
     */
    protected LabeledButton addButton(int command, String text, InputHandler listener) {
        return addButtonWithText(command, text, listener);
    }

    private void addKickButton() {
        // Label joins localized text 866 with a fixed " / Kick" suffix; added only when
        // hasTournament is set.
        addButton(75, this.getText(866) + " / Kick", new RequestStatsAction(this));
    }

    private void addHexButton() {
        // Label shows the extracted code, so this is called only when hasHexCode found a match.
        addButton(64, "#hex " + hexCode, new ReportMessageAction(this));
    }

    private void addChatButton() {
        addButton(85, getText(384), new ViewProfileClickListener(this));
    }

    private void addReplayButton() {
        // Added when the message links to a game replay; its listener closes this dialog and opens
        // that link.
        addButton(39, getText(508), new ChatCloseListener(this));
    }

    /**
     * Returns the top scene if it provides a screen, otherwise the nearest such scene found by
     * scanning the stack from index depth-1 down to 0, or null if none does. Example: with the
     * stack menu, game, chat and chat on top, the loop stops at index 1 and returns the game.
     */
    public static ScreenProvider findGameScene() {
        SceneManager app = SceneManager.get();
        Scene scene = app.getCurrentScene();

        // test for topmost scene first
        if (scene instanceof ScreenProvider)
            return (ScreenProvider) scene;

        // test for any opened scene that's a game
        ScreenProvider parent = null;
        for (int i = app.getSceneStackDepth() - 1; i >= 0; i--) {
            scene = app.getSceneAt(i);
            if (scene instanceof ScreenProvider) {
                parent = (ScreenProvider) scene;
                break;
            }
        }
        return parent;
    }

    final void createGameWithPlayer() {
        ScreenProvider parent = findGameScene();

        // Reuses the current match's map only when a game scene exists, has a screen, and that
        // screen has exactly two player slots; a four-slot map or no game scene falls through to a
        // new game.
        if (parent != null
                && parent.getScreen() != null
                && parent.getScreen().playerSlots.length == 2)
            CreateCustomOnlineGameScene.openSavedGame(parent.getScreen().getMap(), player);
        else {
            // New settings name the player as opponent and pick a random map before the create
            // scene is pushed.
            OnlineGameSettings mgs = new OnlineGameSettings(true);
            mgs.setOpponent(player);
            mgs.randomizeMap();

            CreateCustomOnlineGameScene gameScene = new CreateCustomOnlineGameScene(mgs);
            SceneManager.pushScene(gameScene);
        }
    }

    private void refreshFlags() {
        // isMe compares with equals, while canMute below compares ids.
        boolean isMe = canvas.loggedPlayer.equals(player);
        // Chat and invite buttons are always on; nothing in this method turns them off.
        canChat = true;
        canInvite = true;

        // True only when there is a chat entry whose link exists and has type VIEW_GAME_REPLAY;
        // always false for the player constructors.
        isViewingReplay = chatEntry != null && chatEntry.view != null
                && chatEntry.view.type == DeepLink.LinkType.VIEW_GAME_REPLAY;

        // All five conditions must hold; in particular it is off while a GameNotStartedScene or
        // CreateCustomOnlineGameScene is open.
        canRate = !isMe
                && !isViewingReplay
                && !player.isValidPlayerId()
                && !SceneManager.isSceneOpen(GameNotStartedScene.class)
                && !SceneManager.isSceneOpen(CreateCustomOnlineGameScene.class);

        canInteract = !isMe && !player.isValidPlayerId();

        hasChatContext = chatEntry != null;

        // Reset before matching so a message without a tag leaves the hex button off and hexCode
        // empty rather than null.
        hasHexCode = false;
        hexCode = "";
        if (chatEntry != null) {
            // find stops at the first match, and group 2 of that match becomes the button label.
            Matcher tagHash = ChatRoomMessage.hexTagPattern.matcher(chatEntry.text);
            if (tagHash.find()) {
                hasHexCode = true;
                hexCode = tagHash.group(2);
            }
        }

        if (chatEntry != null) {
            Matcher tagHash = ChatRoomMessage.repTagPattern.matcher(chatEntry.text);
            if (tagHash.find()) {
                hasRating = true;
                // The first rep tag wins; its second group is parsed as the integer rating, and
                // hasRating then adds the option-111 button.
                rating = Integer.valueOf(tagHash.group(2));
            }
        }

        // Decides the private-message button using the same isValidPlayerId test as canInteract,
        // but without the isMe check.
        canShowTournamentOption = !player.isValidPlayerId();

        MutedPlayerList mutedList = MutedPlayerList.get();
        int loggedId = UiFactory.getCanvas().loggedPlayer.id;
        // Offered only for players not yet muted and never for the logged player.
        // Because isPlayerMuted is the opposite test, the mute and unmute buttons never appear
        // together.
        canMute = !mutedList.isMuted(player)
                && player.id != loggedId;

        isPlayerMuted = mutedList.isMuted(player);

        hasTournament = tournament != null;
    }

    private ChatScene getChatScene() {
        // Callers treat a null result as meaning that no chat is open.
        return (ChatScene) SceneManager.findScene(ChatScene.class);
    }

    private void initCancelListener() {
        // Each call makes a new callback bound to this scene, replacing any earlier one.
        cancelListener = new ChatSendCallback(this);
    }

    final void showConfirmation(Scene parent) {
        PlayerInfo ch = new Player(chatEntry);
        // An unregistered player gets the info dialog from ids 142 and 1117, and no share dialog
        // is built.
        if (!ch.isRegistered()) {
            DialogScene.createDialogFromIds(142, 1117);
            return;
        }

        // The builder is shared, so it is reset first to drop text from an earlier use.
        MarkupBuilder sb = this.layoutHelper;
        sb.reset();
        sb.appendName(ch);
        sb.appendDetails(ch);

        String message = sb.toString();

        String title = this.getText(1115);
        // Each '#' in title text 1115 is replaced by the number 1.
        title = StringUtils.replaceCharWithInt(title, '#', 1);
        ConfirmationDialogScene shareDialog = new ConfirmationDialogScene(message, title);
        shareDialog.setTitleListener(UiFactory.getInstance().facebookTint);
        // The confirm listener gets this scene, the caller's parent scene and the share dialog
        // itself.
        shareDialog.confirmButton.setActionListener(new SendMessagesClickListener(this, parent, shareDialog));

        SceneManager.pushScene(shareDialog);
    }

    private boolean isLoggedPlayerRelated() {
        // buildButtons uses this to choose between the profile button (not related) and the
        // option-22 button (related).
        return canvas.loggedPlayer
                .containsPlayer(player);
    }

    final void showMuteConfirmation()  {
        // Reset the shared builder, then write the player's name followed by a summary.
        MarkupBuilder sb = this.layoutHelper;
        sb.reset();
        sb.appendName(player);
        sb.appendSummary(player);

        String message = sb.toString();

        // Text 1164 is also the label of the mute button that leads here.
        ConfirmationDialogScene removeDialog = new ConfirmationDialogScene(this.getText(1164), message);
        removeDialog.confirmButton.setActionListener(new ConfirmMuteAction(this, removeDialog));
        SceneManager.pushScene(removeDialog);
    }

    private void createPlayerSprite() {
        playerSprite = new PlayerInfoLabel();
        playerSprite.setShowFlag(false);
        playerSprite.setPlayer(player);

        // configure layout for background image
        NinePatchLayout bgLayout = app.frames.getFrame(56).createLayout();
        playerSprite.setBackgroundLayout(bgLayout);
        playerSprite.resetLayout();
        // Height is the nine-patch's vertical content insets plus one font line, so one line of
        // text fits inside the background; for example, insets totalling 20 with a 30-pixel font
        // give 50.
        playerSprite.height
                .setValue(bgLayout.content.getVertical()
                        + app.defaultFont.getHeight());
        // The new size is applied on a later layout pass rather than immediately.
        playerSprite.revalidateLater();
    }

    private void addProfileButton() {
        addButton(21, getText(294), new ReportListener(this));
    }

    private void addBanButton() {

        // cancelListener is created only when there is no contact; with a contact it keeps its
        // current value, which may be null.
        if (contact == null)
            initCancelListener();

        addButton(86, "Ban ...", new BanListener(this));
    }

    private void init() {
        // Sets the title to text 533 and compact mode, then computes the flags, so they are ready
        // before layoutContent reads them.
        this.title = this.getText(533);

        compact = true;

        refreshFlags();
    }

    private void addCopyPlayerInfoButton() {
        addButton(66, this.getText(1091), new CopyPlayerInfoAction(this));
    }

    private void addCopyMessageButton() {
        addButton(57, this.getText(1048), new CopyMessageTextAction(this));
    }

    private void addRateButton() {
        addButton(98, this.getText(255), new CreateGameListener(this));
    }

    private void addOption24Button() {
        addButton(24, this.getText(871), new PlayerRequestListener(this));
    }

    private void addEraseBioButton() {

        if (contact == null)
            initCancelListener();

        // Fine, rename and erase-bio all use command 15 but have different listeners.
        addButton(15, "Erase bio...", new EraseBioListener(this));
    }

    /**
     * Adds nothing when no ChatScene is open. Button 124 filters by player while nothing is pinned
     * and clears the pin once something is.
     */
    private void addChatOptionButton() {
        ChatScene chatScene = getChatScene();

        if (chatScene == null)
            return;

        if (chatScene.getMessageList().getFilterPlayer() == null)
            addButton(124, getText(1103),
                    new FilterChatByPlayerAction(this, chatScene));
        else
            addButton(124, getText(688),
                    new ClearChatFilterAction(this, chatScene));
    }

    private void addFineButton() {

        if (contact == null)
            initCancelListener();

        addButton(15, "Fine ...", new FineAction(this));
    }

    private void addOption11Button() {
        addButton(11, this.getText(978), new GiftListener(this));
    }

    private void addOption111Button() {
        addButton(111, getText(258), new RemoveFromListAction(this));
    }

    private void addMuteButton() {
        // Passes text id 1164 rather than an already resolved string, unlike addButton.
        addLabelledButton(279, 1164, new MutePlayerAction(this));
    }

    private void addPrivateMessageButton() {
        addButton(26, getText(1070), new SendPrivateMessageAction(this));
    }

    /**
     * Runs at layout time, so public flags a caller changes after construction but before layout
     * decide which buttons appear.
     */
    private void buildButtons() {
        // render play card
        createPlayerSprite();

        if (hasHexCode)
            addHexButton();

        if (hasRating)
            addOption111Button();

        if (isViewingReplay)
            addReplayButton();

        if (canRate)
            addRateButton();

        if (canChat)
            addChatButton();

        if (canInvite)
            addInviteButton();

        // isLoggedPlayerRelated is evaluated at build time, so the profile and option-22 buttons
        // exclude each other.
        if (canInteract && !isLoggedPlayerRelated())
            addProfileButton();

        if (canRelate && isLoggedPlayerRelated())
            addOption22Button();

        if (isOtherPlayer)
            addMentionButton();

        if (hasChatContext)
            addCopyMessageButton();

        if (showJoinOption)
            addCopyPlayerInfoButton();

        // This flag decides the private-message button.
        if (canShowTournamentOption)
            addPrivateMessageButton();

        // No flag gates option 24; every dialog gets it.
        addOption24Button();

        if (showInfoOption)
            addOption28Button();

        if (showFriendOption)
            addOption11Button();

        // canMute and isPlayerMuted are opposite tests, so at most one of these two buttons is
        // added.
        if (canMute)
            addMuteButton();

        if (isPlayerMuted)
            addUnmuteButton();

        if (hasTournament)
            addKickButton();

        // The chat option may still add nothing when no ChatScene is open.
        if (hasChatContext)
            addChatOptionButton();

        // Permission bit 1 adds ban; bit 2 adds fine, rename and erase-bio together.
        if (canvas.loggedPlayer.hasPermission(1L))
            addBanButton();

        if (canvas.loggedPlayer.hasPermission(2L)) {
            addFineButton();
            addRenameButton();
            addEraseBioButton();
        }

        // insert items into scene
        ColumnLayout layout = new ColumnLayout(app.margin * 0.75f);
        layout.setAnchorX(Alignment.CENTER);
        layout.setFillY(true);
        layout.maxHeight = dynamicHeight.getAsInt() - app.margin * 3.0f;
        content.setLayout(layout);
    }

    private void addOption22Button() {
        addButton(22, this.getText(346), new FriendToggleListener(this));
    }

    private void addRenameButton() {

        if (contact == null)
            initCancelListener();

        addButton(15, "Rename ...", new RenameListener(this));
    }

    private void addInviteButton() {
        addLabelledButton(412, 508, new UniTubeListener(this));
    }

    private void addOption28Button() {
        addButton(28, getText(1119), new ReloadListener(this));
    }

    private void addMentionButton() {
        addButton(111, getText(746), new MentionListener(this));
    }

    private void addUnmuteButton() {
        addButton(273, getText(1165), new UnmutePlayerAction(this));
    }

    @Override
    protected void layoutContent()
    {
        // Buttons and the player card must exist before the base layout places them; the card is
        // created here, so it is non-null when attached to the title label below.
        buildButtons();

        // add elements into layout
        super.layoutContent();

        // add player info to header area
        frame.getTitleLabel().addChild(playerSprite);
    }

    /**
     * Stores the muted state in the {@link MutedPlayerList} and refreshes the chat
     * window.
     * @param muted true to mute the player, false to unmute it
     */
    public void setPlayerMuted(boolean muted) {
        // Closes the dialog before changing the list. Marking the message panel dirty makes an
        // open chat redraw with the new muted state.
        discard();
        if (muted)
            MutedPlayerList.get().mute(player);
        else
            MutedPlayerList.get().unmute(player);

        // refresh the chat scene right now
        ChatScene chatScene = getChatScene();
        // Null when no chat is open, in which case there is nothing to redraw.
        if (chatScene != null)
            chatScene.room.changed = true;
    }

    /**
     * The player parameter, not the field, is named in the message and handed to the confirm
     * listener, so the confirmation can target a different player than this dialog's.
     */
    final void showInviteConfirmation(Scene parent, Player player) {
        String title = this.getText(346);

        MarkupBuilder sb = this.layoutHelper;
        sb.reset();
        sb.appendName(player);
        sb.appendSummary(player);

        String message = sb.toString();

        ConfirmationDialogScene removeDialog = new ConfirmationDialogScene(title, message);
        // The confirm listener receives this scene, the parent, the dialog and the player.
        removeDialog.confirmButton.setActionListener(new ConsumableActionListener(this, parent, removeDialog, player));
        SceneManager.pushScene(removeDialog);
    }
}
