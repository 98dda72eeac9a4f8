/*
 * A status bar for the in-game scene. It shows a scrolling line of text about the unit or tile
 * under the cursor, the turn or result status, a turn countdown and a move count; in full replays
 * it shows turn and move counters with two buttons instead. load() builds the child widgets once
 * and adds this bar and its PlayerStatsPanel as scene layers, and unload() reverses that;
 * update(delta) then drives the timer blink, the icon of the player whose turn it is, the counters
 * and the status label on every tick. The text getters write into the shared CalneNixCanvas.sb,
 * and some return that builder itself, so one result must be used before the next getter runs. The
 * layout depends on orientation: landscape, or a zero top inset, gives a single band height with
 * centred children; other cases give a band 1.75 times as tall with children anchored at the
 * start. ScrollingLabelBar clips its label and scrolls it when it is too wide, and
 * AnimatedLabelBar also draws a trailing copy while the scroll runs.
 */
package calnenix.game.ui;

import java.util.ArrayList;
import java.util.HashSet;

import app.CanvasGraphics;
import app.util.text.StringUtils;
import app.anim.AnimPlayer;
import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.anim.NinePatchLayout;
import app.anim.Point;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.LineHeightMode;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import tbs.util.ObjectPool;
import calnenix.CalneNixCanvas;
import calnenix.action.ReplayController.ReplayMode;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Team;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.GamePlayerStats;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.TimeFormatter;
import calnenix.game.ui.fow.FOWSelectionDialogScene;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.ingame.unitbuilder.UnitSummaryPanel;
import calnenix.audio.CountryBadge;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;

/**
 * Its children exist only after load(); until then the text setters do nothing, while update()
 * dereferences toggleButton and statusLabel directly.
 */
public class GameInfoBar extends BackgroundWidget {

    /**
     * Replaced in refreshActivePlayerIcon whenever the turn position changes.
     */
    private DrawableSprite iconPanel; // Panel for player icon
    /**
     * Receives all info text through setInfoText; null before buildLayout, which is why the text
     * setters check it.
     */
    private ScrollingLabelBar scroller; // Scrolling info text area
    /**
     * Shows formatMoveCount, and is attached only while canShowStatus() holds.
     */
    private LabelPanel statusLabel;
    private LabelPanel timerLabel; // Timer area
    /**
     * Attached by layout only when a player is logged in with unread items; its listener opens
     * messages.
     */
    private LabeledButton toggleButton;
    /**
     * Full-replay control; it opens the FOW selection dialog through FowSelectionListener.
     */
    LabeledButton nextButton;
    private LabeledButton prevButton;
    private LabelPanel turnLabel; // Turn number
    private LabelPanel moveLabel; // Move number
    /**
     * Makes load() and unload() run at most once each in turn; updateStatus does nothing while it
     * is false.
     */
    private boolean loaded;
    /**
     * Created in buildLayout with the background patch height; its y is bound to this bar's height
     * so it follows orientation changes.
     */
    PlayerStatsPanel miniMap; // MiniMap viewport
    /**
     * Reused by formatMoveCount, appendOwner and createUnitList, each of which resets it first, so
     * a result must be taken with toString before another of them runs.
     */
    private final MarkupBuilder textBuilder = new MarkupBuilder();
    /**
     * Starting at -1 makes the first tick differ from any non-negative turn position, so the first
     * update builds an icon.
     */
    private int lastPlayerIndex = -1;
    /**
     * Second of the last blitz countdown message, so each warning second is queued only once.
     */
    private int lastCountdownShown = 0;
    /**
     * Milliseconds the bar stays faded after the unit builder closes.
     */
    public int fadeTimer;

    final Game game;
    private final CalneNixCanvas canvas;
    private final UiFactory resources;
    private final GlyphRenderer font;

    /**
     * Only stores references; no widget is built here, so load() must run before update().
     */
    public GameInfoBar(Game game) {
        this.game = game;
        this.canvas = game.canvas;
        this.resources = UiFactory.getInstance();
        this.font = resources.defaultFont;
        setTypeNameFrom(game.inGameScene);
        setDebugTag("InfoBar");
    }

    final Gob getTurnIcon() {
        return resources.iconSheet.getGob(game.fow ? 175 : 176);
    }

    /**
     * True only for interactive rendering, outside a full replay, and while the game is not
     * finished.
     */
    private boolean canShowStatus() {
        return game.renderingMode.isInteractive() && game.playback.mode != ReplayMode.FULL_REPLAY && !game.isFinished();
    }

    /**
     * The listener on the dialog's player-list model gets this bar and the scene, so a selection
     * there can reach back to both.
     */
    final void showFowSelection() {
        FOWSelectionDialogScene scene = new FOWSelectionDialogScene(game, miniMap);
        scene.playerList.getModel().addListener(new SpectateSelectionListener(this, scene));
        SceneManager.pushScene(scene);
    }

    /**
     * Priority: a visible unit under the cursor, then the tile under the cursor; when the cursor
     * is invalid the text stays as it was. Both cases put the "(position) " prefix in front.
     */
    private void updateSelectionInfo() {
        BoardUnit cursorUnit = game.getCursorUnit();
        if (cursorUnit != null && cursorUnit.isVisible()) {
            String prefix = "(" + cursorUnit.position.toShortString() + ") ";
            setInfoText(prefix + getUnitDescription(cursorUnit));
            return;
        }
        if (game.cursor.isValid()) {
            Tile marker = game.getCellForCoord(game.cursor);
            // No tile at the cursor: live games show the player line, other games show whatever
            // the shared pool builder holds.
            if (marker == null) {
                setInfoBuilder(game.isLiveGame() ? getPlayerInfoText() : ObjectPool.sharedBuilder);
            } else {
                String prefix = "(" + marker.position.toShortString() + ") ";
                // Unexplored tiles get text key 175 instead of the attack text, so their owner and
                // terrain are not shown.
                if (game.visibility.isExplored(game.cursor)) {
                    setInfoText(prefix + getAttackText(marker));
                } else {
                    setInfoText(prefix + getText(175));
                }
            }
        }
    }

