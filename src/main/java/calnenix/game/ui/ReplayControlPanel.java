/*
 * Toolbar of replay controls bound to one game and its ReplayController. The constructor creates
 * every button once, each with a handler that calls back into this panel, and layoutContent picks
 * which buttons to add depending on whether the replay is a full replay. The navigation methods
 * pause or restart the controller, then queue a ReplayController.Feed condition built from the
 * game's position in turn, round and turn-change count. Each also shows a message naming the
 * current turn label.
 */
package calnenix.game.ui;

import app.anim.Gob;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.sprite.DrawableSprite;
import calnenix.audio.UiFactory;
import calnenix.action.ReplayController;
import calnenix.game.session.Game;
import calnenix.maps.editor.sprite.ToolbarButton;

/**
 * UI controls for a game replay, with buttons for controlling the replay playback (like VCR-like controls).
 */
public class ReplayControlPanel extends ToolbarButton {

    private LabeledButton pauseButton;

    /**
     * undoButton and infoButton are only added in the limited layout; messageButton,
     * previousTurnButton, turnButton and pauseButton only in the full-replay layout.
     */
    private LabeledButton undoButton;
    private LabeledButton infoButton;
    private LabeledButton messageButton;
    private LabeledButton speedButton;
    private LabeledButton backwardButton;
    private LabeledButton forwardButton;
    private LabeledButton playPauseButton;
    private LabeledButton turnButton;
    private LabeledButton previousTurnButton;

    final Game game;
    /**
     * Same object as game.playback, taken once at construction; the handlers in this package read
     * its mode and call it through this field.
     */
    final ReplayController replayer;

    public ReplayControlPanel(Game game) {
        super(game.inGameScene, 128);
        this.game = game;
        this.replayer = game.playback;

        // Buttons must exist before layoutContent runs, because it adds them as children.
        this.createButtons();

        layoutContent();
        this.getBackground().alpha.set(128);

        // The toolbar shows and hides together with the in-game scene.
        this.visible.bind(game.inGameScene.visibleState);
    }

    private LabeledButton createInfoButton() {
        // Starts from a fresh undo-style menu button with its own EndTurnListener, so only the
        // icon differs from the undo button.
        LabeledButton button = createUndoButton();
        button.setIconPicture(this.app.iconSheet.getGob(103));
        return button;
    }

    private LabeledButton createMessageButton() {
        return this.app.createMenuButton(this.game.inGameScene, 78, new ReplayRestartHandler(this));
    }

    private LabeledButton createUndoButton() {
        return this.app.createMenuButton(this.game.inGameScene, 97, new EndTurnListener(this));
    }

    /**
     * Queues a condition for the current round without pausing or restarting the controller first.
     */
    final void replayTurn() {
        int turnNumber = this.game.round;
        TurnEqualsCondition condition = new TurnEqualsCondition(this, turnNumber);
        this.replayer.queueAction(condition);
        MessageOverlay.enqueueDefault(this.turnLabel() + " " + this.app.getText(164));
    }

    private void updatePlayControl() {
        // resetGame runs before the icon is refreshed; icon 98 and text 581 are used while paused,
        // icon 91 and text 352 while playing, and 91 is also the icon the button is created with.
        this.replayer.resetGame();
        int icon = this.replayer.paused ? 98 : 91;
        MessageOverlay.enqueueDefault(this.app.getText(this.replayer.paused ? 581 : 352));
        Gob gob = UiFactory.getInstance().iconSheet.getGob(icon);
        this.playPauseButton.setIconPicture(gob);
    }

    private void createButtons() {
        this.undoButton = createUndoButton();
        this.infoButton = createInfoButton();
        this.messageButton = createMessageButton();
        this.speedButton = this.createButton(177, new ReplaySpeedHandler(this));
        this.pauseButton = this.createButton(116, new ReplayPauseHandler(this));
        // Created without a handler, made toggleable, then given its PlayPauseHandler.
        this.playPauseButton = this.createButton(91, (InputHandler) null);
        this.playPauseButton.setToggleable(true);
        this.playPauseButton.setInputHandler(new PlayPauseHandler(this));
        this.previousTurnButton = this.createButton(96, new PreviousTurnHandler(this));
        this.turnButton = this.createButton(97, new ReplayTurnHandler(this));
        // backwardButton is wired to ReplayForwardHandler and forwardButton to
        // ReplayBackwardHandler; both layouts place the buttons by these field names.
        this.backwardButton = this.createButton(95, new ReplayForwardHandler(this));
        this.forwardButton = this.createButton(94, new ReplayBackwardHandler(this));
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // In landscape a margin is added at both ends of the toolbar, before and after the
        // buttons.
        if (SceneManager.get().isLandscape()) {
            this.addSpace(this.app.toolbarMargin, 0);
        }

        if (this.replayer.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            /**
             * When doing a full replay, we have more buttons available.
             */
            this.addChild(this.messageButton);
            this.addSeparator();

            this.addChild(this.speedButton);
            this.addSeparator();

            this.addChild(this.forwardButton);
            this.addSeparator();

            this.addChild(this.backwardButton);
            this.addSeparator();

            this.addChild(this.playPauseButton);
            this.addSeparator();

            this.addChild(this.previousTurnButton);
            this.addSeparator();

            this.addChild(this.turnButton);
            this.addSeparator();

            this.addChild(this.pauseButton);
        } else {
            /**
             * Otherwise only a limited set of replay controls is shown.
             */
            this.addChild(this.undoButton);
            // In the limited layout the undo button is the only one highlighted.
            this.app.setButtonHighlight(this.undoButton, true);
            this.addSeparator();

            this.addChild(this.speedButton);
            this.addSeparator();

            this.addChild(this.app.createInfoSprite());
            this.addSeparator();
            this.addChild(new DrawableSprite(this.app.iconSheet.getGob(418)));
            this.addSeparator();

            this.addChild(this.forwardButton);
            this.addSeparator();

            this.addChild(this.playPauseButton);
            this.addSeparator();

            this.addChild(this.backwardButton);
            this.addSeparator();

            this.addChild(this.infoButton);
        }

        if (SceneManager.get().isLandscape()) {
            this.addSpace(this.app.toolbarMargin, 0);
        }
    }

