/*
 * Builds the fullscreen pause menu pushed over a game in full replay, reusing the base
 * in-background menu. initComponents lets the superclass build the panel, puts a ProfileBarScene
 * at priority 0 of the menu panel, runs the finished-game button setup and finally creates the
 * footer button. The button listeners receive this scene, and exitReplay lets them close it and
 * leave playback.
 */
package calnenix.game.ui;

import calnenix.game.session.Game;
import calnenix.action.ReplayController;
import calnenix.scene.games.FinishedGameInteractionDialogScene;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.ingame.GameInBackgroundFullscreenMenuScene;

public class InReplayPauseMenuScene extends GameInBackgroundFullscreenMenuScene {

    private ProfileBarScene replayControls;
    final ReplayController replay;

    public InReplayPauseMenuScene (Game game) {
        super(game);
        this.replay = game.playback;
        this.title = getText(199);
    }

    private void addAnalysisButton () {
        // Only for games that are not archived and have a valid logged player.
        if ( !game.archived && game.getLoggedPlayer().isValid() ) {
            removeInputHandler(uiFactory.createAnalysisButton(this, game));
        }
    }

    private void addStepButton () {
        addSelectableButton(getText(955), replay.enabled, new ReplayToggleListener(this));
    }

    private void addTopButton () {
        addLocalizedButton(101, 106, new PauseMenuActionListener(this));
    }

    private void addBottomButton () {
        addLocalizedButton(123, 176, new OpenWarReportListener(this));
    }

    final void exitReplay () {
        // The scene is discarded before playback is left.
        discard();
        game.playback.leave();
    }

    private void addFinishedGameButtons () {
        addStepButton();
        addBottomButton();
        addAnalysisButton();
        // The finished-game dialog is loaded only so its notes, share and revenge buttons exist
        // before they are passed to removeInputHandler; with permission 1L, an initialized game in
        // the featured-by-mod queue picks the share button, otherwise the revenge button.
        FinishedGameInteractionDialogScene buttonDelegate = new FinishedGameInteractionDialogScene(game);
        buttonDelegate.load();
        removeInputHandler(buttonDelegate.notesButton);
        if ( canvas.loggedPlayer.hasPermission(1L) ) {
            if ( game.initialized
                    && GameQueue.mode == GameQueue.QueueMode.FEATURED_BY_MOD ) {
                removeInputHandler(buttonDelegate.shareWinButton);
            } else {
                removeInputHandler(buttonDelegate.revengeButton);
            }
        }
        addTopButton();
    }

    @Override
    protected void initComponents () {
        super.initComponents();
        replayControls = new ProfileBarScene(this);
        menuPanel.removeTitleLabel();
        menuPanel.addChildWithPriority(0, replayControls);
        addFinishedGameButtons();
        footerButton = uiFactory.createFooterButton(this);
    }
}