    /**
     * Runs every tick but does work only when positionInTurn changed since the last call.
     */
    private void refreshActivePlayerIcon() {
        if (lastPlayerIndex != game.positionInTurn) {
            lastPlayerIndex = game.positionInTurn;
            AnimPlayer newAnim = createUnitIcon(game.getCurrentPlayer().getColorIndex());
            Drawable oldAnim = iconPanel.getDrawable();
            // createUnitIcon returns null for races outside ordinals 1 to 3; the old drawable then
            // stays.
            if (newAnim != null && newAnim != oldAnim) {
                iconPanel.setDrawable(newAnim);
                iconPanel.getParent().revalidateLater();
                // The icon is stretched to the scroller's inner height so it matches the text
                // band.
                iconPanel.stretchTo(iconPanel.getDrawable().getWidth(), scroller.getInnerHeight());
            }
        }
    }

    /**
     * Builds every child once; layout() then decides which ones are attached.
     */
    private void buildLayout() {
        // Init background.
        NinePatchLayout background = resources.guiSheet.getFrame(33).getCollisionLayout();
        Sprite2 backgroundSprite = new NinePatchSprite(background);
        backgroundSprite.alpha.set(178);
        // Binding to the scene's dynamicWidth keeps the background spanning the scene after
        // resizes.
        backgroundSprite.width.bind(game.inGameScene.dynamicWidth);
        setBackground(backgroundSprite);
        policyWidth = SizeSource.FILL;
        // Player icon panel...
        iconPanel = new DrawableSprite(null);
        NinePatchLayout fowPanelPatch = resources.guiSheet.getFrame(50).getCollisionLayout();
        scroller = new AnimatedLabelBar();
        scroller.liveMode = (game.playback.mode != ReplayMode.FULL_REPLAY);
        timerLabel = new LabelPanel(font, "00:00:00");
        statusLabel = new LabelPanel(font, "");
        DrawableSprite turnIcon = new DrawableSprite(getTurnIcon());
        turnIcon.setCentered(true);
        miniMap = new PlayerStatsPanel(game, background.height);
        miniMap.yProp.bind(height);
        prevButton = resources.createButton(game.inGameScene, -1);
        // Both replay buttons are square, sized to the height of the panel patch that the label
        // panels use.
        prevButton.setSize(fowPanelPatch.height, fowPanelPatch.height);
        prevButton.setIconPicture(resources.iconSheet.getFrame(20));
        prevButton.setActionListener(new ToggleVisibilityListener(this));
        nextButton = resources.createButton(game.inGameScene, -1);
        nextButton.setSize(fowPanelPatch.height, fowPanelPatch.height);
        nextButton.setIcon(turnIcon);
        nextButton.setActionListener(new FowSelectionListener(this));
        turnLabel = new LabelPanel(font, "00");
        moveLabel = new LabelPanel(font, "00");
        toggleButton = resources.createButton(game.inGameScene, 26);
        toggleButton.height.setValue(fowPanelPatch.height);
        // Not pressable, yet an action listener is still set below.
        toggleButton.pressable = false;
        toggleButton.setActionListener(new OpenMessagesListener(this));
        // Layout all previous components.
        layout();
    }

    /**
     * Rebuilds the child list from scratch with removeAll, so repeated calls never duplicate
     * children; update() calls it again whenever the messages button's state changes.
     */
    private void layout() {
        // Example: with a band frame 40 high, this branch sets height 40, and the other branch
        // sets 40 * 1.75 = 70.
        if (SceneManager.get().isLandscape() || resources.topInset == 0) {
            float bandHeight = resources.guiSheet.getFrame(33).height;
            height.setValue(bandHeight);
            resetHeightLayout();
            LayoutBase layout = new LinearLayout(16);
            // In this branch the top inset is added to the 16-pixel padding on both padded sides.
            layout.padding.set(0, resources.topInset + 16, 0, resources.topInset + 16);
            layout.anchorY = Alignment.CENTER;
            layoutWeightX = 1.0f;
            setLayout(layout);
            removeAll();
            addChild(iconPanel);
            addChild(scroller);
            boolean canShowMeetings = canvas.isLoggedIn() && canvas.loggedPlayer.unreadCount > 0;
            attachOrRemove(toggleButton, canShowMeetings);
            // Full replays get the navigation buttons and the turn and move counters in place of
            // the status and timer labels.
            if (game.playback.mode == ReplayMode.FULL_REPLAY) {
                addChild(prevButton);
                addChild(nextButton);
                addChild(turnLabel);
                addChild(moveLabel);
            } else {
                attachOrRemove(statusLabel, canShowStatus());
                attachOrRemove(timerLabel, isLocalTurn());
            }
        } else {
            float bandHeight = resources.guiSheet.getFrame(33).height * 1.75F;
            height.setValue(bandHeight);
            resetHeightLayout();
            LayoutBase layout = new LinearLayout(16);
            layout.padding.set(0, 16.0F, 0, 16.0F);
            layout.anchorY = Alignment.START;
            layoutWeightX = 1.0f;
            setLayout(layout);
            removeAll();
            addChild(iconPanel);
            addChild(scroller);
            boolean canShowMeetings = canvas.isLoggedIn() && canvas.loggedPlayer.unreadCount > 0;
            attachOrRemove(toggleButton, canShowMeetings);
            if (game.playback.mode == ReplayMode.FULL_REPLAY) {
                addChild(prevButton);
                addChild(nextButton);
                addChild(turnLabel);
                addChild(moveLabel);
            } else {
                attachOrRemove(statusLabel, canShowStatus());
                attachOrRemove(timerLabel, isLocalTurn());
            }
        }
        // The parent must lay out again because the height and the set of children may both have
        // changed.
        invalidateParentLayout();
    }

    /**
     * Checks only that the play mode has a timer, that rendering is interactive and that the game
     * is unfinished; it does not check whose turn it is.
     */
    private boolean isLocalTurn() {
        return game.playMode.hasTimer() && game.renderingMode.isInteractive() && !game.isFinished();
    }

