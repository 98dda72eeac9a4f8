/*
 * Builds and keeps up to date the in-game overlay for one Game: a full-screen map touch area, a
 * layer of buttons, and a bottom bar of replay controls. load creates everything once and attaches
 * it to the game's InGameScene, and onHide detaches it. The buttons do not track events
 * themselves. Their visibility and positions are recomputed from the Game's flags in refreshState,
 * which the button layer's own layout (SceneUpdater) runs on every layout pass. Each button's
 * behaviour lives in a separate listener object that receives this instance. The loaded flag pairs
 * creation with release and makes refreshState do nothing before load.
 */
package calnenix.game.ui;

import app.AppContext;
import app.input.PointerEvent;
import app.anim.GobSet;
import app.anim.SpriteFrame;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.IntProperty;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.FillLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.GreenArrowSprite;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Spacer;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.action.ReplayController;
import calnenix.action.ReplayController.ReplayMode;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.SavedValues;
import calnenix.ai.bot.Mission;
import calnenix.city.view.GameMap;
import calnenix.net.request.ItemUndoRequest;
import calnenix.scene.chat.ChatIconOverlay;
import calnenix.scene.game.GameStatsScene;
import calnenix.scene.games.DailyChallengeSolutionDialogScene;
import calnenix.scene.games.UndoTurnConfirmationDialogScene;
import calnenix.scene.ingame.InGameScene;

/**
 * Gives the user a set of UI buttons to interact with the game
 */
public class GameButtons {
    /**
     * The top-level layer containing all the buttons. It is added as a layer
     * of the game's InGameScene
     */
    private Sprite2 buttonLayer;
    
    /**
     * Whether the buttons have been initialized
     */
    private boolean loaded;
    
    /**
     * The primary subset of the replay control
     */
    private ReplayControlPanel replayPanel;
    
    /**
     * The secondary subset of the replay control, only created for initialized games
     */
    private ReplayControlsBar tutorialPanel;
    
    /**
     * Used to visually show the status of the game once the replay has ended
     */
    private GameStatsScene replayResultPanel;

    /**
     * The touch area for the map: the primary source of game input
     */
    public Sprite2 mapTouchArea;
    
    // the containers
    final Game game;

    // the different ui buttons, factories and resources
    final CalneNixCanvas canvas;
    /**
     * Icon sheet taken from the factory; buttons pick their icons from it by frame index.
     */
    private final GobSet frames;
    final UiFactory uiFactory;
    private final GameAssets resources;
    private LabeledButton resignButton;
    private LabeledButton legacyButton;
    private LabeledButton autoPlayButton;
    private LabeledButton quickPlayButton;
    private LabeledButton reminderButton;
    private LabeledButton helpButton;
    private LabeledButton replayNavPane;
    private LabeledButton menuButton;
    private LabeledButton dismissButton;
    private LabeledButton replayPlayButton;
    private LabeledButton confirmButton;
    private LabeledButton undoButton;
    private LabeledButton resumeButton;
    /**
     * The undo button is only shown while this is zero
     */
    public int undoPending;
    private LabeledButton cancelButton;
    private LabeledButton skipButton;
    private LabeledButton saveReplayButton;
    private LabeledButton restoreButton;
    /**
     * Alpha captured when a pulse starts. Zero means no pulse is active. It is one value shared by
     * every button that gets pulsed (skip, cancel, reminder).
     */
    private int savedAlpha;
    /**
     * Column holding the replay panels. refreshState repositions it at the bottom of the screen on
     * every pass.
     */
    private Sprite2 bottomBar;

    boolean pendingRefresh = false;
    
    /**
     * Only gathers shared references from the UiFactory singleton; no sprite is built until load
     * runs.
     */
    public GameButtons(Game game) {
        this.game = game;
        this.uiFactory  = UiFactory.getInstance();
        this.canvas  = uiFactory.canvas;
        this.resources  = canvas.resources;
        this.frames = uiFactory.iconSheet;
    }
    
    /**
     * True only when the action controller allows acting with the given flag and the play mode is
     * not a campaign. The undo icon and the undo visibility both pass false.
     */
    final boolean isActionAllowed(boolean canExecuteTurn) {
        return game.actionController.canAct(canExecuteTurn) && !game.playMode.isCampaign();
    }
    
    /**
     * Delegates to isLiveGame, not to a turn check; the visibility rules below use this as their
     * turn condition.
     */
    private boolean isMyTurn() {
        return game.isLiveGame();
    }

