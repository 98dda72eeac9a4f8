/*
 * Shows the action dialog for a finished game and hosts the requests it can start. The constructor
 * derives visibility flags from the logged player and the game, and init composes the title. In
 * createContent, createButtons makes every menu button, and createButtonLayer attaches only those
 * whose paired flag is set, in a centred column. The button handlers are separate listener classes
 * that call back into the show* and share methods. The static entry points first fetch the saved
 * game and let GameFinishedCallback carry on; createReplayTask builds a full-replay game and its
 * request.
 */
package calnenix.scene.games;

import app.AppContext;
import app.platform.TextInputDialog;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.action.ReplayController;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.NotificationTypes;
import calnenix.game.session.Player;
import calnenix.game.session.RewardState;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.GameQueue;
import calnenix.city.view.GameMap;
import calnenix.command.ServerCommand;
import calnenix.net.game.ReplayRequest;
import calnenix.net.command.AcknowledgeCommand;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

public class FinishedGameInteractionDialogScene extends DialogScene {
    public boolean canRematch;
    public boolean showShare;
    public boolean showRevenge;
    public LabeledButton primaryButton;
    public LabeledButton closeButton;
    private LabeledButton resignButton;
    private LabeledButton chatButton;
    LabeledButton deleteButton;
    public LabeledButton notesButton;
    public LabeledButton revengeButton;
    public LabeledButton shareWinButton;
    public LabeledButton rematchButton;
    private LabeledButton historyButton;
    private LabeledButton forumButton;
    public LabeledButton homeButton;

    public boolean hasResult;

    public boolean replayAvailable;
    public boolean showCancel;

    public boolean showChat;
    public final boolean isValid;
    public boolean showDraw;
    boolean dialogReady = true;
    final Game game;
    /**
     * Text input callback, built last in the constructor from this scene and the game.
     */
    final TextInputDialog.DialogCallback listener;

    public FinishedGameInteractionDialogScene(Game game) {
        this.game = game;
        GamePlayer loggedPlayer = game.getLoggedPlayer();
        // Both hasResult and replayAvailable require the logged player not to be
        // GamePlayer.INVALID.
        boolean isValid = !loggedPlayer.equals(GamePlayer.INVALID);
        boolean ready = isValid && loggedPlayer.ready;
        this.hasResult = ready;
        this.replayAvailable = isValid && loggedPlayer.availability.equals(RewardState.AVAILABLE);
        // updateButtonStates(true) sets showCancel, showChat and showDraw, and the next lines
        // overwrite all three, so only the later values count. replayAvailable is set beforehand
        // because showDraw reads it in both places.
        this.updateButtonStates(true);
        this.showCancel = !ready;
        this.showChat = game.layoutDirty;
        this.isValid = isValid;
        this.showDraw = !game.archived && !this.replayAvailable;
        // init resets the shared layoutHelper before appending, so earlier contents do not leak
        // into the title.
        this.init();
        this.listener = new ChatNameCallback(this, game);
    }

    /**
     * Must run after createButtons, since it reads the button fields. Each button joins the column
     * only when its flag is true, and the pairing is by position here: homeButton follows
     * replayAvailable and rematchButton follows hasResult.
     */
    private Sprite2 createButtonLayer() {
        Sprite2 sprite = new Sprite2();
        sprite.attachOrRemove(this.homeButton, this.replayAvailable);
        sprite.attachOrRemove(this.primaryButton, this.canRematch);
        sprite.attachOrRemove(this.resignButton, this.showShare);
        sprite.attachOrRemove(this.chatButton, this.showCancel);
        sprite.attachOrRemove(this.notesButton, this.showChat);
        // revengeButton needs rights bit 0x1, plus either an uninitialized game or a queue mode
        // other than FEATURED_BY_MOD.
        sprite.attachOrRemove(this.revengeButton, (!this.game.initialized || GameQueue.mode != GameQueue.QueueMode.FEATURED_BY_MOD) && this.canvas.loggedPlayer.hasRights(0x1L));
        sprite.attachOrRemove(this.rematchButton, this.hasResult);
        sprite.attachOrRemove(this.historyButton, this.showRevenge);
        sprite.attachOrRemove(this.forumButton, this.showDraw);
        sprite.attachOrRemove(this.deleteButton, this.isValid && this.canvas.loggedPlayer.hasRights(0x1000000000000L));
        LayoutBase layout = new ColumnLayout(this.app.largeSpacing * 0.75f);
        layout.setAnchorX(Alignment.CENTER);
        layout.setFillY(true);
        sprite.setLayout(layout);
        return sprite;
    }