    /**
     * The race comes from the player at the current turn position, while the colour comes from the
     * caller. Only race ordinals 1 to 3 produce an animation; any other gives null.
     */
    private AnimPlayer createUnitIcon(int colorIndex) {
        AnimPlayer icon = null;
        int raceIndex = game.getPlayerAt(game.positionInTurn).race.ordinal();
        if (raceIndex >= 1 && raceIndex <= 3) {
            Race race = Race.values()[raceIndex];
            // Create animation.
            ScaledAnimation result = resources.createUnitAnimation(canvas.unitResources.getUnitType(raceIndex).id, colorIndex);
            result.shader = canvas.unitResources.getShader(result.getAnimSetInfo(), race, colorIndex);
            icon = result;
        }
        return icon;
    }

    /**
     * Advanced by update(delta). secondsLeft is reduced by the elapsed delta and flips blinkOn
     * each time it falls to zero: with a delta of 16 that takes 19 ticks (300 / 16 = 18.75).
     */
    private void updateTimer(int elapsedTime) {
        if (scroller == null) {
            return;
        }
        scroller.secondsLeft -= elapsedTime;
        if (scroller.secondsLeft <= 0) {
            scroller.secondsLeft = 300;
            scroller.blinkOn = !scroller.blinkOn;
        }
        if (isLocalTurn()) {
            // Remaining turn time.
            boolean showFlashing = false;
            // Cleared on every tick and set again below only while an expired turn is in its
            // blink-on phase.
            setActionListener(null);
            long millis = game.endTurnTime - System.currentTimeMillis();
            String timeText = "";
            boolean showText = true;
            // Expired turn: during the blink-on phase the overdue span is formatted for the
            // listener's message and the label shows marked-up text; during the off phase the text
            // stays empty but visible.
            if (game.isTurnTimeExpired()) {
                // Expired turn! Show expiration time.
                if (scroller.blinkOn) {
                    long overdue = Math.abs(System.currentTimeMillis() - game.endTurnTime);
                    TimeFormatter.appendTimeSpanShort(CalneNixCanvas.sb, overdue, true);
                    String msg = CalneNixCanvas.sb.toString();
                    // Show announcement...
                    if (getActionListener() == null) {
                        setActionListener(new LogMessageListener(this, msg));
                    }
                    timeText = "\u250e\u00ff\u606000:00:00";
                    showFlashing = true;
                }
                showText = true;
            } else {
                // Show remaining time.
                if (game.isMyTurn()) {
                    // Example: 58,000 ms left gives 58 seconds, which lies inside 55 to 60, so the
                    // text hides in every blink-off phase; in the 295 to 300 band it does the
                    // same.
                    int seconds = (int) millis / 1000;
                    if ((seconds >= 295 && seconds <= 300) || (seconds >= 55 && seconds <= 60)) {
                        showText = scroller.blinkOn;
                    }
                } else {
                    showText = true;
                }
                if (showText) {
                    TimeFormatter.appendTimeSpanShort(CalneNixCanvas.sb, millis, true);
                    timeText = CalneNixCanvas.sb.toString();
                }
            }
            int remainingSeconds = (int) millis / 1000;
            // Also true for an expired turn, whose negative millis give a negative second count,
            // so expired time gets the same markup wrap.
            if (remainingSeconds < 15) {
                timeText = "\u250e\u00ff\uff00" + timeText + "\u2511";
                HashSet<Integer> warnSet = new HashSet<>();
                warnSet.add(10);
                warnSet.add(5);
                warnSet.add(3);
                warnSet.add(1);
                // Blitz maps only: announce at 10, 5, 3 and 1 seconds, once each, through
                // lastCountdownShown.
                if (remainingSeconds != lastCountdownShown && game.getMap().isBlitz()) {
                    if (warnSet.contains(remainingSeconds)) {
                        lastCountdownShown = remainingSeconds;
                        MessageOverlay.enqueueTimed(getText(377) + " " + remainingSeconds, 2000);
                    }
                    // Nested under the changed-second check: at 150 ms the count is 0, which
                    // differs from the last announced 1, so the turn is ended. Once the mode is
                    // VIEW_ONLY the inner guard stops a second endTurnFlow.
                    if (millis < 200) {
                        if (game.getNavigationMode() != GameMap.AccessMode.VIEW_ONLY) {
                            game.actionController.cancelAction();
                            game.setNavigationMode(GameMap.AccessMode.VIEW_ONLY);
                            game.endTurnFlow();
                        }
                    }
                }
                showFlashing = true;
            }
            timerLabel.label.visible.set(showText);
            timerLabel.label.setText(timeText);
            // Apply blinking effect to attract attention
            timerLabel.label.alpha.set(showText ? (showFlashing ? 255 : 160) : 1);
        }
    }

    public String getTurnText(short playerIndex) {
        // Like the other text getters, this writes into the shared CalneNixCanvas.sb. A builder
        // returned by them is overwritten by the next such call, so use it first.
        StringBuilder currentTurnText = CalneNixCanvas.sb;
        currentTurnText.setLength(0);
        // In full replays the prefix and the turn label are left out, and in team matches the team
        // owner is added after the name.
        if (game.playback.mode != ReplayMode.FULL_REPLAY) {
            currentTurnText.append(getText(509));
        }
        GamePlayer p = game.getPlayerAt(playerIndex);
        if (p.isValid()) {
            if (game.playback.mode != ReplayMode.FULL_REPLAY) {
                currentTurnText.append(" - ").append(getText(302));
                // The round number appears only while the playback mode reports active.
                if (game.playback.mode.isActive()) {
                    currentTurnText.append(' ').append(game.round);
                }
                currentTurnText.append(':');
            }
            appendPlayer(currentTurnText, p);
            if (game.playback.mode == ReplayMode.FULL_REPLAY && game.teamMatch) {
                appendOwner(currentTurnText, p);
            }
        }
        return currentTurnText.toString();
    }

    /**
     * refreshLayout and layoutAll both just rerun layout().
     */
    public void refreshLayout() {
        layout();
    }

    public void layoutAll() {
        refreshLayout();
    }