    /**
     * Builds every sprite. Each addButton call appends to buttonLayer, so the children's order
     * follows the order of these calls, which is also the order setButtonsVisible walks.
     */
    private void createButtons() {
        mapTouchArea   = createMapTouchArea(game);
        // Gives the layer a SceneUpdater layout so that each layout pass of the layer also
        // recomputes button state.
        buttonLayer    = new Sprite2(new SceneUpdater());
        buttonLayer.setDebugTag("GameButtons");
        // The layer itself takes no hits; only its children and the separate map touch area
        // receive input.
        buttonLayer.hittable = false;
        
        resumeButton   = addButton(createResumeButton());
        undoButton     = addButton(createUndoButton());
        confirmButton  = addButton(createConfirmButton());
        skipButton     = addButton(createSkipButton());
        cancelButton   = addButton(createCancelButton());
        menuButton     = addButton(createMenuButton());
        quickPlayButton= addButton(createQuickPlayButton());
        // The resignButton field holds the button from createHelpButton (hide-widget listener).
        // legacyButton holds the one from createResignButton (no-op listener), which refreshState
        // always hides.
        resignButton   = addButton(createHelpButton());
        legacyButton   = addButton(createResignButton());
        dismissButton  = addButton(createDismissButton());
        helpButton     = addButton(createChatPanelButton());
        // Solution button placed at horizontal alignment 0.25, the same slot the chat button uses.
        replayPlayButton= addButton(createSolutionButton(0.25f));
        replayNavPane  = addButton(createAutoPlayButton());

        // hidden by default, only shown on the logged player's special map
        replayPlayButton.visible.set(false);
        
        // Shown only when the map is special and its server id equals the logged player's
        // first-winner id.
        if (game.getMap().isSpecial() && game.getMap().info.serverId == canvas.loggedPlayer.getFirstWinnerId()) {
            replayPlayButton.visible.set(true);
        }
        game.isTutorial();
        // Initial value only; refreshState recomputes this with more conditions on every pass.
        replayNavPane.visible.set(!game.suspended 
                && game.isLiveGame() 
                && !game.getMap().isSpecial()
        );
        reminderButton = addButton(createSettingsButton());
        saveReplayButton = addButton(createReplayButton());
        autoPlayButton = addButton(createBackdropButton());
        restoreButton  = addButton(createRestoreButton());
        // create bottom container
        bottomBar      = new Sprite2(new ColumnLayout());
        bottomBar.policyWidth = SizeSource.FILL;
        bottomBar.policyHeight = SizeSource.WRAP;
        // add the replay controls
        this.replayPanel    = new ReplayControlPanel(game);
        // The tutorial bar exists only for initialized games and is null otherwise, so every later
        // use checks for null.
        if (game.initialized) {
            this.tutorialPanel   = new ReplayControlsBar(game);
            bottomBar.addChild(tutorialPanel);
        } else {
            this.tutorialPanel   = null;
        }
        bottomBar.addChild(replayPanel);
        // and add a panel to show the outcome of the game
        this.replayResultPanel = new GameStatsScene(game);
        buttonLayer.addChild(this.replayResultPanel);
    }

    /**
     * Used to show that the game is waiting for the user to end his turn
     */
    private void pulseReplayControls() {
        // Pulses cancel when it is shown on a non-special map, otherwise skip. refreshState calls
        // this on every pass while skip is visible.
        if (cancelButton.visible.get() && !game.getMap().isSpecial() ) {
            pulseButton(cancelButton);
        }
        else {
            pulseButton(skipButton);
        }
    }

    /**
     * Reset the highlight of the cancel and skip turn buttons
     */
    private void hideCancelAndSkip() {
        // Acts only when a pulse was started (savedAlpha non-zero). It restores both buttons to
        // that alpha and then clears the marker, so repeated calls are harmless.
        if (savedAlpha != 0) {
            resetButtonHighlight(cancelButton);
            resetButtonHighlight(skipButton);
            savedAlpha = 0;
        }
    }

    /**
     * @return whether the player is viewing or  managing his replay
     */
    private boolean isViewingReplay() {
        return game.isReplayActive();
    }

    private LabeledButton createResignButton() {
        // Label text 484, left-aligned, with a listener that does nothing.
        LabeledButton resignButton = uiFactory.createButton(game.inGameScene, 
                frames.getFrame(26), getText(484), null);
        uiFactory.alignButton(game.inGameScene, resignButton, Alignment.START);
        resignButton.setActionListener(new NoOpListener(this));
        return resignButton;
    }

    private LabeledButton createReplayButton() {
        LabeledButton saveReplay;
        // In full-replay mode the tool-button style is used, otherwise the regular style. Both
        // variants are end-aligned, use the exit handler and carry key code 8.
        if (game.playback != null && game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            saveReplay = uiFactory.createToolButton(game.inGameScene, 
                uiFactory.iconSheet.getFrame(28), uiFactory.getText(144), null);
        } else {
            saveReplay = uiFactory.createButton(game.inGameScene, 
                uiFactory.iconSheet.getFrame(28), uiFactory.getText(144), null);
        }
        uiFactory.alignButton(game.inGameScene, saveReplay, Alignment.END);
        saveReplay.setActionListener(new ExitHandler(this));
        saveReplay.setKeyCode(8);
        return saveReplay;
    }

    
    private LabeledButton createChatPanelButton() {
        // Reuses the shared static builder with this game's chat panel at alignment 0.25.
        return createChatButton(game.inGameScene, this.game.chatPanel, 0.25f);
    }

    private LabeledButton createMenuButton() {
        LabeledButton transmissionButton;
        // Toggle button whose y is bound to the info panel's height. layoutTopButtons assigns its
        // y while it is visible.
        transmissionButton = uiFactory.createToolButton(game.inGameScene, 
                frames.getFrame(156), getText(790), null);
        transmissionButton.setToggleButtonBehaviorEnabled(true);
        transmissionButton.fitWidth = true;
        transmissionButton.yProp.bind(game.inGameScene.infoPanel.height);
        transmissionButton.setSelectionListener(new TransmissionToggleListener(this));
        return transmissionButton;
    }

