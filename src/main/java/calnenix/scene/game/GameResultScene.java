/*
 * Shows the end-of-game screen. load() uses the Outcome to pick the background image paths, the
 * music and the tint of the title font, then builds every widget and arranges them in a scrolling
 * column. What that column holds depends on the game type, the result and the logged player's
 * state. Each update advances a short color flash. When the flash ends, or on any input, the
 * content and the home button are layered above the background and a dark fader. layout()
 * downloads the background for the current orientation, and unload() drops the font and cancels
 * that download.
 */
package calnenix.scene.game;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.GameCanvas;
import app.ImageTexture;
import app.resource.ResourceLoader;
import config.BuildConfig;
import app.anim.ColorUtils;
import app.anim.GlyphRenderer;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.FittedImageSprite;
import tbs.scene.widget.LineHeightMode;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import tbs.util.TextSize;
import calnenix.audio.DownloadRequest;
import calnenix.audio.UiFactory;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.SavedValues;
import calnenix.game.ui.GameResultFlash;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.scene.RateUserMapScene;
import calnenix.net.command.OpenChatCommand;
import calnenix.scene.FullscreenScene;
import calnenix.scene.ScreenProvider;
import calnenix.scene.dialog.AskToRateDialogScene;
import calnenix.scene.games.FinishedGameInteractionDialogScene;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.menu.ListScene;

public class GameResultScene extends FullscreenScene implements ScreenProvider, ProfileBarProvider {

    /**
     * Each outcome holds three things: the flash color used by the animation, the music track
     * played on load, and the player state whose color tints the title font.
     */
    public static enum Outcome {
        VICTORY(GameResultFlash.victoryShadeColor, "music/music_result_victory.mp3", Player.PlayerState.WON),
        DEFEAT(GameResultFlash.defeatShadeColor, "music/music_result_defeat.mp3", Player.PlayerState.DEFEATED),
        DRAW(GameResultFlash.drawShadeColor, "music/music_result_draw.mp3", Player.PlayerState.DRAW);
        public final int colorId;
        public final Player.PlayerState state;
        public final String music;

        private Outcome(int colorId, String music, Player.PlayerState state) {
            this.colorId = colorId;
            this.music = music;
            this.state = state;
        }
    }
    private WrappedLabel titleLabel;
    /**
     * Column holding the result content.
     */
    protected Sprite2 group;
    protected String title;
    protected String subtitle;
    /**
     * Starts empty so initComponents can format it even when no message was assigned.
     */
    protected String message = "";
    protected SingleLineLabel resultText;
    protected final Outcome result;
    public final Game game;
    protected boolean showExtras;
    private DownloadRequest<ImageTexture> downloadTask;
    private Sprite2 rootGroup;
    private ColorFillSprite fader;
    private LabeledButton homeButton;
    /**
     * Animation phase from 0 to 4, where 4 means the final state is showing. load and buildLayout
     * check it so that a rebuild keeps the finished state instead of replaying the flash.
     */
    private int animStep;
    private WrappedLabel headerLabel;
    private Sprite2 infoGroup;
    private MapRatingScene mapPanel;
    private GiftClaimScene actionPanel;
    private LabeledButton publishCheckbox;
    private LabeledButton okButton;
    private FinishedGameInteractionDialogScene interactionDialog;
    LabeledButton likeButton;
    private LabeledButton dislikeButton;
    private List<SingleLineLabel> summaryLabels = new ArrayList<SingleLineLabel>();
    private Sprite2 raceBadge;
    private ProfileBarScene listener;
    public FittedImageSprite background;
    private Viewport viewport;
    public GlyphRenderer titleFont;
    private ListScene gameInfoScreen;
    /**
     * Image paths set by loadBackground and read by startDownload, which picks one of them by
     * orientation.
     */
    private String portraitBackground = "";
    private String landscapeBackground = "";

    public GameResultScene(Game game, Outcome result) {
        this.game = game;
        this.result = result;
    }

    /**
     * Subclasses may override this. finishAnimation puts the returned button on layer 3.
     */
    protected LabeledButton createHomeButton() {
        LabeledButton backButton = ui.createBackButton((Scene) this, (InputHandler) null);
        backButton.setKeyCode(8);
        backButton.setActionListener(new ExitAction(this));
        return backButton;
    }