    /**
     * The time left in the current turn, as the timer shows it; games without a timer show none.
     */
    public String formatTimeLeft(boolean includeSeconds) {
        // Uses the same condition as the timer label, so an empty string means no timer is shown.
        if (!isLocalTurn()) {
            return "";
        }
        TimeFormatter.appendTimeSpanShort(CalneNixCanvas.sb, game.endTurnTime - System.currentTimeMillis(), includeSeconds);
        return CalneNixCanvas.sb.toString();
    }

    public void showTextKey(int key) {
        setInfoText(getText(key));
    }

    public void setMoveNumber(int moveNumber) {
        // Only the replay counters exist as children, so other modes ignore this; update() passes
        // getTurnChanges() + 1, which makes the count one-based.
        if (game.playback.mode == ReplayMode.FULL_REPLAY) {
            moveLabel.label.setText("" + moveNumber);
        }
    }

    /**
     * Reverses load(). Resetting loaded lets a later load() build fresh widgets.
     */
    public void unload() {
        if (loaded) {
            loaded = false;
            miniMap.removeFromParent();
            hide();
        }
    }

    public void setTurnNumber(int turnNumber) {
        if (game.playback.mode == ReplayMode.FULL_REPLAY) {
            turnLabel.label.setText("" + turnNumber);
        }
    }

    /**
     * While the active player holds the current turn position the overlay's displayed count is
     * used, otherwise the player's rank; either is capped at 99999. Example: 7 is padded to width
     * 4 as "   7".
     */
    public String formatMoveCount(boolean useMask) {
        GamePlayer active = game.getActivePlayer();
        int count = Math.min(active.position == game.positionInTurn
                ? game.overlay.getDisplayedCount()
                : ((active.rank)),
                99999);
        textBuilder.reset();
        // The mask wraps the number in markup with appendIntPair(-1) before it and a closing char
        // after it.
        if (useMask) {
            textBuilder.appendChar('\u250f');
            textBuilder.appendIntPair(-1);
        }
        textBuilder.appendString(GlyphRenderer.formatIntPadded(count, 4, ' '));
        textBuilder.appendChar('\u281c');
        if (useMask) {
            textBuilder.appendChar('\u2511');
        }
        return textBuilder.toString();
    }

    // Adds the mini map and this bar as layers of the in-game scene.
    public void registerListeners() {
        // Called once from load() after buildLayout, because both widgets must already exist.
        game.inGameScene.addLayerAt(2, miniMap);
        game.inGameScene.addLayerAt(3, this);
    }

    /**
     * Example: maxTeamSize 4 and flags 1 replace "#" in template 563 with 3; once flags reach
     * maxTeamSize, key 564 is used instead.
     */
    public String getTurnCountText() {
        StringBuilder turnNumberText = CalneNixCanvas.sb;
        turnNumberText.setLength(0);
        turnNumberText.append(getText(562)).append(' ');
        byte numPopulatedTurns = game.getActivePlayer().flags;
        byte maxTeamSize = GameConstants.maxTeamSize;
        if (numPopulatedTurns < maxTeamSize) {
            turnNumberText.append(StringUtils.replace(getText(563), "#", String.valueOf(maxTeamSize - numPopulatedTurns)));
        } else {
            turnNumberText.append(getText(564));
        }
        return turnNumberText.toString();
    }

    public Point getStatusPosition() {
        // Valid only after buildLayout has created statusLabel.
        return statusLabel.getAbsoluteBounds();
    }

    public StringBuilder getTitleText() {
        // Returns the shared builder itself, so the next getter overwrites it.
        StringBuilder titleBuilder = CalneNixCanvas.sb;
        titleBuilder.setLength(0);
        titleBuilder.append(getText(102)).append("... ");
        titleBuilder.append(getText(423));
        return titleBuilder;
    }

    public StringBuilder getMapInfoText() {
        // Shows the map name, its turn limit and its scale, separated by dashes.
        GameMap map = game.board.map;
        StringBuilder b = CalneNixCanvas.sb;
        b.setLength(0);
        b.append(map.info.name).append(' ').append('-').append(' ');
        b.append(getText(296)).append(' ').append(map.turnLimit).append(' ');
        b.append('-').append(' ').append(getText(180)).append(' ');
        b.append(map.scale);
        return b;
    }

    public String getUnitInfoText() {
        StringBuilder unitInfoText = CalneNixCanvas.sb;
        unitInfoText.setLength(0);
        unitInfoText.append(getText(392));
        GamePlayer player = game.getActivePlayer();
        if (player.isValid()) {
            Race race = player.race;
            unitInfoText.append(' ');
            int color = (player.getColorIndex());
            // Masking with 0x7 keeps the low three bits, choosing one of eight consecutive keys
            // from 393: colour 10 gives 2, which gives key 395.
            unitInfoText.append(getText((color & 0x7) + 393));
            unitInfoText.append(' ').append(EmoticonTable.charForUnit(race, color)).append(' ').append('(').append(getText(race.getTextId())).append(')');
            unitInfoText.append('.').append(' ');
            // The player's rank replaces "#" in template 401.
            unitInfoText.append(StringUtils.replace(getText(401), "#", String.valueOf(player.rank)));
        }
        return unitInfoText.toString();
    }

    public StringBuilder getPlayerInfoText() {
        // Returns the shared builder; updateSelectionInfo converts it to a string at once through
        // setInfoBuilder.
        StringBuilder playerInfoText = CalneNixCanvas.sb;
        playerInfoText.setLength(0);
        playerInfoText.append(game.name).append(' ').append('-').append(' ');
        playerInfoText.append(getText(297)).append(' ').append(game.round);
        playerInfoText.append(' ').append('-').append(' ').append(getText(302)).append(':');
        appendPlayer(playerInfoText, game.getCurrentPlayer());
        return playerInfoText;
    }

    /**
     * A null builder clears the text.
     */
    public void setInfoBuilder(StringBuilder builder) {
        setInfoText(builder == null ? "" : builder.toString());
    }

    public PlayerStatsPanel getMiniMap() {
        return miniMap;
    }

    public String getText(int key) {
        return canvas.getText(key);
    }

