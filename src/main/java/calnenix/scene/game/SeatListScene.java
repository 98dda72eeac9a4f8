/*
 * Shows a game's seats as a list backed by a GameEventList, with each seat drawn by a
 * PlayerSeatRow. Cells are reused, so a row's structure is fixed by the game's state when the row
 * is created: which labels, invite button and race picker exist. onLayoutChanged then binds the
 * row to its seat and fills in texts and positions. Server commands started from a row report back
 * through listener or task objects that can lead to a refresh of the games scene, the canvas and
 * this list's model.
 */
package calnenix.scene.game;

import app.CanvasGraphics;
import app.platform.TextInputDialog;
import app.anim.GlyphRenderer;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.SelectionOverlay;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.account.GameRefreshRequest;
import calnenix.net.command.SeatStateCommand;
import calnenix.net.command.UnitActionCommand;
import calnenix.action.ReplayController;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player.PlayerState;
import calnenix.game.session.PlayerInfo;
import calnenix.scene.game.selector.dialog.SelectPlayerSeatForGameDialogScene;
import calnenix.scene.game.setup.UnitSetPanel;
import calnenix.scene.player.PlayerListBase;

/**
 * Lists the seats of a game.
 */
public class SeatListScene extends PlayerListBase {

    static GamePlayer lastSeat;

    private final Scene parentScene;
    private final Game game;
    /**
     * Opacity given to row separators; it is read only when a row is built.
     */
    private float dimFactor = 1.0f;
    final TextInputDialog.DialogCallback seatListener;
    final GameEventList seatList;

    public SeatListScene(Scene parentScene, Game game) {
        this.parentScene = parentScene;
        this.game = game;
        setAlignment(Alignment.START);
        this.seatListener = new TurnReportCallback(this, parentScene, game);
        this.seatList = new GameEventList(game);
        this.seatList.addObserver(new PlayerClickListener(this, game));
        // Items of this model reach rows as boundItem and are cast to GamePlayer.
        setModel(seatList);
    }

    /**
     * A seat is invitable only if all of these hold: the game has not started, the seat is local
     * and not allied, the logged player is not active, the match has no team setup, and the map
     * slot at the seat's position is unlocked.
     */
    boolean canInviteSeat(GamePlayer seat) {
        return game.isNotStarted() && !seat.isAllied()
                && seat.isLocalPlayer()
                && !game.isLoggedPlayerActive()
                && !game.isTeamMatchWithTeams()
                && !game.getMap().settings.slots[seat.position].locked;
    }

    /**
     * Null-safe: a null seat and a seat with no player both count as unoccupied.
     */
    boolean isSeatOccupied(GamePlayer seat) {
        return seat != null && seat.player != null;
    }

    /**
     * Affects only rows built afterwards, because reused cells keep the separator opacity set in
     * their constructor; true gives 0.4.
     */
    public void setDimmed(boolean dim) {
        this.dimFactor = dim ? 0.4f : 1.0f;
    }

    public GameEventList getSeatList() {
        return seatList;
    }

    @Override
    public Sprite2 createCell(Sprite2 previousCell, int rowIndex, Object rowData) {
        // Returns any previous cell as it is; seat content is filled in by onLayoutChanged, not
        // here.
        return previousCell == null ? new PlayerSeatRow() : previousCell;
    }

    class PlayerSeatRow extends StyledSprite {

        GamePlayer seat;
        private final GlyphRenderer font;
        /**
         * Private to the row and shared by every text helper below; each helper resets it and
         * returns a String.
         */
        private final MarkupBuilder textBuilder;
        private final Sprite2 separator;
        private final SingleLineLabel nameLabel;
        private final SingleLineLabel stateLabel;
        private final LabeledButton actionButton;
        private final SingleLineLabel rankLabel;
        private final SingleLineLabel noteLabel;
        private final LabeledButton inviteButton;
        private final StyledSprite rowPanel;
        private final UnitSetPanel positionPicker;