    private LabeledButton createCancelButton() {
        LabeledButton transmissionButton;
        // Shares label text 218 with the skip button and differs only in icon. Its handler ends
        // the turn and then moves to the next game.
        transmissionButton = uiFactory.createToolButton(game.inGameScene, 
                frames.getFrame(37), getText(218), null);
        transmissionButton.yProp.bind(game.inGameScene.infoPanel.height);
        transmissionButton.fitWidth = true;
        transmissionButton.setActionListener(new EndTurnThenNextGameHandler(this));
        return transmissionButton;
    }

    private LabeledButton createSkipButton() {
        LabeledButton transmissionButton;
        // Plain end-turn button. layoutTopButtons uses its position as the top of the right-hand
        // stack.
        transmissionButton = uiFactory.createToolButton(game.inGameScene, 
                frames.getFrame(36), getText(218), null);
        transmissionButton.yProp.bind(game.inGameScene.infoPanel.height);
        transmissionButton.fitWidth = true;
        transmissionButton.setActionListener(new EndTurnHandler(this));
        return transmissionButton;
    }

    private LabeledButton createQuickPlayButton() {
        LabeledButton transmissionButton;
        // Not bound to the info panel. layoutTopButtons places it directly under the menu button.
        transmissionButton = uiFactory.createToolButton(game.inGameScene, 
                frames.getFrame(154), getText(790), null);
        transmissionButton.fitWidth = true;
        transmissionButton.setActionListener(new NoteEditHandler(this));
        return transmissionButton;
    }

    private LabeledButton createHelpButton() {
        // Left-aligned. Its listener hides widgets. It is stored in the resignButton field.
        LabeledButton chatButton = uiFactory.createButton(game.inGameScene, 
                frames.getFrame(33), getText(340), null);
        uiFactory.alignButton(game.inGameScene, chatButton, Alignment.START);
        chatButton.setActionListener(new HideWidgetListener(this));
        return chatButton;
    }

    private LabeledButton createBackdropButton() {
        // Built by the factory's pause-button helper with the pause menu handler attached.
        return uiFactory.createPauseButton(game.inGameScene,new PauseMenuHandler(this));
    }

    /**
     * Three cases. With no replay link for this map, an error-dialog handler. With a link and a
     * paid solution, a highlighted button that opens a dialog. With a link but no payment, an
     * unhighlighted button that triggers the logged-player action handler.
     */
    private LabeledButton createSolutionButton(float xAlign) {
        LabeledButton solvedButton = uiFactory.createButton(game.inGameScene,
                frames.getFrame(157), getText(1444), null);
        uiFactory.alignButton(game.inGameScene, solvedButton, xAlign);
        GameMap map = game.getMap();
        if (canvas.loggedPlayer.getReplayLink(map.info.serverId).length() > 0) {
            solvedButton.enabled.set(true);
            if (canvas.loggedPlayer.isSolutionPaid()) {
                // The dialog scene is created once, here, and handed to DialogCloseHandler for use
                // on each press.
                DailyChallengeSolutionDialogScene scene = new DailyChallengeSolutionDialogScene(game, null);
                DialogCloseHandler listener = new DialogCloseHandler(this, solvedButton, scene);
                solvedButton.setActionListener(listener);
                uiFactory.setHighlighted(solvedButton, true);
            }
            else {
                solvedButton.setActionListener(new LoggedPlayerActionHandler(this));
                uiFactory.setHighlighted(solvedButton, false);
            }
        }
        else {
            solvedButton.setActionListener(new ErrorDialogHandler(this));
            uiFactory.setHighlighted(solvedButton, false);
        }
        return solvedButton;
    }

    private LabeledButton createResumeButton() {
        // Wide button bound below the info panel. It is shown only when shouldShowResume holds and
        // neither undo nor pending actions are present.
        LabeledButton resumeButton = uiFactory.createWideButton(game.inGameScene, 
                frames.getFrame(42), getText(509), null);
        resumeButton.yProp.bind(game.inGameScene.infoPanel.height);
        resumeButton.fitWidth = true;
        resumeButton.setActionListener(new ResetHandler(this));
        return resumeButton;
    }

    private LabeledButton createAutoPlayButton() {
        LabeledButton btn = uiFactory.createButton(game.inGameScene, 
                frames.getFrame(165), "", (InputHandler)null);
        btn.setActionListener(new StartSimulationListener(this));
        return btn;
    }

    private LabeledButton createRestoreButton() {
        // Unlike the others, its listener is passed straight to createButton rather than set
        // afterwards.
        LabeledButton btn = uiFactory.createButton(game.inGameScene, 
                frames.getFrame(28), "", new SaveReplayListener(this));
        uiFactory.alignButton(game.inGameScene, btn, Alignment.END);
        return btn;
    }

    private LabeledButton createDismissButton() {
        // Left-aligned. dismissFirstPanel activates this button programmatically to close the
        // replay panel.
        LabeledButton dismissButton = uiFactory.createButton(game.inGameScene, 
                frames.getFrame(49), getText(415), null);
        uiFactory.alignButton(game.inGameScene, dismissButton, Alignment.START);
        dismissButton.setActionListener(new TurnLoopListener(this));
        return dismissButton;
    }


    private LabeledButton createUndoButton() {
        // Wide button bound below the info panel. Besides its click listener, it carries a
        // per-frame update listener built from this object and the button.
        LabeledButton undoButton = uiFactory.createWideButton(game.inGameScene, 
                frames.getFrame(153), getText(496), null);
        undoButton.yProp.bind(game.inGameScene.infoPanel.height);
        undoButton.fitWidth = true;
        undoButton.updateListener = new FadeInOnZeroListener(this, undoButton);
        undoButton.setActionListener(new UndoButtonListener(this));
		return undoButton;
    }