    /**
     * flashing is set after setInfoBuilder because ScrollingLabelBar.setText clears it; the
     * reverse order would never blink.
     */
    public void flashBuilder(StringBuilder builder) {
        setInfoBuilder(builder);
        if (scroller != null) {
            scroller.flashing = true;
        }
    }

    public boolean isMiniMapVisible() {
        return miniMap != null && miniMap.visible.get();
    }

    /**
     * Drops all children; buildLayout recreates them on the next load().
     */
    public void hide() {
        setDragEnabled(false);
        removeFromParent();
        removeAll();
    }

    /**
     * Checked in order: the result of a finished game, then replay playback, then the player's own
     * turn. When none of them applies, the text is left unchanged.
     */
    public void updateStatus() {
        if (!loaded) {
            return;
        }
        // Finished game show winner.
        if (game.isFinished()) {
            GamePlayer winner;
            // Whose state is reported: player 0 in single player, the winner when spectating, and
            // otherwise the logged-in player, so the text is written from their side. An invalid
            // player falls through to the later checks.
            if (game.isSinglePlayer()) {
                winner = game.getPlayerAt(0);
            } else if (game.isSpectating()) {
                winner = game.getWinnerPlayer();
            } else {
                winner = game.getLoggedPlayer();
            }
            if (winner.isValid()) {
                setInfoText(getStatusText(winner.state, true));
                return;
            }
        }
        if (game.playback.mode.isActive()) {
            // A paused replay shows cursor info; a running one flashes the turn line of the mode
            // player.
            if (game.playback.paused) {
                // Show cursor status.
                updateSelectionInfo();
            } else {
                GamePlayer mp = game.playback.getModePlayer();
                if (mp.isValid()) { // Playing?
                    flashText(getTurnText(mp.position));
                }
            }
            return;
        }
        if (game.isMyTurn() && !game.isOwnTurn()) {
            // Nothing left to act on: key 546 replaces any action text.
            if (!game.hasActiveUnits() && !game.hasUnmetNeeds()) {
                setInfoText(getText(546));
                return;
            }
            // Show action status first.
            switch (game.actionController.getActionMode()) {
                case MOVE:
                    showTextKey(342);
                    break;
                case TELEPORT:
                    showTextKey(343);
                    break;
                case ATTACK:
                    showTextKey(344);
                    break;
                case TRANSFORM: {
                    BoardUnit cursorUnit = game.getCursorUnit();
                    if (cursorUnit != null) {
                        // Race ordinals 1 to 3 have their own texts; any other ordinal leaves the
                        // current text unchanged.
                        switch (cursorUnit.unit.race.ordinal()) {
                            case 1:
                                showTextKey(1884);
                                break;
                            case 2:
                                showTextKey(1809);
                                break;
                            case 3:
                                showTextKey(1691);
                                break;
                        }
                    } else {
                        setInfoText("");
                    }
                    break;
                }
                default:
                    updateSelectionInfo();
                    break;
            }
        }
    }

    /**
     * Sets the text only when it differs, so the label is not re-measured on every tick; zeroing
     * the width before resetWidthLayout makes it measure the new text from scratch.
     */
    public void updateStatusLabel() {
        if (canShowStatus()) {
            boolean showMask = false;
            String newText = formatMoveCount(showMask);
            WrappedLabel l = statusLabel.label;
            if (!l.getText().equals(newText)) {
                l.clearWidthDirty();
                l.width.setValue(0);
                l.setText(newText);
                l.resetWidthLayout();
                revalidateLater();
            }
        }
    }

    public void setInfoText(String str) {
        if (scroller != null) {
            scroller.setText(str);
        }
    }

    /**
     * Idempotent: a second call without an unload() in between does nothing.
     */
    public void load() {
        if (!loaded) {
            loaded = true;
            buildLayout();
            registerListeners();
        }
    }

    /**
     * Same order rule as flashBuilder: flashing must be set after setInfoText.
     */
    public void flashText(String str) {
        setInfoText(str);
        if (scroller != null) {
            scroller.flashing = true;
        }
    }

    /**
     * Returns null for an empty list. Example: three units use template 794 with "#" set to 3,
     * while a single unit uses key 793.
     */
    public Sprite2 createUnitList(ArrayList<BoardUnit> unitList) {
        if (unitList.size() == 0) {
            return null;
        }
        textBuilder.reset();
        textBuilder.appendChar('\u2002');
        textBuilder.appendString(unitList.size() == 1
                ? getText(793)
                : StringUtils.replace(getText(794), "#", "" + unitList.size()));
        textBuilder.appendChar(':');
        textBuilder.appendChar('\u2002');
        String title = textBuilder.toString();
        // Create panel.
        LayoutBase layout = new ColumnLayout(0);
        layout.anchorX = Alignment.CENTER;
        // A centred column holding the title label above a UnitSummaryPanel for the active
        // player's units.
        Sprite2 panel = new Sprite2(layout);
        panel.setPaddingValues(resources.lineHeight, resources.spaceWidth, resources.lineHeight, resources.spaceWidth);
        panel.addChild(resources.createLabel(title));
        panel.addChild(new UnitSummaryPanel(game.getActivePlayer(), unitList));
        return panel;
    }

    @Override
    public void update(int delta) {
        // Order per tick: timer, icon, counters, status label, and last the relayout check.
        super.update(delta);
        updateTimer(delta);
        refreshActivePlayerIcon();
        setTurnNumber(game.round);
        setMoveNumber(game.playback.getTurnChanges() + 1);
        updateStatusLabel();
        // gotConnected is true when the messages button is attached and the canvas is connected,
        // and isLoggedIn is true when unread items exist. Example: unread goes from 0 to 2 while
        // the button is detached, giving false vs true, so layout() runs and recomputes the
        // button.
        boolean gotConnected = toggleButton.getParent() != null && !canvas.disconnected;
        boolean isLoggedIn = canvas.loggedPlayer.unreadCount > 0;
        ProfileBarScene.updateRankBadge(toggleButton, (CountryBadge) null);
        if (gotConnected != isLoggedIn) {
            layout();
        }
    }