    private void updateAnimation() {
        // A new step begins only when no alpha animation is running. Steps 1 to 3 each start an
        // animation, so each step waits for the previous one to end. A step-by-step trace: step 1
        // tints the fader with the result color, step 2 runs a second alpha animation, step 3
        // reveals the content over black, and step 4 settles the final layers.
        if (!fader.alpha.isAnimating()) {
            if (animStep == 4) {
                return; // nothing to do
            }
            animStep++;
            switch (animStep) {
                case 1: // flash in the result color
                    fader.color.set(result.colorId);
                    fader.alpha.animate(255, 1, 300);
                    break;
                case 2:
                    fader.alpha.animate(1, 0, 200);
                    break;
                case 3:  // show the content over a dark fader
                    resources.playSound("sfx/race1_kill.wav");
                    addLayerAt(2, rootGroup);
                    fader.color.set(0);
                    fader.alpha.animate(0, 160, 300);
                    break;
                case 4:  // everything visible
                    finishAnimation();
            }
        }
        // Any input skips straight to the final state. The sound is played here only if step 3,
        // which also plays it, has not run yet, so it is heard once.
        if (isAnyInputPressed()) {
            if (animStep < 3) {
                resources.playSound("sfx/race1_kill.wav");
            }
            finishAnimation();
        }
    }

    /**
     * Layers 2 and 3 sit above the background (0) and fader (1) that buildLayout adds. The fader
     * ends black at alpha 160, which is also the target that step 3 animates toward.
     */
    protected void finishAnimation() {
        addLayerAt(2, rootGroup);
        addLayerAt(3, homeButton);
        fader.color.set(0);
        fader.alpha.set(160);
        animStep = 4;
    }

    /**
     * Prompts the user to rate the app, if certain conditions are met.
     */
    final void promptRating() {
        // Only victories prompt, and only in builds that ask for ratings. For example, with 10
        // wins stored and 14 now, the difference is 4 and nothing happens. At 15 wins, 15 is
        // stored and the next prompt needs 20.
        if (result == Outcome.VICTORY && BuildConfig.askForRating) {
            BasePlayer player = UiFactory.getCanvas().loggedPlayer;
            int wins = player.wonStandard + player.wonTimed;
            int lastCheckedWins = SavedValues.loadDefaultInt(wins);
            if ((wins - lastCheckedWins) < 5) {
                return; // fewer than 5 new wins since the last check
            }
            // The count is stored before the platform and flag checks. A prompt suppressed by
            // those checks therefore still restarts the five-win count.
            SavedValues.saveDefaultInt(wins);
            if (GameCanvas.isIOS() && AppContext.get().getPlatformFacade().isRatingBlocked()) {
                return;
            }
            if (SavedValues.loadBoolean((byte) 31)) {
                return;
            }
            SceneManager.pushScene(new AskToRateDialogScene());
        }
    }

    private void createInteractionDialog() {
        interactionDialog = new FinishedGameInteractionDialogScene(game);
        // The dialog is loaded here so that buildLayout can read canRematch and its buttons.
        interactionDialog.load();
    }

    private void createLikeButtons() {
        // like button
        likeButton = ui.createTextButton(this, 144, "Like us", new OpenWebsiteAction(this));
        // The like button is highlighted and its alpha pulses, so it stands out next to the
        // dislike button.
        ui.setHighlighted(likeButton, true);
        likeButton.alpha.pulse(192, 255, 1000);
        // dislike button
        dislikeButton = ui.createIconTextButton(this, 69, null, new DismissAction(this));
    }

    private LabeledButton createOkButton() {
        return ui.createIconButton(this, 9, getText(978),
                new GiftAction(this));
    }