    /**
     * Create a sprite to receive the events that occur when user touches the map
     * @param game
     * @return 
     */
    private Sprite2 createMapTouchArea(Game game) {
        // Create the sprite to get all pointer events to interact with the board
        Sprite2 mapTouchArea = new Spacer();
        mapTouchArea.setDebugTag("MapTouch+Drag&Drop");
        mapTouchArea.addListener(game);
        mapTouchArea.width.bind(game.inGameScene.dynamicWidth);
        mapTouchArea.height.bind(game.inGameScene.dynamicHeight);
        
        mapTouchArea.setDragEnabled(true);
        // Drags are reported to the game, but the area itself stays in place.
        mapTouchArea.getDragHandler().setMoveSprite(false);
        mapTouchArea.getDragHandler().setListener(game);
        return mapTouchArea;
    }

    private LabeledButton createConfirmButton() {
        // Shares label text 496 with undo. layoutBottomButtons places it under the resume or undo
        // button.
        LabeledButton confirmButton = 
                uiFactory.createWideButton(game.inGameScene, frames.getFrame(150), 
                getText(496), null);
        confirmButton.fitWidth = true;
        confirmButton.yProp.bind(game.inGameScene.infoPanel.height);
        confirmButton.setActionListener(new UndoStepListener(this));
        return confirmButton;
    }

    final String getText(int textId) {
        return uiFactory.getText(textId);
    }

    private LabeledButton createSettingsButton() {
        // Icon frame 20 in single-player mode, 21 otherwise.
        final int iconId = game.isSinglePlayerMode() ? 20 : 21;
        LabeledButton settingsButton = uiFactory.createButton(game.inGameScene, 
                frames.getFrame(iconId), getText(176), null);
        settingsButton.setActionListener(new WarReportHandler(this));
        return settingsButton;
    }

    /**
     * True while the game is in chat. Most controls are hidden while this holds.
     */
    private boolean isTurnBlocked() {
        return game.inChat;
    }

    /**
     * Requires game.isMyTurn(), which is distinct from the local isMyTurn, and then either a live
     * game or a skippable turn.
     */
    private boolean canShowSkipButton() {
        return game.isMyTurn() && (isMyTurn() || isTurnSkippable());
    }

    final boolean isFinished() {
        return game.isFinished();
    }

    private boolean isPlaying() {
        return game.isPlaying();
    }

    final boolean isPreview() {
        return game.renderingMode.isPreview();
    }

    private LabeledButton addButton(LabeledButton button) {
        addToButtonLayer(button);
        return button;
    }
    
    /**
     * Skippable when it is not the player's own turn. In a tutorial, a mission target or a
     * selected unit also blocks skipping. This branch reads missionState without a null check, so
     * tutorials must have it set. Example: tutorial, not own turn, target set gives false.
     */
    private boolean isTurnSkippable() {
        boolean isSkippable = !game.isOwnTurn();
        if (isSkippable && game.isTutorial()) {
            Mission m = game.missionState;
            BoardPosition target = m.target;
            BoardUnit selected = m.selectedUnit;
            if (target != null || selected != null) {
                isSkippable = false;
            }
        }
        return isSkippable;
    }

    /**
     * Only affects icons that are DrawableSprites drawing a SpriteFrame. With no active units it
     * starts a pulse; otherwise it undoes one that savedAlpha shows was started.
     */
    private void pulseButton(LabeledButton button) {
        boolean pulseButton = !game.hasActiveUnits();
        Sprite2 w = button.getIcon();
        if (w instanceof DrawableSprite) {
            DrawableSprite sprite = (DrawableSprite) w;
            if (sprite.getDrawable() instanceof SpriteFrame) {
                SpriteFrame drawable = (SpriteFrame) sprite.getDrawable();
                final IntProperty alpha = button.alpha;
                if (pulseButton) {
                    // animate only if the alpha is not already being animated
                    if (!alpha.isAnimating()) {
                        // Pulses alpha between 75 and the saved value over 750 ms, and switches to
                        // the highlight shader.
                        savedAlpha = button.alpha.get();
                        button.shader = canvas.getCachedShader(Shader.BLUE_TO_GREEN);
                        // change the shader onto this button to let user know should touch it
                        alpha.pulse(75, savedAlpha, 750).start();
                        sprite.needsRedraw = true;
                        // Resets to the frame's own size before growing it. The growth therefore
                        // always ends at 105%; for example a 40x40 frame grows to 42x42.
                        sprite.width.setValue(drawable.width);
                        sprite.height.setValue(drawable.height);
                        sprite.width.animateTo(drawable.width * 1.05f, 750).start();
                        sprite.height.animateTo(drawable.height * 1.05f, 750).start();
                        // In the first campaign mission (index 0), an end-turn arrow is attached
                        // once and reused afterwards.
                        if (game.playMode == GameMode.CAMPAIGN) {
                            final Mission m = game.missionState;
                            if (m != null && m.index == 0) {
                                if (button.arrow == null) {
                                    button.arrow = new GreenArrowSprite("END_TURN_GREEN_ARROW");
                                }
                            }
                        }
                        // Online games, and single-player games after round 1, reset the platform
                        // facade when a pulse starts.
                        if (game.playMode.isOnline() || (game.isSinglePlayerMode() && game.round > 1)) {
                            AppContext.get().getPlatformFacade().reset();
                        }
                    }
                } else {
                    // revert back to original saved values
                    if (savedAlpha != 0) {
                        // Restores shader, alpha, size and tint, then clears savedAlpha. Because
                        // savedAlpha is shared, this also ends the pulse marker for any other
                        // pulsed button.
                        button.shader = null;
                        alpha.set(savedAlpha);
                        sprite.width.setValue(drawable.width);
                        sprite.height.setValue(drawable.height);
                        sprite.tint = 0xFFFFFF;
                        savedAlpha = 0;
                    }
                }
            }
        }
    }