    /**
     * Shows the generic terrain line: key 292, a colon, then the terrain description.
     */
    private void appendStatus(Tile city, StringBuilder b) {
        b.append(getText(292));
        b.append(':');
        b.append(' ');
        b.append(city.terrain.description);
    }

    /**
     * An index of -1 means no owner, and nothing is appended.
     */
    public void appendPlayerInfo(StringBuilder b, int index) {
        if (index == -1) {
            return;
        }
        GamePlayer ap = game.getPlayerAt(index);
        if (game.isSpectating()) {
            // Spectators see the team owner only in team matches; players see an ally or enemy
            // label, chosen by whether the teamPos matches the active player's.
            if (game.teamMatch) {
                appendOwner(b, ap);
            }
        } else {
            GamePlayer inPlayer = game.getActivePlayer();
            boolean sameTeam = ap.teamPos == inPlayer.teamPos;
            // Style 0 shows the label bare, and any other style wraps it in parentheses.
            boolean showLetter = canvas.settings.teamLabelStyle == 0;
            int label = sameTeam ? 172 : 171;
            b.append(showLetter ? "" : "(").append(getText(label)).append(showLetter ? "" : ")");
        }
        if (game.isLiveGame()) {
            appendPlayer(b, ap);
        }
    }

    /**
     * Returns the attack text for a specified city to use as status.
     */
    public StringBuilder getAttackText(Tile city) {
        // Returns the shared builder. The ownership branches apply only to explored tiles whose
        // terrain canTransport; every other tile gets the plain terrain line.
        StringBuilder b = CalneNixCanvas.sb;
        b.setLength(0);
        GamePlayer ip = game.getActivePlayer();
        if (city.terrain.canTransport && game.visibility.isExplored(city.position)) {
            // On the active player's turn their own tile shows key 174; an unowned tile shows key
            // 173 unless spectating.
            if (ip.isValid() && (city.owner == ip.position) && game.isMyTurn()) {
                b.append(getText(174));
            } else if (city.owner == -1 && !game.isSpectating()) {
                b.append(getText(173));
            } else {
                if (city.owner != -1) {
                    appendPlayerInfo(b, city.owner);
                    b.append(' ');
                    b.append(city.terrain.description);
                } else {
                    appendStatus(city, b);
                }
            }
        } else {
            appendStatus(city, b);
        }
        return b;
    }

    /**
     * Append the current status of the specified unit.
     */
    public void appendUnitStatus(StringBuilder b, BoardUnit u, String separator) {
        // Only the first matching condition is appended, in this order. separator is used only by
        // the capturing, plague and remaining-actions texts, because appendTag adds its own
        // leading space.
        if (u.isCapturing()) {
            b.append(separator).append(getText(298));
        } else if (u.isEmpRecharging()) {
            appendTag(b, (short) u.empRecharging, getText(301), getText(193));
        } else if (u.isUvRecharging()) {
            appendTag(b, (short) u.uvRecharging, getText(301), getText(194));
        } else if (u.isEmpAffected()) {
            appendTag(b, (short) u.empAffected, getText(1834), null);
        } else if (u.isTeleportCooldown()) {
            appendTag(b, (short) u.teleportCooldown, getText(300), null);
        } else if (u.isTeleportRecharging()) {
            appendTag(b, (short) u.teleportRecharging, getText(301), null);
        } else if (u.plagueInfected) {
            b.append(separator).append(getText(1680));
        } else if (u.owner == game.getActivePlayer().position && game.isMyTurn()) {
            // Remaining actions are shown only for the active player's own units during their
            // turn.
            b.append(separator).append(getText(299)).append(": ").append(u.getRemainingActions());
        }
    }

    /**
     * Appends the owner of the specified player's team.
     */
    public void appendOwner(StringBuilder b, GamePlayer p) {
        // A space goes in only when b already has text. Without a Team, the raw teamPos number is
        // shown.
        Team ip = game.getTeam(p.teamPos);
        if (b.length() > 0) {
            b.append(' ');
        }
        b.append('(').append(getText(504));
        if (ip != null) {
            b.append(':');
            // Overwrites textBuilder, so this must not run while another method is still building
            // a string in it.
            MarkupBuilder sb = this.textBuilder;
            sb.reset();
            sb.appendEntrant(ip);
            b.append(sb);
        } else {
            b.append(' ').append(p.teamPos);
        }
        b.append(")");
    }

    /**
     * The loser is the next position modulo the player count: winner 1 of 2 gives 0. Stats appear
     * only in live games with active playback and when both stats objects are present.
     */
    private void appendTurnDetail(StringBuilder b, GamePlayer winner) {
        appendPlayer(b, winner);
        if (game.isLiveGame() && game.playback.mode.isActive()) {
            GamePlayerStats wpstats = winner.gamePlayerStats;
            GamePlayer loser = game.getPlayerAt((winner.position + 1) % game.gamePlayers.length);
            GamePlayerStats lpstats = loser.gamePlayerStats;
            if (winner.isValid() && wpstats != null && lpstats != null) {
                b.append('\u2002');
                appendStats(b, wpstats, lpstats);
                appendVersus(b, winner, loser);
            }
        }
    }

    /**
     * Appends the veteran points of the specified unit.
     */
    public void appendHealth(StringBuilder b, BoardUnit u, String separator) {
        // The gate reads the veteranPoints field, while the shown value comes from
        // getVeteranPoints().
        if (u.veteranPoints > 0) {
            b.append(separator);
            String label = getText(1404);
            int points, thres;
            points = u.getVeteranPoints();
            // Above rank 1 the threshold doubles: a threshold of 50 at rank 2 shows "/100".
            thres = u.getVeteranThreshold() * (u.getRank() > 1 ? 2 : 1);
            b.append(label).append(": ").append(points).append('/').append(thres);
        }
    }

    public StringBuilder getUnitDescription(BoardUnit u) {
        // Built from owner info, localized unit name, the custom name if non-empty, status, then
        // veteran points. Returns the shared builder.
        StringBuilder b = CalneNixCanvas.sb;
        b.setLength(0);
        appendPlayerInfo(b, u.owner);
        b.append(' ').append(u.unit.getLocalizedName());
        if (!u.name.equals("")) {
            b.append(' ').append(u.name);
        }
        appendUnitStatus(b, u, " ");
        appendHealth(b, u, " - ");
        return b;
    }

