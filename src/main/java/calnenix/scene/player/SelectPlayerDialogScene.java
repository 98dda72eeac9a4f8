/*
 * Lists players to pick from, built on a confirmation dialog with its confirm and cancel flags
 * cleared. The caller's list is kept by reference: a PlayerSelectionListener registered for
 * command codes 27 and 28 in load adds profiles to it on success and calls refreshPlayerList, and
 * unload removes both handlers. show may push a one-time warning when the list is empty, and
 * closing that warning replays the confirm action.
 */
package calnenix.scene.player;

import java.util.List;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.viewport.Viewport;
import calnenix.game.session.Player;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

/**
 * Shows the specified list of players to choose from.
 */
public class SelectPlayerDialogScene
        extends ConfirmationDialogScene
{
    /**
     * When true, an empty list triggers the warning and an add-friend button is added.
     */
    public boolean showEmptyWarning;
    /**
     * Limits the warning to once per dialog, even though show may run again after the warning
     * closes.
     */
    private boolean emptyWarningShown;
    private Viewport viewport;
    public PlayerListPanel playerList;
    private CommandHandler playerListener = new PlayerSelectionListener(this);
    /**
     * The same list object the caller passed, so additions made by the listener are visible to the
     * caller.
     */
    final List<Player> selectedPlayers;

    public SelectPlayerDialogScene(
            List<Player> selectedPlayers,
            Player localPlayer)
    {
        this.selectedPlayers = selectedPlayers;

        title = app.getText(143);

        initPlayerList(selectedPlayers, localPlayer);
        showConfirm = false;
        showCancel = false;
    }

    final void refreshPlayerList()  {
        // Does nothing before playerList exists; otherwise it sets the players again, rebuilds the
        // model, then revalidates the viewport.
        if (playerList != null) {
            playerList.setPlayers(selectedPlayers);
            playerList.refreshModel();
            viewport.revalidate();
        }

    }

    @Override
    public void show() {
        super.show();

        // warn once when there are no players to choose from
        if (showEmptyWarning
                && selectedPlayers.isEmpty()
                && !emptyWarningShown) {
            emptyWarningShown = true;
            Scene warningDialog = DialogScene.createInfoDialogById(1395);
            // When the warning unloads, ReopenDialogRunnable runs this dialog's confirm action.
            warningDialog.unloadCallback = new ReopenDialogRunnable(this);
            SceneManager.pushScene(warningDialog);
        }
    }

    @Override
    public void unload() {
        // stop listening for player changes
        ServerCommand.removeHandler((byte) 27, playerListener);
        ServerCommand.removeHandler((byte) 28, playerListener);

        super.unload();
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // create viewport
        viewport = app.createViewport();
        viewport.policyWidth = SizeSource.GREEDY;
        // Height is 75% of the smaller screen side, truncated to int, and minWidth below is half
        // that side; on 720×1280 that gives 540 and 360.
        viewport.height
                .setValue((int) (Math.min(SceneManager.getWidth(),
                        SceneManager.getHeight()) * 0.75f));
        viewport.layoutWeightX = 0f;
        viewport.layoutWeightY = 0f;
        viewport.addChild(this.playerList);
        viewport.padding.set(0, 5, 4, 5);

        this.frame.getLayout().minWidth = Math.min(SceneManager.getWidth(),
                SceneManager.getHeight()) / 2.0F;

        // update UI
        frame.removeAll();
        frame.insertChild(0, frame.getTitleBar());
        frame.insertChild(1, viewport);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void load() {
        super.load();

        // listen for player changes
        ServerCommand.addHandler((byte) 27, playerListener);
        ServerCommand.addHandler((byte) 28, playerListener);
    }

    @Override
    protected void addButtons(BackgroundWidget buttons) {

        // optional button for adding friends
        if (showEmptyWarning)
            buttons.addChild(createButton(21,
                    this.getText(294),
                    new AddFriendClickListener(this)));

        // add additional profile buttons
        super.addButtons(buttons);
    }

    protected void initPlayerList(List<Player> selectedPlayers, Player localPlayer)  {
        playerList = new PlayerListPanel(selectedPlayers);
        // The local player starts out selected.
        playerList.players.selectItem(localPlayer);
    }

    @Override
    public boolean canClose() {
        // Always allows the dialog to close.
        return true;
    }

}