    /**
     * Every button passes through here: it loses focusability, has that dirty flag bit cleared,
     * and becomes a child of buttonLayer. The parameter shadows the canvas field.
     */
    private Sprite2 addToButtonLayer(Sprite2 canvas) {
        canvas.setFocusable(false);
        canvas.dirtyFlags &= ~4;
        buttonLayer.addChild(canvas);
        return canvas;
    }

    /**
     * Reports whether the game shows a dialog. Controls treated as live are hidden while this
     * holds.
     */
    private boolean isSpectating() {
        return game.isDialogShown();
    }

    /**
     * Restores the button to savedAlpha but leaves savedAlpha unchanged; the caller clears it
     * after resetting every button.
     */
    private void resetButtonHighlight(LabeledButton button) {
        Sprite2 w = button.getIcon();
        if (w instanceof DrawableSprite) {
            DrawableSprite sprite = (DrawableSprite) w;
            if (sprite.getDrawable() instanceof SpriteFrame) {
                SpriteFrame drawable = (SpriteFrame) sprite.getDrawable();
                final IntProperty alpha = button.alpha;
                button.shader = null;
                alpha.set(savedAlpha);
                sprite.width.setValue(drawable.width);
                sprite.height.setValue(drawable.height);
                sprite.tint = 0xFFFFFF;
            }
        }
    }

    private boolean shouldShowResume() {
        // False in preview, replay, with a dialog shown, before the game starts, or when not live.
        // True for a finished game.
        if (isPreview() || isViewingReplay() || isSpectating() || game.isNotStarted() || !isMyTurn()) {
            return false;
        }
        if (game.isFinished()) {
            return true;
        }
        GamePlayer lp = game.getLoggedPlayer();
        if (lp != null && lp.isValid()) {
            // Hidden when the turn position is the one after the logged player's. For example, if
            // nextPlayerPosition(1) returns 2 and positionInTurn is 2, the result is false.
            if (game.positionInTurn == game.nextPlayerPosition(lp.position)) {
                return false;
            }
        }
        return true;
    }
    
    class SceneUpdater extends FillLayout {
        /**
         * Updates the sprite, recomputes all visibility, then lets FillLayout place children.
         * States are therefore set before layout measures them.
         */
        @Override
        public void layout(Sprite2 sprite) {
            sprite.update(1);
            refreshState();
            super.layout(sprite);
        }
    }
    