        public PlayerSeatRow() {
            gameContext.styleSelection(getSelectionOverlay());
            font = gameContext.listFont;
            textBuilder = new MarkupBuilder();
            separator = gameContext.createSeparator();
            separator.setOpacity(dimFactor);
            nameLabel = new SingleLineLabel(font, "");
            nameLabel.layoutWeightX = 0.0f;
            stateLabel = new SingleLineLabel(font, "");
            actionButton = gameContext.createTextButton(parentScene, new ActionAdapter(this, SeatListScene.this));
            rankLabel = new SingleLineLabel(font, "");
            noteLabel = new SingleLineLabel(font, "");
            inviteButton = gameContext.createButton(parentScene, 69);
            inviteButton.setOpacity(0.75f);
            inviteButton.setClickListener(new RemovePlayerAction(this, SeatListScene.this));

            rowPanel = new StyledSprite();
            LayoutBase layout = new LinearLayout();
            layout.setAnchorY(Alignment.CENTER);
            rowPanel.setLayout(layout);
            // Rows are at least two font lines tall, e.g. 40 for a font 20 high.
            rowPanel.getLayout().minHeight = font.getHeight() * 2.0f;
            rowPanel.padding.set(0.0f, 0.0f, 0.0f, 0.0f);
            rowPanel.policyWidth = SizeSource.PARENT;
            rowPanel.policyHeight = SizeSource.CONTENT;
            rowPanel.addChild(nameLabel);
            rowPanel.addChild(stateLabel);
            // The rating and note columns exist only for live and suspended games, and this choice
            // is made once, here.
            rowPanel.attachOrRemove(rankLabel, game.isLiveGame());
            rowPanel.attachOrRemove(noteLabel, game.suspended);
            if (game.isNotStarted()) {
                rowPanel.addChild(inviteButton);
            }
            rowPanel.setSpacing(24);
            
            // Rows react to clicks only in live-mode or suspended games.
            if (game.playMode.isLiveGame() || game.suspended) {
                rowPanel.setClickListener(new ItemSelectAction(this, SeatListScene.this));
            }
            
            setLayout(new ColumnLayout());
            policyWidth = SizeSource.PARENT;
            policyHeight = SizeSource.CONTENT;
            // The race picker exists only if the game had not started when the row was built;
            // otherwise positionPicker is null, and onLayoutChanged touches it only under the same
            // check.
            if (game.isNotStarted()) {
                positionPicker = new UnitSetPanel(parentScene, game.availableRaces);
                positionPicker.setMode(game.playMode);
                positionPicker.setColorEnabled(true);
                positionPicker.setPadding(game.board.getTheme());
                positionPicker.padding.bottom = gameContext.spacing;
                positionPicker.addSpeciesListener(new RaceChangeListener(this));
            } else {
                positionPicker = null;
            }
            addChild(separator);
            addChild(rowPanel);
            if (game.isNotStarted()) {
                addChild(positionPicker);
            }
        }

        /**
         * Asks the server to refresh the game; RefreshListener then calls refresh() whatever the
         * outcome.
         */
        final void performRequest() {
            ServerCommand refresh = new GameRefreshRequest(game);
            refresh.addListener(new RefreshListener(this));
            refresh.execute();
        }

        /**
         * Pushes a seat chooser for the bound seat; the choice comes back through
         * SeatChoiceListener.
         */
        final void showSeatSelectDialog() {
            SelectPlayerSeatForGameDialogScene dialog;
            dialog = new SelectPlayerSeatForGameDialogScene(seat, new SeatChoiceListener(this));
            SceneManager.pushScene(dialog);
        }

        /**
         * Returns the seat's account id, or 0 for an empty seat. An empty seat is expected only
         * for bots; any other empty seat logs an error.
         */
        private int getPlayerAccountId() {
            PlayerInfo rival;
            int accountId;
            if ((rival = seat.player) == null) {
                accountId = 0;
                if (seat.seat != GamePlayer.Seat.BOT) {
                    System.err.println("ERROR: Unexpected non BOT for seat when player was null");
                }
            } else {
                accountId = rival.id;
            }
            return accountId;
        }