    private void buildSummary() {
        GamePlayer[] players = game.gamePlayers;
        String summary;
        // A two-player game gives three lines: text 704, styled text 706, and the two race
        // characters joined by " vs ". Any other player count gives only styled text 704.
        if (players.length == 2) {
            Race p1Race = players[0].race;
            Race p2Race = players[1].race;
            summary = ui.getText(704) + "\n" + ui.getStyledText(706) + "\n" + p1Race.getChar() + " vs " + p2Race.getChar();
        } else {
            summary = ui.getStyledText(704);
        }
        // Each line becomes its own left-justified label, because a SingleLineLabel holds a single
        // line.
        String[] lines = summary.split("\n");
        for (String line : lines) {
            SingleLineLabel label = ui.createTextLabel(MarkupBuilder.formatDefault(line));
            label.withJustify(Alignment.LEFT);
            summaryLabels.add(label);
        }
        // The large text size applies only while the map panel is built; resetTextSize restores
        // the previous size afterwards.
        ui.lastSizeMode = TextSize.LARGE;
        // minimap panel
        mapPanel = new MapRatingScene(this);
        mapPanel.rateKey = game.id;
        // The map is set, and the rating buttons pulse, only for players allowed to rate the
        // author. For anyone else the panel keeps just its rating key.
        if (canRateAuthor()) {
            mapPanel.setMap(game.getMap());
            mapPanel.positiveButton.alpha.pulse(255, 150, 400);
            mapPanel.negativeButton.alpha.pulse(255, 150, 450);
        }
        ui.resetTextSize();
    }

    private void initComponents() {
        background = new FittedImageSprite();
        background.name = "";
        listener = new ProfileBarScene(this);
        fader = new ColorFillSprite(0);
        // The fader's size is bound to the scene's dynamic size, so it keeps covering the screen
        // when the size changes.
        fader.alpha.set(192);
        fader.width.bind(dynamicWidth);
        fader.height.bind(dynamicHeight);
        homeButton = createHomeButton();

        String text;
        // The title font must already be loaded; load() calls loadTitleFont before initComponents.
        GlyphRenderer font = titleFont;
        MarkupBuilder ms = gameState;
        // gameState is a shared builder. Resetting it drops any leftover text before the subtitle
        // is written at double scale.
        ms.reset();
        ms.setTextScale(2);
        ms.appendString(subtitle);
        ms.setTextScale(1);
        text = ms.toString();

        headerLabel = new WrappedLabel(font, text);
        headerLabel.setHeightCalculation(LineHeightMode.Physical);
        titleLabel = createTitleLabel(title);

        resultText = ui.createTextLabel(MarkupBuilder.formatDefault(message));
        // Horizontal padding of one space width goes on the second and fourth padding sides.
        resultText.padding.set(0f, ui.spaceWidth, 0f, ui.spaceWidth);
        resultText.withJustify(Alignment.LEFT);

        Game game = this.game;
        // All of these panels must exist before buildLayout runs. The like-button check also reads
        // actionPanel.canClaim().
        actionPanel = new GiftClaimScene(this, game);
        gameInfoScreen = GameScreenBuilder.createGameInfoScreen(this, game);
        infoGroup = GameScreenBuilder.createHistoryPanel(this, game);
        publishCheckbox = ui.createCheckbox(this, getText(227));
        okButton = createOkButton();

        // The race badge takes its race from the active player, while getPlayerRace reads the
        // current-turn player.
        GamePlayer currentTurnPlayer = game.getActivePlayer();
        raceBadge = GameScreenBuilder.createFlagPanel(currentTurnPlayer.race);
        createInteractionDialog();
        createLikeButtons();
        buildSummary();
    }

    private String getMusic() {
        return result.music;
    }

    /**
     * Returns Race.Invalid unless the current-turn player is valid and has a player attached. With
     * Invalid, loadBackground falls to its default branch.
     */
    private Race getPlayerRace() {
        Race race = Race.Invalid;
        GamePlayer currentTurnPlayer = game.getCurrentTurnPlayer();
        if (currentTurnPlayer.isValid() && currentTurnPlayer.player != null) {
            race = currentTurnPlayer.race;
        }
        return race;
    }

    private void startDownload() {
        // A download starts only when the orientation has changed. The previous request is passed
        // along with the new path.
        if (isOrientationChanged()) {
            String bgImage = SceneManager.get().isPortrait() ? portraitBackground : landscapeBackground;
            downloadTask = UiFactory.downloadImage(bgImage, background, downloadTask);
        }
    }

    /**
     * Sharing a map needs four things: a live or campaign game, a user-made map, a map that is
     * either unrestricted or a scenario, and no existing rating for this game.
     */
    private boolean canShareMap() {
        return (game.isLiveGame() || game.isCampaign())
                && game.getMap().info.userMap && (!game.isRestricted() || game.getMap().getType() == GameMap.MapType.SCENARIO)
                && !RateUserMapScene.hasRating(game);
    }