    /**
     * Recomputes every button's visibility and position from Game state. Many later flags read
     * visibilities set earlier in this method, so the order of the steps matters.
     */
    public void refreshState() {
        // Before load no sprite exists, so returning here avoids touching null fields.
        if (!loaded) {
            return;
        }
        // make button layer visible and active
        if (!game.inGameScene.isVisible()) {
            buttonLayer.visible.set(false);
        }
        else {
            buttonLayer.visible.set(true);
            // Layer alpha below 200 counts as dimmed (fades target 150 or 255). The XOR calls
            // setButtonsVisible only when drag state and dim state disagree. Example: dragged with
            // alpha 255 gives true^false, so it dims. Dragged with alpha 150 gives no call.
            if ( !buttonLayer.alpha.isAnimating() && (game.mapDraggedFlag^(buttonLayer.alpha.get() < 200) )) {
                setButtonsVisible(!game.mapDraggedFlag);
            }
        }
        // Anchors the bar to the screen bottom. Example: height 1280, bar 200 and margin 16 give y
        // = 1064.
        bottomBar.yProp.setValue(SceneManager.getHeight() 
                - bottomBar.height.getValue()
                - uiFactory.bottomMargin);
        setButtonPosition(this.reminderButton, 0.75f);
        // Shown outside replay in preview or finished games, unless in chat. The next check then
        // forces it on in full-replay mode. Both reads assume game.playback is non-null.
        saveReplayButton.visible.set(
            !isViewingReplay() && (isPreview() || isFinished()) && !isTurnBlocked()
        );
        if (game.playback.mode == ReplayMode.FULL_REPLAY && !isTurnBlocked()) {
            saveReplayButton.visible.set(true);
        }
        legacyButton.visible.set(false);
        // liveMode needs no preview, no replay and no chat, with buttons enabled. controlsVisible
        // also excludes a shown dialog. previewMode covers a logged-in preview.
        boolean liveMode = !isPreview() && !isViewingReplay() && !isTurnBlocked() && game.buttonsVisible;
        final boolean controlsVisible = liveMode && !isSpectating();
        final boolean previewMode = isPreview() && game.isValidAndLoggedIn() && !isViewingReplay() && !isSpectating() && game.buttonsVisible;
        this.autoPlayButton.visible.set(controlsVisible
                && isPlaying() && !game.suspended
        );
        if (this.autoPlayButton.visible.get()) {
            setButtonPosition(this.autoPlayButton, 1);
        }
        final boolean disabledWaitlistPlayback = game.isReplayActive() && game.playback.mode == ReplayController.ReplayMode.OFF;
        replayNavPane.visible.set(!isSpectating() && !isTurnBlocked()
                && game.hasVisibleEnemies()
                && !isPreview()
                && !game.suspended
                && game.isLiveGame()
                && !game.getMap().isSpecial()
                && !disabledWaitlistPlayback
        );
        if (this.replayNavPane.visible.get()) {
            replayNavPane.yProp.setValue(game.statusPanel.height.getValue());
        }
        restoreButton.visible.set(game.suspended && controlsVisible && isPlaying());
        resignButton.visible.set((controlsVisible && isPlaying()) || ((isPreview() || isFinished()) && !isViewingReplay() && !isTurnBlocked()));
        if (resignButton.visible.get()) {
            setButtonPosition(this.resignButton, 0f);
        }
        // The same item check also gates quickPlayButton below. It selects undo icon 153 when
        // actions are allowed without the item, and 38 otherwise.
        final boolean unlimitedUndo =
                canvas.loggedPlayer.hasItem(70368744177664L);
        undoButton.getPictureIcon().setDrawable(uiFactory.iconSheet.getFrame(
                isActionAllowed(false) && !unlimitedUndo ? 
                    153 
                    : 38 ));
        final Mission m = game.missionState;
        // A missing mission counts as index 0. Undo is therefore hidden in tutorial missions 0 and
        // 1, and in a tutorial without missionState. Mission 2 allows it.
        final byte missionIndex = m != null ? m.index : 0;
        // disable undo in the first two tutorial missions
        final boolean unlimitedUndoAllowed = !(game.isTutorial() && missionIndex >= 0 && missionIndex <= 1);
        // Also requires no pending undo (undoPending == 0), and either an allowed action or
        // pending actions.
        undoButton.visible.set(unlimitedUndoAllowed 
                && undoPending == 0 
                && (isActionAllowed(false) || game.hasPendingActions()) && liveMode
                && isPlaying()
        );
        GameConstants.cheatsEnabled = true;
        // True with the item, or while cheatsEnabled holds and the stored UndoStepButtonPressed
        // count (default 0) is below 3.
        final boolean forceNoUndoPayment = unlimitedUndo || (GameConstants.cheatsEnabled && canvas.loggedPlayer.getInt("UndoStepButtonPressed", 0) < 3);
        // The confirm button appears only outside single-player, while undo is visible and payment
        // is waived.
        if (!game.isSinglePlayerMode() 
                && forceNoUndoPayment 
                && undoButton.visible.get()
        ) {
            confirmButton.visible.set(true);
        } else {
            confirmButton.visible.set(false);
        }
        // True in round 1 at turn position 0 outside full replay; it keeps the replay panel
        // hidden.
        final boolean lastRoundOpponentTeamPhase = game.round == 1 && game.positionInTurn == 0
            && game.playback.mode != ReplayMode.FULL_REPLAY;
        // && binds tighter than ||, so this is: replay active and (mode OFF, or turn-based and not
        // full replay). It shows dismissButton and hides the bottom bar and replay panel.
        boolean blockDismissButton = game.isReplayActive()
            && (game.playback.mode == ReplayMode.OFF 
                    || game.isTurnBased()
                        && game.playback.mode != ReplayMode.FULL_REPLAY
             );
        // Any action already taken this turn suppresses the resume button.
        final boolean showChat = !game.actionsInTurn.isEmpty();
        // Reads undoButton's visibility set above, so resume and undo are never visible together.
        resumeButton.visible.set(
                shouldShowResume()
                && !undoButton.visible.get()
                && !showChat // turn off if own action is pending
                );
        // The solution button's alpha becomes 1 while resign is hidden and 255 while it is shown.
        if (replayPlayButton.visible.get()) {
            if (!resignButton.visible.get()) {
                replayPlayButton.alpha.set(1);
            }
            else {
                replayPlayButton.alpha.set(255);
            }
        }
        this.dismissButton.visible.set(!isPreview() && !isTurnBlocked() && blockDismissButton);
        // Reads missionState without a null check in single-player mode.
        final boolean addResume2Chat = game.isSinglePlayerMode() && game.missionState.isSkirmish() && canvas.loggedPlayer.isChatUnlocked();
        // Excluded while the solution button is visible, because both sit at alignment 0.25.
        this.helpButton.visible.set((controlsVisible || previewMode && !isTurnBlocked())
                && (isMyTurn() || addResume2Chat)
                && !replayPlayButton.visible.get()
        );
        if (helpButton.visible.get()) {
            setButtonPosition(this.helpButton, 0.25f);
        }
        // The bar and the replay panel share these conditions; the panel also hides in the
        // first-round position-0 phase.
        bottomBar.visible.set(game.isReplayActive() && !isTurnBlocked() && !blockDismissButton);
        replayPanel.visible.set(game.isReplayActive() && !isTurnBlocked() 
                && !blockDismissButton
                && !lastRoundOpponentTeamPhase
        );
        if (tutorialPanel != null) {
            tutorialPanel.visible.set(game.isReplayActive() && !isTurnBlocked());
        }
        // Reviewing a full replay overrides the chat button's earlier visibility. It must run
        // after the bottom bar's y is set, because it copies that value.
        final boolean h4ReviewButton = game.isReviewing() 
            && game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY
            && !isSpectating() && !isTurnBlocked() && game.buttonsVisible;
        if (h4ReviewButton) {
            // show button
            this.helpButton.visible.set(true);
            // align to the left side, level with the bottom bar
            this.helpButton.xProp.setValue(0f);
            this.helpButton.anchorY = Alignment.END;
            this.helpButton.yProp.setValue(this.bottomBar.yProp.getValue());
        }
        // In full replay the save button sits level with the bottom bar.
        if (saveReplayButton.visible.get() && game.playback.mode == ReplayMode.FULL_REPLAY) {
            saveReplayButton.yProp.setValue(this.bottomBar.yProp.getValue());
            saveReplayButton.anchorY = Alignment.END;
        }
        // In landscape, liveMode narrows to controlsVisible, which also hides the menu and skip
        // buttons while a dialog shows. Portrait keeps them.
        if (!SceneManager.get().isPortrait()) {
            liveMode = controlsVisible;
        }
        reminderButton.visible.set(controlsVisible && isPlaying());
        // Reads as (live, or preview and not in chat) and not finished, and then (team match
        // outside tutorial, or auto-rotate, or tutorial map).
        menuButton.visible.set((liveMode || previewMode 
                && !isTurnBlocked()) 
                && !isFinished()
                && (game.teamMatch && !game.isTutorial() || canvas.settings.autoRotate || game.getMap().isTutorial())
        );
        quickPlayButton.visible.set(game.gameUi.quickPlayEnabled && canvas.loggedPlayer.hasItem(70368744177664L));
        
        // set visibility of skip button
        final boolean canShowSkip = liveMode && isPlaying() && canShowSkipButton();
        if (canShowSkip) {
            skipButton.visible.set(true);
            if (game.nextPlayableGameAvailable) {
                cancelButton.visible.set(true);
            }
            else {
                cancelButton.visible.set(false);
            }
            pulseReplayControls();
        }
        else {
            skipButton.visible.set(false);
            cancelButton.visible.set(false);
            hideCancelAndSkip();
        }
        // show the stats panel once a full replay has finished
        replayResultPanel.visible.set(
            game.playback.mode == ReplayMode.FULL_REPLAY
            && game.playback.isFinished()
            && !isTurnBlocked());
        // Runs last because both layout passes read the visibilities computed above.
        layoutTopButtons();
        layoutBottomButtons();
    }