    /**
     * Example: prefix P, suffix S and value 2 give " P S (2 <key 302>)"; with a null suffix, the "
     * S" part is omitted.
     */
    private void appendTag(StringBuilder b, short value, String prefix, String suffix) {
        b.append(' ').append(prefix);
        if (suffix != null) {
            b.append(' ').append(suffix);
        }
        b.append(' ').append('(').append(value).append(' ').append(getText(302)).append(')');
    }

    public String getStatusText(Player.PlayerState state, boolean appendPlay) {
        String s;
        // In a full replay with appendPlay and a valid winner, the winner line replaces the text
        // for the given state.
        if (game.playback.mode == ReplayMode.FULL_REPLAY && appendPlay) {
            GamePlayer winner = game.getWinnerPlayer();
            if (winner.isValid()) {
                StringBuilder b = CalneNixCanvas.sb;
                b.setLength(0);
                b.append(getText(512)).append(':');
                appendTurnDetail(b, winner);
                return b.toString();
            }
        }
        // Chosen by ordinal; ordinals not listed fall to key 532.
        switch (state.ordinal()) {
            case 6:
                if (game.teamMatch) {
                    s = getText(207);
                } else {
                    s = getText(203);
                    // In non-team games, a piece character for the current turn player is added
                    // when the play mode shows pieces.
                    if (game.playMode.showsPlayerPiece() && (game.getCurrentTurnPlayer() != GamePlayer.INVALID)) {
                        s += " " + EmoticonTable.charForPiece(game.getCurrentTurnPlayer());
                    }
                }
                break;
            case 5:
                s = getText(202);
                break;
            case 4:
                s = getText(205);
                break;
            case 3:
                s = getText(206);
                break;
            case 2:
                if (game.teamMatch) {
                    if (!game.isFinished()) {
                        // An unfinished game substitutes the current turn player's start position
                        // for "#".
                        int playerNumber = game.getCurrentTurnPlayer().startPos;
                        s = StringUtils.replace(getText(208), "#", "" + playerNumber);
                    } else {
                        s = getText(210);
                    }
                } else {
                    if (!game.isFinished()) {
                        int playerNumber = game.getCurrentTurnPlayer().startPos;
                        s = StringUtils.replace(getText(209), "#", "" + playerNumber);
                    } else {
                        s = getText(204);
                    }
                }
                break;
            default:
                s = getText(532);
                break;
        }
        return s;
    }

    /**
     * The loser's rank is added only in two-player non-team games.
     */
    private void appendVersus(StringBuilder b, GamePlayer winner, GamePlayer loser) {
        b.append(winner.rank).append('\u281c');
        if (!game.teamMatch && game.gamePlayers.length == 2) {
            b.append('\u2004');
            b.append("vs");
            b.append('\u2004');
            b.append(loser.rank).append('\u281c');
        }
    }

    private void appendStats(StringBuilder b, GamePlayerStats wpstats, GamePlayerStats lpstats) {
        // Nothing is appended unless some kill cost is above zero.
        boolean visible = false;
        if ((wpstats.getCostUnitsKilled() > 0)
                || (wpstats.getCostUnitsKilled() > 0)
                || (lpstats.getCostUnitsKilled() > 0)
                || (lpstats.getCostUnitsKilled() > 0)) {
            visible = true;
        }
        if (!visible) {
            return;
        }
        b.append('\u2502').append('\u281b').append('\u2505');
        b.append(wpstats.getCostUnitsKilled());
        b.append('(').append(wpstats.getNumUnitsKilled()).append(')');
        // The loser's stats follow only in two-player non-team games.
        if (!game.teamMatch && game.gamePlayers.length == 2) {
            b.append('\u2004');
            b.append("vs");
            b.append('\u2004');
            b.append('\u2502').append('\u281b').append('\u2505');
            b.append(lpstats.getCostUnitsKilled());
            b.append('(').append(lpstats.getNumUnitsKilled()).append(')');
            b.append('\u2002');
        }
    }

    public void appendPlayer(StringBuilder b, GamePlayer ap) {
        // A slot without a Player appends nothing; the country character is added only in live
        // games.
        if (ap.player == null) {
            return;
        }
        if (game.isLiveGame()) {
            b.append(' ').append(EmoticonTable.charForName(ap.player.country));
        }
        b.append(' ').append(ap.player.name);
    }

    /**
     * While the label scrolls, a second copy is drawn after it, offset by the label width plus
     * 160: the same gap that the scroll target in onUpdate subtracts.
     */
    public static class AnimatedLabelBar extends ScrollingLabelBar {

        @Override
        protected void drawContent(CanvasGraphics g, float originX, float originY) {
            super.drawContent(g, originX, originY);
            // Scroll long texts...
            if (label.visible.get() && label.xProp.isAnimating()) {
                // Save current clip before drawing.
                float cx = g.getClipLeft();
                float cy = g.getClipBottom();
                float cw = g.getClipWidth();
                float ch = g.getClipHeight();
                // Set context
                float ax = getScreenX();
                float ay = getScreenY();
                Point bounds = getAbsoluteBounds();
                g.setClip(bounds.x, bounds.y, getInnerWidth(), getInnerHeight());
                label.draw(g, originX + ax + label.width.get() + 10 * 16, originY + ay);
                // Restore default context
                g.setClip(cx, cy, cw, ch);
            }
        }

    }

    public static class ScrollingLabelBar extends NinePatchSprite {
        /**
         * Blink countdown driven by the outer updateTimer in delta units; it is reset to 300 and
         * flips blinkOn at each zero.
         */
        private int secondsLeft;
        /**
         * Blinking happens only when this is true; buildLayout sets it for anything other than a
         * full replay.
         */
        private boolean liveMode;
        /**
         * Set by flashText and flashBuilder, and cleared by every setText.
         */
        private boolean flashing;
        private boolean blinkOn;
        /**
         * Tells onUpdate to restart the scroll position for new text.
         */
        private boolean textChanged;
        private final UiFactory resources = UiFactory.getInstance();
        public final WrappedLabel label;