    /**
     * All of these must hold: a live victory, saved flag 22 unset, at least 10 total wins, and no
     * gift waiting to be claimed.
     */
    private boolean shouldShowLikeButtons() {
        return game.isLiveGame() && result == Outcome.VICTORY
                && !SavedValues.loadBoolean((byte) 22)
                && canvas.loggedPlayer.totalWon() >= 10
                && !actionPanel.canClaim();
    }

    /**
     * The map's author cannot rate their own map, and a player without feature 16 cannot rate
     * either.
     */
    private boolean canRateAuthor() {
        if (canvas.loggedPlayer.id == game.board.getAuthor().id) {
            return false;
        }
        if (!canvas.loggedPlayer.hasFeature(16L)) {
            return false;
        }
        return true;
    }

    private void buildLayout() {
        Sprite2 child, row;
        LayoutBase rowLayout;
        // rootGroup fills the scene and holds the optional profile bar plus the viewport that
        // scrolls the content column.
        ColumnLayout rootLayout = new ColumnLayout();
        rootGroup = new Sprite2(rootLayout);
        rootGroup.policyHeight = rootGroup.policyWidth = SizeSource.FILL;

        // The column spaces its children by half a line height and anchors them to the left.
        float spaceWidth = ui.halfLineHeight;
        rootLayout = new ColumnLayout(spaceWidth);
        rootLayout.setAnchorX(Alignment.LEFT);
        group = new Sprite2(rootLayout);
        group.policyWidth = SizeSource.FILL;
        group.layoutWeightX = 1f;
        group.addSpacer(1);
        group.addChild(headerLabel);
        // attachOrRemove adds the child when the condition is true and leaves it out otherwise.
        // Here the title label is shown only for live or single-player games.
        group.attachOrRemove(titleLabel, game.isLiveGame() || game.isSinglePlayerMode());
        group.addChild(resultText);

        boolean showGiftSinglePlayer = game.isTutorial() && result == Outcome.VICTORY
                && canvas.loggedPlayer.missionIndex == game.missionState.index
                && AppContext.get().getPlatformFacade().hasExtendedFeatures();
        // The gift is granted for a tutorial victory on the logged player's current mission, on
        // platforms with extended features. Otherwise the panel is only set up.
        if (showGiftSinglePlayer) {
            actionPanel.grantGift();
        } else {
            actionPanel.setup();
        }
        actionPanel.setup();
        group.attachOrRemove(actionPanel, game.isLiveGame() || showGiftSinglePlayer);

        // A rematch row takes priority, so the like and dislike row appears only when no rematch
        // is offered.
        if (interactionDialog.canRematch) {
            rowLayout = new LinearLayout(ui.spaceWidth);
            rowLayout.setAnchorY(Alignment.LEFT);
            row = new Sprite2(rowLayout);
            row.addChild(interactionDialog.primaryButton);
            row.addChild(interactionDialog.closeButton);
            group.addChild(row);
        } else if (shouldShowLikeButtons()) {
            rowLayout = new LinearLayout(ui.spaceWidth);
            rowLayout.setAnchorY(Alignment.LEFT);
            row = new Sprite2(rowLayout);
            row.addChild(likeButton);
            row.addChild(dislikeButton);
            group.addChild(row);
        }
        group.addChild(ui.createSeparator());
        // The summary labels and map panel appear only when the map can be shared, and they are
        // closed off by their own separator.
        boolean allowMapRating = canShareMap();
        if (allowMapRating) {
            for (SingleLineLabel label : summaryLabels) {
                group.addChild(label);
            }
            group.addChild(mapPanel);
            group.addChild(ui.createSeparator());
        }
        if (game.isSinglePlayerMode()) {
            if (showExtras) {
                child = GameScreenBuilder.createObjectivesPanel(this, game);
                group.addChild(child);
            }
            // The replay button is offered only when updateCounter is above 0.
            if (game.updateCounter > 0) {
                LabeledButton button = UiFactory.getInstance().createIconButton(this, 93, ui.getText(1923), new ReplayGameListener(this, this));
                ui.setHighlighted(button, true);
                group.addChild(button);
            }
        } else {
            group.addChild(gameInfoScreen);
            group.addSpacer(1);
        }
        group.attachOrRemove(infoGroup, game.isLiveGame() || !game.isSinglePlayerMode());
        boolean showRematchButton = game.isLiveGame() && game.isDuel()
                && !game.isCurrentPlayerInvalid() && !game.isRestricted();
        // Because && binds tighter than ||, the flag is hidden in two cases: during tutorial
        // missions 0 and 1, or on any platform without extended features.
        boolean hideRaceFlag = game.isTutorial() && game.missionState.index < 2
                || !AppContext.get().getPlatformFacade().hasExtendedFeatures();
        group.attachOrRemove(raceBadge, !hideRaceFlag);
        group.attachOrRemove(okButton, showRematchButton);
        group.attachOrRemove(publishCheckbox, game.isLiveGame());
        group.addSpacer(ui.getFooterHeight());
        viewport = ui.createViewport();
        viewport.padding.set(0, 0, 0, 0);
        viewport.addChild(group);
        // The profile bar is attached for live games and for single-player victories.
        boolean listenToProfileChanges = game.isLiveGame()
                || game.isSinglePlayerMode() && result.equals(Outcome.VICTORY);
        rootGroup.attachOrRemove(listener, listenToProfileChanges);
        rootGroup.addChild(viewport);
        // The background and fader take layers 0 and 1 right away. The content layers are added by
        // the animation.
        addLayerAt(0, background);
        addLayerAt(1, fader);

        // restore the final state if the animation already finished
        if (animStep == 4) {
            finishAnimation();
        }
    }