    /**
     * Places confirm below undo if visible, else below resume if visible, else at the base. The
     * base is the status panel height plus 4, or gob 33's height plus 4. Example: undo at y 100,
     * height 60 gives 164.
     */
    private void layoutBottomButtons() {
        // default to the height of the status panel
        float baseY = uiFactory.gobSheet.getGob(33).height + 4;
        if (game != null && game.statusPanel != null) {
            baseY = game.statusPanel.height.getValue() + 4;
        }
        // first layout resume player turn button
        float __y = baseY;
        if (resumeButton.visible.get()) {
            __y = resumeButton.yProp.getValue() + resumeButton.height.getValue() + 4;
        }
        if (undoButton.visible.get()) {                
            __y = undoButton.yProp.getValue() + undoButton.height.getValue() + 4;
        }
        confirmButton.yProp.setValue(__y);
    }
    
    /**
     * Stacks skip, cancel and menu with 4-pixel gaps. Example: skip at y 80, height 50 puts cancel
     * at 134 and menu at 134 + cancel height + 4. Quick play goes directly under menu's height
     * with no gap.
     */
    private void layoutTopButtons() {
        // default to the height of the status panel
        float baseY = uiFactory.gobSheet.getGob(33).height + 4;
        if (game != null && game.statusPanel != null) {
            baseY = game.statusPanel.height.getValue() + 4;
        }
        
        float __y = baseY;
        if (skipButton.visible.get()) {
            __y = skipButton.yProp.getValue() + skipButton.height.getValue() + 4;
        }
        if (cancelButton.visible.get()) {
            cancelButton.yProp.setValue(__y);
            __y += cancelButton.height.getValue() + 4;
        }
        if (menuButton.visible.get()) {
            menuButton.yProp.setValue(__y);
        }
        if (quickPlayButton.visible.get()) {
            quickPlayButton.yProp.setValue(__y + menuButton.height.get());
        }
        // In full replay, the nav button moves to the left edge below the status panel, and below
        // the minimap too when it is shown.
        if (game != null && game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY
                && this.replayNavPane != null && this.replayNavPane.visible.get() && game.statusPanel != null) {
            // push to the left side below the status panel
            this.replayNavPane.anchorX = Alignment.START;
            this.replayNavPane.xProp.setValue(0);
            if (game.statusPanel.isMiniMapVisible()) {
                this.replayNavPane.yProp.setValue(game.statusPanel.height.getValue() + game.statusPanel.getMiniMap().height.get());
            }
            else {
                this.replayNavPane.yProp.setValue(game.statusPanel.height.getValue());
            }
        }
        
    }

    /**
     * Switches hit testing on every child and fades the whole layer to 255 or 150 over 300 ms.
     * refreshState's 200 threshold reads this alpha.
     */
    public void setButtonsVisible(boolean visible) {
        for (int i = 0; i < buttonLayer.sprites.size(); i++) {
            Sprite2 button = buttonLayer.get(i);
            if (button != null) {
                button.hittable = visible;
            }
        }
        buttonLayer.alpha.fadeTo((visible ? 255 : 150), 300);
    }
    