        /**
         * Height is taken from the same nine-patch frame used by LabelPanel, and the bar takes the
         * spare horizontal weight.
         */
        public ScrollingLabelBar() {
            super(UiFactory.getInstance().guiSheet.getFrame(50).getCollisionLayout());
            height.setValue(patch.height);
            resetHeightLayout();
            layoutWeightX = 1.0f;
            label = new WrappedLabel(resources.smallFont, "");
            label.alpha.set(160);
        }

        /**
         * Null becomes empty. Only a real change marks the text as changed, but flashing is
         * cleared on every call.
         */
        public void setText(String text) {
            if (text == null) {
                text = "";
            }
            if (!label.getText().equals(text)) {
                // Words changed flag, to change drawing behavior...
                textChanged = true;
                // Update text
                label.setText(text);
            }
            // Stop blinking if flashing is set.
            flashing = false;
        }

        /**
         * Blinks only when flashing in live mode. New text starts at x 16.2, not 16, so the branch
         * below sees a value other than 16 and first eases back to 16 over 2000 ms before
         * scrolling.
         */
        @Override
        protected void onUpdate(int delta) {
            super.onUpdate(delta);
            // Toggle label visibility.
            boolean tmpVisible = true;
            if (flashing && liveMode) {
                tmpVisible = blinkOn;
            }
            label.visible.set(tmpVisible);
            if (textChanged) {
                textChanged = false;
                label.xProp.setValue(16.2f);
            }
            // Text is scrollable when it is wider than the bar minus 16; fitting text is pinned at
            // x 16.
            float textWidth = label.width.getValue();
            boolean tmpScrollable = width.getValue() - 16 < textWidth;
            if (!tmpScrollable) {
                label.xProp.setValue(16.0f);
            } else if (!label.xProp.isAnimating()) {
                if (label.xProp.getValue() != 16) { // Set initial.
                    label.xProp.setValue(16 + 0.2f);
                    label.xProp.animateTo(16, 2000);
                } else {
                    // Scroll the whole text out of view.
                    int speed = 160; // 160 Pxl/sec
                    // Example: text 480 wide starting at 16 gives 1000 * 496 / 160 = 3100 ms,
                    // animating to -480 - 160 + 16 = -624. When it stops, x is no longer 16, so
                    // the pause-and-restart runs again.
                    int duration = (int) (1000f * (textWidth + label.xProp.getValue()) / speed);
                    label.xProp.animateTo(-textWidth - 10 * 16 + 16, duration);
                }
            }
            label.update(delta);
        }

        @Override
        protected void drawContent(CanvasGraphics g, float originX, float originY) {
            super.drawContent(g, originX, originY);
            if (label.visible.get()) {
                // Save current clip before drawing.
                float cx = g.getClipLeft();
                float cy = g.getClipBottom();
                float cw = g.getClipWidth();
                float ch = g.getClipHeight();
                // Set context
                float ax = getScreenX();
                float ay = getScreenY();
                Point bounds = getAbsoluteBounds();
                // Clipped to the bar's inner area so scrolled text stays inside it; the old clip
                // is restored after drawing.
                g.setClip(bounds.x, bounds.y, getInnerWidth(), getInnerHeight());
                label.draw(g, originX + ax, originY + ay);
                // Restore default context
                g.setClip(cx, cy, cw, ch);
            }
        }
    }

    /**
     * Fixed-height text panel: its padding and height come from nine-patch frame 50, and the
     * label's width is computed from the initial text.
     */
    public static class LabelPanel extends BackgroundWidget {

        private final UiFactory resources = UiFactory.getInstance();
        public final WrappedLabel label;

        public LabelPanel(GlyphRenderer font, String initText) {
            super(new LinearLayout());
            NinePatchLayout patchLayout = resources.guiSheet.getFrame(50).getCollisionLayout();
            label = new WrappedLabel(font, "");
            label.padding.set(0, 16.0F, 0, 16.0F);
            label.setText(initText);
            label.setAlignment(Alignment.START);
            label.resetWidthLayout();
            label.setHeightCalculation(LineHeightMode.Maximum);
            label.resetHeightLayout();
            setPadding(patchLayout.content);
            height.setValue(patchLayout.height);
            resetHeightLayout();
            addChild(label);
        }
    }

    /**
     * refresh, invalidate and refreshObjectives just rerun updateStatus.
     */
    public void refresh() {
        updateStatus();
    }

    public void invalidate() {
        updateStatus();
    }

    public void refreshObjectives() {
        updateStatus();
    }

    /**
     * Credits or the turn changed: the counters and the status are shown anew, once the bar is
     * built (a game opened mid-turn executes its saved actions before its scene loads).
     */
    public void reset() {
        // statusLabel exists only after load(), hence the guard; updateStatus checks loaded
        // itself.
        if (loaded) {
            updateStatusLabel();
        }
        updateStatus();
    }

    /**
     * describe and describeState are the same pass-through to getStatusText.
     */
    public String describe(Player.PlayerState state, boolean appendPlay) {
        return getStatusText(state, appendPlay);
    }

    public String describeState(Player.PlayerState state, boolean appendPlay) {
        return getStatusText(state, appendPlay);
    }

    public void setMessage(String text) {
        setInfoText(text);
    }

    /**
     * This and the methods after it forward to createUnitList, appendUnitStatus, appendHealth and
     * appendPlayer unchanged.
     */
    public Sprite2 createUnitOverview(ArrayList<BoardUnit> unitList) {
        return createUnitList(unitList);
    }

    public void appendUnitWarnings(StringBuilder b, BoardUnit u, String separator) {
        appendUnitStatus(b, u, separator);
    }

    public void appendUnitStats(StringBuilder b, BoardUnit u, String separator) {
        appendHealth(b, u, separator);
    }

    public void appendPlayerName(StringBuilder b, GamePlayer p) {
        appendPlayer(b, p);
    }
}