        /**
         * Sends a unit action for this seat's game and position with that account id (0 for an
         * empty seat), with RefreshTask as its callback.
         */
        final void showBotSeatDialog() {
            ServerCommand challenge;
            int accountId = getPlayerAccountId();
            challenge = new UnitActionCommand(seat.game, seat.position, accountId);
            challenge.addCallback(new RefreshTask(this));
            challenge.showOrSend();
        }

        /**
         * Order: the current games scene updates first, then the canvas scene, then this list's
         * model.
         */
        final void refresh() {
            CalneNixCanvas canvas = UiFactory.getInstance().canvas;
            canvas.currentGamesScene.onUpdate();
            canvas.refreshScene();
            SeatListScene.this.refreshModel();
        }

        /**
         * Builds the seat's status markup; an invalid seat gives an empty string.
         */
        private String buildStatusText(GamePlayer seat) {
            if (seat.isValid()) {
                textBuilder.reset();

                Game g = seat.game;
                // In a running game outside full replay, a seat that is not PLAYING is "damaged"
                // and its text is wrapped in '━' … '┅'. The current player's text goes inside a
                // highlight section that is closed at the end.
                boolean damaged = g.isPlaying() && (seat.state != PlayerState.PLAYING) && g.playback.mode != ReplayController.ReplayMode.FULL_REPLAY;
                boolean active = g.isPlaying() && seat == g.getCurrentPlayer();
                if (damaged) {
                    textBuilder.appendChar('━');
                }
                if (active) {
                    textBuilder.appendHighlight();
                }
                // skipSymbols stays true for empty and pending seats, so they never get a state
                // suffix.
                boolean skipSymbols = true;
                if (seat.player == null) {
                    // Empty seats show text 165 if open and 239 otherwise. Only an open seat on a
                    // locked slot gets the unit sprite first.
                    if (seat.seat == GamePlayer.Seat.OPEN && g.getMap().settings.slots[seat.position].locked) {
                        textBuilder.appendUnitSprite(seat);
                    }
                    textBuilder.appendString(SeatListScene.this.getText(seat.seat == GamePlayer.Seat.OPEN ? 165 : 239));
                } else if (g.isNotStarted() && !seat.isAllied() && seat.state == PlayerState.PENDING) {
                    if (g.getMap().settings.slots[seat.position].locked) {
                        textBuilder.appendUnitSprite(seat);
                    }
                    textBuilder.appendString("(?)");
                    textBuilder.appendChar(' ');
                } else {
                    if (!canInviteSeat(seat)) {
                        textBuilder.appendUnitSprite(seat);
                    }
                    skipSymbols = false;
                }
                // b aliases textBuilder; setting it to null below removes only the state suffix.
                MarkupBuilder b = textBuilder;
                if (seat.player != null) {
                    if (g.playMode.isLiveGame()) {
                        textBuilder.appendPlayerFlagChar(seat.player, '\u1400');
                    }
                    b.appendPlayerFull(seat.player);
                }
                if ((g.isFinished() || g.isPlaying())
                        && !skipSymbols && g.playback.mode != ReplayController.ReplayMode.FULL_REPLAY) {
                    PlayerState state = seat.state;

                    // The suffix is kept for removed, surrendered or defeated seats. It is also
                    // kept for a win in a non-team match on a map of more than two players. In
                    // turn-based multiplayer games, it is kept for a seat that is not playing or
                    // is to move. E.g. a playing seat in a game that is not turn-based gets none.
                    if (!(state == PlayerState.REMOVED || state == PlayerState.SURRENDERED || state == PlayerState.DEFEATED)) {
                        if (!(state == PlayerState.WON && !g.teamMatch && g.getMap().playerCount > 2)) {
                            if (!(g.isTurnBased()
                                    && !g.isSinglePlayerMode()
                                    && (seat.state != PlayerState.PLAYING || seat == g.getCurrentPlayer()))) {
                                b = null;
                            }
                        }
                    }

                    if (b != null) {
                        b.appendChar(' ');
                        b.appendString(seat.state.getLabel());
                    }
                }
                // Closing in reverse order of opening keeps the highlight inside the damaged
                // markers.
                if (active) {
                    textBuilder.closeOpenSection();
                }
                if (damaged) {
                    textBuilder.appendChar('┅');
                }
                return textBuilder.toString();
            } else {
                return "";
            }
        }