    /**
     * @return the resign button
     */
    public Sprite2 getResignButton() {
        return this.resignButton;
    }
    
    /**
     * With true, pushes the confirmation dialog; with false, sends the undo request immediately.
     */
    public void confirmUndo(boolean require2ndConfirmation) {
        if (require2ndConfirmation) 
            SceneManager.pushScene(
                new UndoTurnConfirmationDialogScene(game, null));
        else {
            new ItemUndoRequest(game).showOrSend();
        }
    }

    public Sprite2 getUndoButton() {
        return this.undoButton;
    }

    public void pulseReminder() {
        pulseButton(reminderButton);
    }

    /**
     * Close the replay panel if it is open
     * @return true if panel was closed
     */
    public boolean dismissFirstPanel() {
        // Closes the panel by activating the dismiss button with an empty pointer event, so the
        // same listener runs as for a tap.
        if (this.replayPanel.visible.get()) {
            this.dismissButton.onActivate(PointerEvent.EMPTY);
            return true;
        }
        return false;
    }

    /**
     * Ask the user to confirm the undo
     */
    public void confirmUndoNow() {
        confirmUndo(true);
    }

    /**
     * Releases only once per load. Clearing loaded lets a later load rebuild every sprite.
     */
    public void onHide() {
        if (loaded) {
            loaded = false;
            releaseResources();
        }
    }

    /**
     * Detaches all layers and empties buttonLayer. It leaves loaded unchanged, which is why onHide
     * clears it first.
     */
    public void releaseResources() {
        replayPanel.removeFromParent();
        if (tutorialPanel != null) {
            tutorialPanel.removeFromParent();
        }
        mapTouchArea.setDragEnabled(false);
        mapTouchArea.removeFromParent();
        buttonLayer.removeFromParent();
        buttonLayer.removeAll();
        bottomBar.removeFromParent();
    }

    /**
     * Does nothing while loaded. Otherwise it builds the sprites and then attaches them, in that
     * order, because attachTo needs them.
     */
    public void load() {
        if (!loaded) {
            loaded = true;
            createButtons();
            // attach the components to the game scene
            attachTo(game.inGameScene);
        }
    }

    /**
     * Resumes only a full replay that is playing and not paused. replayPanel is null before load,
     * so it is checked.
     */
    public void resumeReplayPlayback() {
        final ReplayController playback = game.playback;
        if (playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            if (playback.isPlaying() && !playback.paused) {
                if (replayPanel != null) {
                    replayPanel.resumeReplay();
                }
            }
        }
    }

    public void attachTo(InGameScene scene) {
        // Restores the playback rate from saved values: key 62 with default 1 outside full replay,
        // and key 60 with default ReplayController.speed in it. The touch area sits at layer 1 and
        // the buttons at layer 3.
        scene.addLayer(bottomBar);
        final ReplayController playback = game.playback;
            if (playback.mode != ReplayController.ReplayMode.FULL_REPLAY) {
                playback.playbackRate = SavedValues.loadFloat((byte) 62, 1);
            } else {
                playback.playbackRate = SavedValues.loadFloat((byte) 60, ReplayController.speed);
            }
        game.inGameScene.addLayerAt(1, mapTouchArea);
        game.inGameScene.addLayerAt(3, buttonLayer);
    }

    /**
     * Shared builder: a wide button in full-replay mode, a regular one otherwise. Measuring before
     * alignment lets the alignment use the button's real size.
     */
    public static LabeledButton createChatButton(Scene scene, ChatPanel panel, float alignment) {
        final UiFactory uiFactory = UiFactory.getInstance();
        LabeledButton chatButton;
        if (panel.game != null && panel.game.playback != null && panel.game.playback.mode == ReplayMode.FULL_REPLAY) {
            chatButton = uiFactory.createWideButton(scene, 
                    uiFactory.iconSheet.getFrame(13), uiFactory.getText(114), null);
        }
        else {
            chatButton = uiFactory.createButton(scene, 
                    uiFactory.iconSheet.getFrame(13), uiFactory.getText(114), null);
        }
        chatButton.measure();
        uiFactory.alignButton(scene, chatButton, alignment);
        chatButton.setActionListener(new FinishHandler(panel));
        ChatIconOverlay chatIcon = new ChatIconOverlay(chatButton, panel.game);
        // One ChatIconOverlay serves as both the update listener and the back overlay.
        chatButton.updateListener = chatIcon;
        chatButton.overlayBack = chatIcon;
        return chatButton;
    }

    private void setButtonPosition(LabeledButton button, float position) {
        // Alignment is a horizontal fraction: 0 places the button at the start, 0.25 at the chat
        // slot, 0.75 at the reminder, 1 at the end.
        uiFactory.alignButton(game.inGameScene, button, position);
    }

    

    /**
     * Returns the chat button built by createChatPanelButton.
     */
    public Sprite2 getInfoButton() {
        return helpButton;
    }

    /**
     * The first overlay is the undo button and the second is the chat button.
     */
    public Sprite2 getFirstOverlay() {
        return getUndoButton();
    }

    public Sprite2 getSecondOverlay() {
        return getInfoButton();
    }

    /**
     * Public alias for refreshState; it likewise does nothing before load.
     */
    public void refresh() {
        refreshState();
    }
}