    private void loadBackground() {
        // A draw in a team match or tournament uses title screens. They are half size when the
        // larger screen side is at most 1024; for example, 768x1024 gives 1024 and the half
        // images, while 1080x1920 gives the full ones. Any other draw uses the draw images.
        if (result == Outcome.DRAW) {
            Game game = this.game;
            if (game.teamMatch || game.tournamentId != 0) {
                float dimension = Math.max(SceneManager.getWidth(), SceneManager.getHeight());
                if (dimension <= 1024) {
                    setBackgrounds("title_screens/title_portrait_half.jpg",
                            "title_screens/title_landscape_half.jpg");
                } else {
                    setBackgrounds("title_screens/title_portrait.jpg",
                            "title_screens/title_landscape.jpg");
                }
            } else {
                setBackgrounds("result_screens/hd/draw_portrait.jpg",
                        "result_screens/hd/draw_landscape.jpg");
            }
            return;
        } else if (result == Outcome.VICTORY
                && game.isTutorial() && game.missionState.index + 1 == 7) {
            setBackgrounds("title_screens/2vs2_portrait.jpg", "title_screens/2vs2_landscape.jpg");
            return;
        }
        // Ordinals 2 and 3 have their own image sets. Any other ordinal, including the one for
        // Race.Invalid, falls to default and uses the race1 set.
        switch (getPlayerRace().ordinal()) {
            default:
                if (result == Outcome.VICTORY) {
                    if (game.teamMatch) {
                        setBackgrounds("result_screens/hd/race1_victory_portrait_team.jpg",
                                "result_screens/hd/race1_victory_landscape_team.jpg");
                    } else {
                        setBackgrounds("result_screens/hd/race1_victory_portrait.jpg",
                                "result_screens/hd/race1_victory_landscape.jpg");
                    }
                } else if (game.teamMatch) {
                    setBackgrounds("result_screens/hd/race1_defeat_portrait_team.jpg",
                            "result_screens/hd/race1_defeat_landscape_team.jpg");
                } else {
                    setBackgrounds("result_screens/hd/race1_defeat_portrait.jpg",
                            "result_screens/hd/race1_defeat_landscape.jpg");
                }
                break;
            case 2:
                if (result == Outcome.VICTORY) {
                    if (game.teamMatch) {
                        setBackgrounds("result_screens/hd/race2_victory_portrait.jpg",
                                "result_screens/hd/race2_victory_landscape.jpg");
                    } else {
                        setBackgrounds("result_screens/hd/race2_victory_portrait.jpg",
                                "result_screens/hd/race2_victory_landscape.jpg");
                    }
                } else if (game.teamMatch) {
                    setBackgrounds("result_screens/hd/race2_defeat_portrait.jpg",
                            "result_screens/hd/race2_defeat_landscape.jpg");
                } else {
                    setBackgrounds("result_screens/hd/race2_defeat_portrait.jpg",
                            "result_screens/hd/race2_defeat_landscape.jpg");
                }
                break;
            case 3:
                if (result == Outcome.VICTORY) {
                    if (game.teamMatch) {
                        setBackgrounds("result_screens/hd/race3_victory_portrait.jpg",
                                "result_screens/hd/race3_victory_landscape.jpg");
                    } else {
                        setBackgrounds("result_screens/hd/race3_victory_portrait.jpg",
                                "result_screens/hd/race3_victory_landscape.jpg");
                    }
                } else if (game.teamMatch) {
                    setBackgrounds("result_screens/hd/race3_defeat_portrait.jpg",
                            "result_screens/hd/race3_defeat_landscape.jpg");
                } else {
                    setBackgrounds("result_screens/hd/race3_defeat_portrait.jpg",
                            "result_screens/hd/race3_defeat_landscape.jpg");
                }
                break;
        }
    }