    /**
     * Pauses, then refreshes the play/pause icon and message; stepForward, rewindOne and
     * rewindToStart all begin with this call.
     */
    public void pause() {
        this.replayer.pause();
        this.updatePlayControl();
    }

    /**
     * Round, then the turn-change count plus one, e.g. round 3 with 0 changes gives "3.1".
     */
    public String turnLabel() {
        return this.game.round + "." + (this.replayer.getTurnChanges() + 1);
    }

    /**
     * The state is read after pausing and handed to the condition, so the controller is judged
     * against the point where the step began.
     */
    public void stepForward() {
        this.pause();
        short player = this.game.positionInTurn;
        int round = this.game.round;
        int move = this.replayer.getTurnChanges();

        StateMatchCondition condition = new StateMatchCondition(this, player, round, move);
        this.replayer.queueAction(condition);
        MessageOverlay.enqueueDefault(this.turnLabel() + " " + this.app.getText(164));
    }

    /**
     * At the end of the replay only the turn message is shown; nothing is queued.
     */
    public void stepForwardOrMessage() {
        if (this.replayer.isAtEnd()) {
            MessageOverlay.enqueueDefault(this.turnLabel() + " " + this.app.getText(164));
        } else {
            this.stepForward();
        }
    }

    public void stepBack() {
        // Targets the previous round, e.g. round 5 gives 4; round 0 gives 1. The controller
        // restarts before the condition is queued, so playback runs again from the start.
        int turn = this.game.round;
        if (turn > 0) {
            turn--;
        } else {
            turn = 1;
        }
        TurnBeforeCondition condition = new TurnBeforeCondition(this, turn);
        this.replayer.restart();
        this.replayer.queueAction(condition);
        MessageOverlay.enqueueDefault(this.turnLabel() + " " + this.app.getText(163));
    }

    public void rewindOne() {
        this.pause();

        MessageOverlay.enqueueDefault(this.turnLabel() + " " + this.app.getText(163));
        // Already at the very first point (round 1, position 0, no turn changes): only the message
        // is shown.
        if (this.game.round == 1 && this.game.positionInTurn == 0 && this.replayer.getTurnChanges() == 0) {
            return;
        }

        // With no changes yet in this turn, the target is the previous player, wrapping around,
        // e.g. with 3 players position 0 becomes (0 - 1 + 3) % 3 = 2; since 0 is not greater than
        // 2, the round is the previous one, while position 2 becomes 1 in the same round.
        if (this.replayer.getTurnChanges() == 0) {
            short oldTurn = this.game.positionInTurn;
            int nextTurn = (oldTurn - 1 + this.game.gamePlayers.length) % this.game.gamePlayers.length;
            int realNextTurn = oldTurn > nextTurn ? this.game.round : this.game.round - 1;

            UnchangedPositionCondition condition = new UnchangedPositionCondition(this, nextTurn, realNextTurn);
            this.replayer.restart();
            this.replayer.queueAction(condition);
        } else {
            // Otherwise the target is the same player and round, one turn change earlier.
            StateChangedCondition condition = new StateChangedCondition(
                    this, this.game.positionInTurn, this.game.round, this.replayer.getTurnChanges() - 1);
            this.replayer.restart();
            this.replayer.queueAction(condition);
        }
    }

    public void rewindToStart() {
        this.pause();

        MessageOverlay.enqueueDefault(this.turnLabel() + " " + this.app.getText(163));
        if (this.game.round == 1 && this.game.positionInTurn == 0 && this.replayer.getTurnChanges() == 0) {
            return;
        }

        // Does nothing beyond the message when no turn change has been made yet in this turn.
        if (this.replayer.getTurnChanges() == 0) {
            return;
        }

        // The condition records the state before playback is exited, targeting one turn change
        // earlier.
        ExpectedStateCondition condition = new ExpectedStateCondition(
                this, this.game.positionInTurn, this.game.round, this.replayer.getTurnChanges() - 1);
        // During the player's own turn, playback is exited and a frame updated repeatedly until
        // the game finishes or it is no longer the own turn; otherwise one exit is enough.
        if (this.game.isOwnTurn()) {
            do {
                this.game.playback.pauseAndExit();
                this.game.updateFrame();
            } while (!this.game.isFinished() && this.game.isOwnTurn());
        } else {
            this.game.playback.pauseAndExit();
        }
        this.game.updateFrame();
        // Frames are updated around the switch to BACKWARD mode before the condition is queued.
        this.game.playback.setMode(ReplayController.ReplayMode.BACKWARD);
        this.game.updateFrame();
        this.replayer.queueAction(condition);
    }

    /**
     * Flips pause on the controller, then refreshes the icon and message for the new state.
     */
    public void resumeReplay() {
        this.replayer.togglePause();
        this.updatePlayControl();
    }

    private LabeledButton createButton(int id, InputHandler handler) {
        final LabeledButton button = this.app.createToolbarButton(this.game.inGameScene, id, handler);
        return button;
    }
}