    final void showConfirmShare() {
        // On confirm, DeclineRequestListener gets both this scene and the dialog.
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(1167, 1168);
        dialog.confirmButton.setOnClick(new DeclineRequestListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    final void showConfirmRevenge() {
        String title = super.getText(1099);
        String error = super.getText(1354);
        ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(title, error);
        // On confirm, the confirmation is discarded and the acknowledgement is sent through
        // showFeedbackDialog.
        confirmationDialog.confirmButton.setOnClick(new ConfirmDismissListener(this, confirmationDialog));
        SceneManager.pushScene(confirmationDialog);
    }

    final void showDeleteGame() {
        SceneManager.pushScene(
                new DeleteGameConfirmationDialogScene(game, this)
        );
    }

    private Sprite2 createButtons() {
        // Each listener gets this scene, so the handlers can reach its flags and show* methods.
        this.closeButton = this.app.createIconButton(this, 104, "", new OkClickListener(this));
        this.primaryButton = this.app.createMenuButton(this, 98, this.getText(1106), new ReplayClickListener(this));
        app.setHighlighted(this.primaryButton, true);
        // The alpha pulses between 192 and 255, with 1000 passed as the third argument.
        this.primaryButton.alpha.pulse(192, 255, 1000);
        this.resignButton = this.app.createMenuButton(this, 39, this.getText(508), new RemoveClickListener(this));
        this.deleteButton = this.app.createMenuButton(this, 419, this.getText(1470), new RenameGameListener(this));
        // Players without this rights bit get a PopupPositionListener as the delete button's
        // overlayBack; the same bit decides in createButtonLayer whether the button is shown at
        // all.
        if (!this.canvas.loggedPlayer.hasRights(0x1000000000000L)) this.deleteButton.overlayBack = new PopupPositionListener(this);
        this.chatButton = this.app.createMenuButton(this, 25, this.getText(1083), new DismissDialogListener(this));
        this.notesButton = this.app.createMenuButton(this, 66, this.getText(1084), new ShareOrConfirmLeaveListener(this));
        this.revengeButton = this.app.createMenuButton(this, 412, this.getText(1083), new FeatureReplayListener(this));
        this.shareWinButton = this.app.createMenuButton(this, 412, this.getText(1167), new RemoveFeaturedReplayAction(this));
        this.rematchButton = this.app.createMenuButton(this, 75, this.getText(1167), new FinishedGameTopAction(this));
        this.historyButton = this.app.createGameInfoButton(this, this.game);
        this.forumButton = this.app.createMenuButton(this, 86, this.getText(227), new FinishedGameCloseAction(this));
        this.homeButton = this.app.createMenuButton(this, 33, this.getText(1173), new FinishedGameSolveListener(this));
        app.setHighlighted(this.homeButton, true);
        return this.createButtonLayer();
    }

    private void init() {
        layoutHelper.reset();
        layoutHelper.appendGameHeader(this.game);
        layoutHelper.appendLabel(this.game.getMap().info.getTheme(), true);
        layoutHelper.appendCount(this.game.getMaxTeams());
        layoutHelper.appendLeftMark(this.game.newMessageTeam, true);
        layoutHelper.appendRightMark(this.game.newMessageGlobal, true);
        // A narrow Unicode space separates the message marks from the game name.
        layoutHelper.appendChar('\u2006');
        layoutHelper.appendText(this.game.name);
        this.title = layoutHelper.toString();
        this.setShowCloseButton(false);
    }

    public static void openGameResult(Game game) {
        // The plain and forced entry points differ only in the force flag passed on.
        FinishedGameInteractionDialogScene.showResult(game, false);
    }

    public static void openGameResultForced(Game game) {
        FinishedGameInteractionDialogScene.showResult(game, true);
    }

    final void showConfirmLeave(boolean shouldQuit) {
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(getText(1083), getText(1085));
        // shouldQuit is handed to the confirm handler unchanged.
        dialog.confirmButton.setOnClick(new ConfirmRequestListener(this, dialog, shouldQuit));
        SceneManager.pushScene(dialog);
    }

    @Override
    protected void createContent() {
        super.createContent();
        // The button column is added to the frame body after the superclass has built the content.
        this.frame.getBody().addChild(this.createButtons());
        this.frame.getButtonRow().setSpacing(this.app.footerSpacing);
    }

    public void updateButtonStates(boolean authenticated) {
        GamePlayer player = this.game.getLoggedPlayer();
        Player.PlayerState state = player.state;
        // Any of DRAW, DEFEATED, SURRENDERED or REMOVED counts as no longer active.
        boolean notActive = state == Player.PlayerState.DRAW || state == Player.PlayerState.DEFEATED || state == Player.PlayerState.SURRENDERED || state == Player.PlayerState.REMOVED;
        // All of these must hold: authenticated, ONLINE play mode, a valid player, tutorialMode
        // set and an inactive state. If any one fails, primaryButton is hidden.
        this.canRematch = authenticated && this.game.playMode == GameMode.ONLINE && player != GamePlayer.INVALID && this.game.tutorialMode && notActive;
        this.showShare = authenticated;
        this.showCancel = authenticated;
        this.showChat = authenticated;
        this.showRevenge = authenticated;
        // Reads replayAvailable, so that field must be set before this call.
        this.showDraw = authenticated && !this.replayAvailable;
    }

    public void shareGame() {
        // Shares the serialized replay deep link through the platform's text sharing.
        AppContext.get().getPlatformFacade().shareText(DeepLink.ofGameReplay(this.game).serialize());
    }

    public void showFeedbackDialog() {
        ServerCommand command = new AcknowledgeCommand(this.game);
        // On success the listener removes primaryButton and opens the current games list; on
        // failure the dialog stays as it is.
        command.addListener(new GoToCurrentGamesListener(this));
        command.showOrSend();
    }

    public static void showResult(Game game, boolean force) {
        FinishedGameInteractionDialogScene.showResultDialog(game, force, NotificationTypes.NotificationType.NONE);
    }

    public static void showResultDialog(Game game, boolean force, NotificationTypes.NotificationType notificationType) {
        SavedGameRequest command = new SavedGameRequest(game.getMap().info);
        command.setUseCacheOnFail(true);
        // GameFinishedCallback receives the request itself along with the force flag and
        // notification type, so it can continue once the saved game arrives.
        command.addListener(new GameFinishedCallback(command, game, force, notificationType));
        command.showOrSend();
    }

    static ReplayRequest createReplayTask(int gameId, GameMap gameMap, boolean forceReplay, NotificationTypes.NotificationType notificationType, boolean initialized) {
        Game replay = new Game(gameId, GameMode.ONLINE);
        // The replay game is fully configured before the request is created from it: initialized
        // flag, map, FULL_REPLAY mode, chat rooms, notified chat listeners and notification type.
        replay.initialized = initialized;
        replay.setMap(gameMap);
        replay.playback.mode = ReplayController.ReplayMode.FULL_REPLAY;
        replay.createChatRooms();
        ChatMessageCodec.notifyChatListeners(replay);
        replay.setNotificationType(notificationType);
        // GameLeaveCallback gets forceReplay, the replay game and the request returned here; the
        // request is returned without being sent.
        ReplayRequest task = replay.startEndTurnTimer(-1L, false);
        task.addListener(new GameLeaveCallback(forceReplay, replay, task));
        return task;
    }
}