    private void loadTitleFont() {
        // The font is built only once per load. unloadResources sets it back to null, so the next
        // load rebuilds it with the current result's tint at 90% alpha.
        if (titleFont == null) {
            titleFont = ResourceLoader.loadWrappedDefinition("fonts/title_result_screen.rsc");
            titleFont.setRgb(ColorUtils.applyAlpha(result.state.getColor(), .9f));
            titleFont.setUpperCaseForced(true);
            titleFont.setAccentRemoved(true);
        }
    }

    private void resetAnimation() {
        // Hides the fader and restarts the sequence from step 1 on the next update.
        animStep = 0;
        fader.alpha.set(0);
    }

    @Override
    public void layout() {
        // always check if a different image must be downloaded
        startDownload();
        // In landscape the top inset is applied to the second and fourth padding sides. In
        // portrait it is applied only to the top, and only while the game's status panel exists
        // and is visible.
        if (SceneManager.get().isLandscape()) {
            viewport.padding.set(0, ui.topInset, 0, ui.topInset);
        } else {
            Sprite2 panel = game.statusPanel;
            // leave room at the top while the status panel is visible
            float top = (panel == null || !panel.visible.get()) ? 0.f : ui.topInset;
            viewport.padding.set(top, 0, 0, 0);
        }
        super.layout();
    }

    @Override
    public void load() {
        // The order matters. The font must exist before initComponents builds the header, the
        // background paths must be set before layout() calls startDownload, and every widget must
        // exist before buildLayout.
        super.load();
        AppContext.get().getAudioManager().loadSound("sfx/race1_kill.wav");
        loadTitleFont();
        loadBackground();
        resources.playMusic(getMusic());
        resources.preload(ui.getMenuResources());
        initComponents();
        buildLayout();
        // A scene already at step 4 keeps its finished look instead of replaying the flash.
        if (animStep != 4) {
            resetAnimation();
        }
        unloadCallback = new GameResultTask(this);
    }

    @Override
    public void unload() {
        super.unload();
        unloadResources();
    }

    private void unloadResources() {
        // Dropping these and cancelling any pending download means a later load() starts from
        // scratch.
        titleFont = null;
        background = null;
        DownloadRequest<ImageTexture> dl = downloadTask;
        if (dl != null) {
            canvas.downloadManager.cancel(dl, "unload");
        }
    }

    public static WrappedLabel createTitleLabel(String text) {
        GlyphRenderer f = UiFactory.getInstance().headingFont;
        MarkupBuilder ms = new MarkupBuilder();
        // Applies color section 128, 0 to the text padded with en spaces on both sides, then
        // closes the section so the color does not spill past the label.
        ms.reset();
        ms.appendColor(128, 0);
        ms.appendChar('\u2002'); // en space
        ms.appendString(text);
        ms.appendChar('\u2002'); // en space
        ms.closeOpenSection();
        text = ms.toString();
        return new WrappedLabel(f, text);
    }

    @Override
    public ProfileBarScene getProfileBar() {
        return listener;
    }

    @Override
    public Game getScreen() {
        return game;
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        updateAnimation();
    }

    final void exit() {
        // The scene is discarded first. For live games, exit then queues the next game's load
        // request if one was asked for, and opens the chat when the publish checkbox is ticked.
        discard();
        if (game.isLiveGame()) {
            if (game.nextPlayableGameRequested) {
                GameLauncher.buildLoadRequest(game);
            }
            if (publishCheckbox.isSelected()) {
                new OpenChatCommand(game).execute();
            }
        }
    }

    private void setBackgrounds(String portraitBg, String landscapeBg) {
        // Only the paths are stored here; the images are fetched by startDownload during layout().
        this.portraitBackground = portraitBg;
        this.landscapeBackground = landscapeBg;
    }
}