        /**
         * Name column markup: a U+2001 space, then the seat's position number in playing team
         * matches, then the player's flag.
         */
        private String buildNameText(GamePlayer seat) {
            if (seat.isValid()) {
                textBuilder.reset();
                textBuilder.appendChar('\u2001');
                if (game.isPlaying() && game.teamMatch) {
                    textBuilder.appendPositionNumber(seat);
                }
                textBuilder.appendFlag(seat.player);
                return textBuilder.toString();
            } else {
                return "";
            }
        }

        /**
         * Requests the seat's state from the server, with RefreshViewsTask as the callback.
         */
        void showPlayerDialog(GamePlayer seat) {
            ServerCommand get;
            get = new SeatStateCommand(seat);
            get.addCallback(new RefreshViewsTask(this));
            get.showOrSend();
        }

        /**
         * Needs seat to be bound by onLayoutChanged first.
         */
        public void refreshStatus() {
            actionButton.setText(buildStatusText(seat));
        }

        /**
         * In finished live games, this also selects the row's index (tag) in the seat list and
         * asks for a relayout; otherwise it returns false.
         */
        @Override
        public boolean childrenNeedLayout() {
            boolean shouldRelayout = false;

            if (game.isFinished() && game.playMode.isLiveGame()) {
                seatList.setSelectedIndex(tag);
                shouldRelayout = true;
            }

            return shouldRelayout;
        }

        /**
         * Fixed width budget for the state column, independent of the row's real inner width.
         */
        private static final int SEAT_LIST_MAX_LAYOUT_WIDTH = 960;

        @Override
        public void onLayoutChanged() {
            setFocusable(game.isFinished());

            // Binding comes first, because every step below reads seat.
            this.seat = (GamePlayer) boundItem;

            float leftColumnWidth;
            float maxWidth = getInnerWidth();
            float spaceWidth = font.getCharAdvance(' ');
            float ratingWidth = font.measureString("9999 (+99)");

            boolean loggedTurn = game.isLoggedPlayerTurn();
            boolean invitePlayer;
            // The assignment inside the condition leaves invitePlayer false when any of the first
            // checks fails. Otherwise, it also needs an occupied or friend seat and a game without
            // teams.
            if (invitePlayer = game.isNotStarted() && !(seat.player == null)
                    && loggedTurn && !seat.isAllied()) {
                invitePlayer &= seat.seat == GamePlayer.Seat.OCCUPIED || seat.seat == GamePlayer.Seat.FRIEND;
                invitePlayer &= !game.hasTeams();
            }

            if (game.isNotStarted()) {
                inviteButton.visible.set(invitePlayer);
                boolean invitable = canInviteSeat(seat);
                // The picker is attached only for invitable seats with more than one species to
                // choose from.
                attachOrRemove(positionPicker, invitable && positionPicker.getSpeciesCount() > 1);
                if (invitable) {
                    SelectionOverlay effects = getSelectionOverlay();
                    effects.setSelected(false);
                    effects.setFocused(false);
                    // Writes the picker's species into the seat as its race. Then it aligns the
                    // picker with the board theme and the seat's position before rebuilding the
                    // preview.
                    seat.race = positionPicker.getSelectedSpecies();
                    positionPicker.setPadding(game.board.getTheme());
                    positionPicker.setRoundIndex(seat.position);
                    positionPicker.rebuildPreview();
                }
            }

            // Don't display an action label for non-interactive players.
            boolean opaqueActionButton = loggedTurn
                    && game.isNotStarted()
                    && !seat.isAllied()
                    && !game.isTeamMatchWithTeams();
            // Exactly one of actionButton and stateLabel sits after nameLabel; the descendant
            // checks stop a swap from running twice.
            if (opaqueActionButton) {
                if (stateLabel.isDescendantOf(rowPanel)) {
                    stateLabel.removeFromParent();
                    rowPanel.insertChildAfter(actionButton, nameLabel);
                }
            } else if (actionButton.isDescendantOf(rowPanel)) {
                actionButton.removeFromParent();
                rowPanel.insertChildAfter(stateLabel, nameLabel);
            }

            nameLabel.setTextWithWidth(buildNameText(seat), 0);

            // Example: name 200, space 8, rating 100 in a live game, no invite button: 960 − 200 −
            // 8 − 100 − 0 − 24 = 628.
            leftColumnWidth = SEAT_LIST_MAX_LAYOUT_WIDTH
                    - nameLabel.width.getValue() - spaceWidth
                    - (game.isLiveGame() || game.suspended ? ratingWidth : 0)
                    - (invitePlayer ? inviteButton.width.getValue() : 0)
                    - 24;

            // With an inner width of 1000, the state column starts at (1000 − 628 − 8 − 100) / 2 =
            // 132.
            stateLabel.xProp.setValue((maxWidth - leftColumnWidth - spaceWidth - ratingWidth) / 2.0f);
            stateLabel.width.setValue(leftColumnWidth);

            // Before the start and after the end, the name gains a 1-based position, e.g. position
            // 0 gives "P1". The width above was measured without it.
            if ((game.state == Game.GameState.NOT_STARTED) || (game.state == Game.GameState.FINISHED)) {
                String positionLabel = "P" + (seat.position + 1);
                nameLabel.setTextWithWidth(buildNameText(seat) + positionLabel, 0);
            }
            stateLabel.setText(buildStatusText(seat));
            // Pending reserved seats pulse the action button's alpha between 0x3c and 0xa0. The
            // animating check stops each layout from restarting the pulse. All other seats are set
            // back to 255.
            if (seat != null && seat.state == PlayerState.PENDING && seat.seat.isReserved()) {
                if (!actionButton.alpha.isAnimating()) {
                    actionButton.alpha.pulse(0x3c, 0xa0, 1500);
                }
            } else {
                actionButton.alpha.set(255);
            }
            // Both widgets carry the same text, so whichever is attached shows it.
            actionButton.setText(stateLabel.getText());

            // The rating and note labels share the slot after the state column; the width of the
            // one this game does not use is 0.
            rankLabel.xProp.setValue(stateLabel.xProp.getValue() + stateLabel.width.getValue() + spaceWidth);
            noteLabel.xProp.setValue(stateLabel.xProp.getValue() + stateLabel.width.getValue() + spaceWidth);
            rankLabel.width.setValue(game.isLiveGame() ? ratingWidth : 0);
            noteLabel.width.setValue(!game.suspended ? 0 : ratingWidth);

            String gameScoreLabel = buildRatingText(seat);
            // The marker prefix is added only to non-empty text, so an empty score leaves the
            // label blank.
            if (gameScoreLabel.length() > 0) {
                gameScoreLabel = "\u2855 " + buildRatingText(seat);
            }
            String noteText = buildNoteText(seat);
            if (noteText.length() > 0) {
                noteText = "\u2855 " + buildNoteText(seat);
            }

            rankLabel.setText(gameScoreLabel);
            noteLabel.setText(noteText);
            rankLabel.setTextAlignment(Alignment.END);
            noteLabel.setTextAlignment(Alignment.END);
        }

        public String buildRatingText(GamePlayer seat) {
            MarkupBuilder builder = textBuilder;
            builder.reset();
            if (!seat.game.isTeamMatchWithTeams()) {
                builder.appendScore(seat);
            }
            return builder.toString();
        }

        @Override
        protected void drawContent(CanvasGraphics g, float absX, float absY) {
            // font is the shared list font, so the logical-width flag is restored after drawing
            // and other users of the font are not affected.
            boolean oldLogicalWidth = font.isLogicalWidthUsed();
            font.setLogicalWidthUsed(true);
            super.drawContent(g, absX, absY);
            font.setLogicalWidthUsed(oldLogicalWidth);
        }

        /**
         * Note text: the seat's rank followed by a marker character, and only for suspended games.
         */
        public String buildNoteText(GamePlayer seat) {
            MarkupBuilder builder = textBuilder;
            builder.reset();
            if (seat.game.suspended) {
                builder.add(seat.rank);
                builder.appendChar('\u281c');
            }
            return builder.toString();
        }
    }
}
