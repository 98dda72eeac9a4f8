/*
 * Shows tournaments as a scrollable list split into sections by state, each section led by a
 * header entry. The constructor groups the tournaments by state, dropping hidden states unless the
 * logged player holds either of two rights, sorts each group, then flattens the groups into one
 * model with a synthetic header before each non-empty group. Cells are recycled
 * TournamentInfoSprite instances: onLayoutChanged binds the item and renders either a title line
 * for a header or a date badge, six text rows and, while registration is open, a register button.
 * Each tournament cell also streams a background image, drawn half-transparent and slowly
 * scrolled, and releases it in updateChildrenReverse. Register, unregister and team choices all
 * end in a TournamentPlayerCommand sent to the server.
 */
package calnenix.scene.tournament;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import config.BuildConfig;
import app.anim.GlyphRenderer;
import app.anim.NinePatchLayout;
import app.CanvasGraphics;
import app.GameCanvas;
import app.ImageTexture;
import app.input.PointerEvent;
import app.collections.DateUtil;
import app.util.text.StringUtils;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.IntProperty;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spring;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.command.CommandListener;
import calnenix.command.MessageListener;
import calnenix.command.ServerCommand;
import calnenix.net.team.PlayerTeamsRequest;
import calnenix.tournament.request.TournamentPlayerCommand;
import calnenix.audio.DownloadRequest;
import calnenix.audio.UiFactory;
import calnenix.game.ui.Shader;
import calnenix.game.session.Player;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.LabeledButtonScene;
import calnenix.scene.player.PlayerListBase;
import calnenix.scene.team.TeamBasedActionDialogScene;
import calnenix.scene.tournament.Tournament.TournamentState;
import calnenix.scene.tournament.Tournament.TournamentType;

public class TournamentListScene extends PlayerListBase {

    public static int sequence = 0;
    /**
     * Flat model rows: header entries with id -1 interleaved with real tournaments; cells look up
     * their neighbours in it by index.
     */
    ArrayListSpriteModel<Tournament> tournamentList;
    private final Scene parentScene;
    /**
     * Scene-wide builder shared by every cell, used only for the inline open-slots fragment in
     * buildRegistrationText; it is reset before each use, so its contents are only valid right
     * after that call.
     */
    private final MarkupBuilder textBuilder = new MarkupBuilder();


    /**
     * The entries are copied into tournamentList once, so later changes to the passed ArrayList do
     * not reach the view.
     */
    public TournamentListScene(Scene parentScene, ArrayList<Tournament> list) {
        this.parentScene = parentScene;
        //--- initialise layout
        setPadding(gameContext.getListPadding());

        //--- initialise properties
        setCellAlignment(Alignment.CENTER);
        setToggleSelection(true);
        tournamentList = new ArrayListSpriteModel<>();
        fillList(groupByState(list));
        tournamentList.addObserver(new TournamentSelectionListener(this));
        setModel(tournamentList);
    }


    /**
     * Returns a LinkedHashMap in TournamentState declaration order. Every state the player may see
     * gets a list, even an empty one, which fillList then skips. A tournament whose state is
     * hidden for this player lands in no group and is left out of the view. The whole input is
     * scanned once per state.
     */
    private Map<TournamentState, List<Tournament>> groupByState(ArrayList<Tournament> list) {
        Map<TournamentState, List<Tournament>> map = new LinkedHashMap<>();
        for (TournamentState state : TournamentState.values()) {
            // hidden states are only listed for players with the matching rights
            if (state.visible || canvas.loggedPlayer.hasRights(17592186044416L) || canvas.loggedPlayer.hasRights(65536L)) {
                List<Tournament> group = map.get(state);
                if (group == null) {
                    group = new ArrayList<>();
                    map.put(state, group);
                }
                for(Tournament tournament : list) {
                    if(tournament.state == state) {
                        group.add(tournament);
                    }
                }
                // Each group is ordered independently with TournamentRoundComparator before the
                // sections are flattened.
                Collections.sort(group, new TournamentRoundComparator(this));
            }
        }
        return map;
    }

    /**
     * Walks states in enum order, so section order follows TournamentState. A state missing from
     * the map (hidden) or with an empty group produces no header. Example: groups {ANNOUNCED: [a,
     * b], STARTED: []} yield rows [header(ANNOUNCED), a, b].
     */
    private void fillList(Map<TournamentState, List<Tournament>> groups) {
        for (TournamentState state : TournamentState.values()) {
            List<Tournament> group = groups.get(state);
            if(group != null && group.size() > 0) {
                //--- add section header
                Tournament headerTour = new Tournament();
                // Id -1 marks a synthetic header; onLayoutChanged, the click handler and
                // drawContent test for it, and its state picks the header text.
                headerTour.id = -1;
                headerTour.state = state;
                tournamentList.list.add(headerTour);

                //--- add tournaments for that section header
                for(Tournament tour : group) {
                    tournamentList.list.add(tour);
                }
            }
        }
    }


    /**
     * True only for id exactly -1, the id fillList gives headers; used to skip separators and
     * image downloads.
     */
    private boolean isPlaceholder(Tournament info) {
        return info.id == -1;
    }

    /**
     * Any negative id counts as a header, so such rows get no focus and ignore clicks.
     */
    private boolean isHeader(Tournament tour) {
        return tour.id < 0;
    }

    boolean isTournament(Tournament tour) {
        return !isHeader(tour);
    }


    /**
     * Pushes a fresh TournamentInteractionDialogScene for the given tournament on top of the scene
     * stack.
     */
    void openInteractionDialog(Tournament info) {
        TournamentInteractionDialogScene dialog = new TournamentInteractionDialogScene(info);
        SceneManager.pushScene(dialog);
    }


    @Override
    public Sprite2 createCell(Sprite2 recycledRenderer, int cellIndex, Object item) {
        if (recycledRenderer == null) {
            recycledRenderer = new TournamentInfoSprite();
        }
        return recycledRenderer;
    }


    /**
     * One recyclable list cell. The date badge and lock icon are built in the constructor, the
     * rest lazily in initLayout, and all are repopulated on every bind; tournament, imageDownload
     * and scrollAnimation belong to the row currently bound.
     */
    class TournamentInfoSprite extends StyledSprite {
        Tournament tournament;
        private Sprite2 contentLayout;
        private Sprite2 rowsLayout;
        private Spring dateOffset;
        private DrawableSprite icon;
        private Spring iconOffset;
        /**
         * Six rows in fixed order: name, organizer, status, registration, rules, fee;
         * updateContent fills each by index.
         */
        private WrappedLabel[] rowTexts = new WrappedLabel[6];
        /**
         * Background image for the bound tournament, requested lazily in drawContent and released
         * in updateChildrenReverse.
         */
        private DownloadRequest<ImageTexture> imageDownload;
        /**
         * Vertical scroll offset in pixels for the background image; cleared together with
         * imageDownload so a new image starts a new scroll.
         */
        private IntProperty scrollAnimation;
        private LabeledButtonScene registerButton;
        private LabeledButton titleText;
        private Spring buttonOffset;
        private Sprite2 infoLayout;
        private final MarkupBuilder infoBuilder;
        private final Sprite2 separator;
        private final BackgroundWidget dateBox;
        private final WrappedLabel monthLabel;
        private final WrappedLabel dayLabel;
        private final DrawableSprite lockIcon;


        {
            // Instance initialisers run before the constructor body, so every cell's selection
            // overlay is registered with the effects handler.
            gameContext.registerEffectsHandler(getSelectionOverlay());
        }


        public TournamentInfoSprite() {
            setLayout(new ColumnLayout(Alignment.CENTER, Alignment.START));
            policyWidth = SizeSource.FILL;
            policyHeight = SizeSource.WRAP;
            infoBuilder = new MarkupBuilder();
            separator = gameContext.createSeparator();

            // Clicks anywhere on the cell open the interaction dialog, but only for tournament
            // rows, not headers.
            setInputHandler(this.new TournamentRoundClickAction());

            // Date badge of 160x160 holding topSection (160x80, month) followed by dayLabel; the
            // initial "JUN" and "25" texts are replaced by updateContent on every bind.
            dateBox = new BackgroundWidget(new ColumnLayout(Alignment.START, Alignment.CENTER));
            dateBox.setSize(160, 160);
            dateBox.resetWidthLayout();
            dateBox.resetHeightLayout();
            dateBox.setBackgroundPatch(gameContext.iconOk);
            monthLabel = gameContext.createLabel("JUN");
            monthLabel.setFont(gameContext.dateFont);
            dayLabel = gameContext.createLabel("25");
            dayLabel.setFont(gameContext.dateFont);

            // Shown only for private tournaments; updateContent sets its visibility on each bind.
            lockIcon = new DrawableSprite(boldFont.getTextures()[39]);
            lockIcon.setCentered(true);

            BackgroundWidget topSection = new BackgroundWidget(new ColumnLayout(Alignment.START, Alignment.START));
            topSection.addChild(monthLabel);
            topSection.setSize(160, 80);
            topSection.resetWidthLayout();
            topSection.resetHeightLayout();
            topSection.setOverlayIndex(UiFactory.overlayIndex);
            topSection.setBackgroundPatch(gameContext.iconCancel);

            dateBox.addChild(topSection);
            dateBox.addChild(dayLabel);
        }

        /**
         * Looks at the entry just before this row (tag). If that entry is a header, rebuild adds no
         * separator. An out-of-range index counts as not a header.
         */
        private boolean isPlaceholderRow() {
            // tag is read as this cell's row index in tournamentList. Example: rows [header, a,
            // b]: a has tag 1, index 0 is the header, so true and no separator; b checks a, gets
            // false and shows one. For row 0 the index is -1 and the result is false.
            int index = tag - 1;
            if(index >= 0 && index < tournamentList.list.size()) {
                return isPlaceholder(tournamentList.list.get(index));
            }
            return false;
        }

        /**
         * Each row is attached to rowsLayout on creation, so rowsLayout must already exist;
         * initLayout creates it before the loop that calls this.
         */
        private WrappedLabel createRowText() {
            WrappedLabel textLabel = gameContext.createLabel("");
            textLabel.autoWidth = false;
            textLabel.layoutWeightX = 1;
            rowsLayout.addChild(textLabel);
            return textLabel;
        }

        /**
         * Runs once per cell: icon doubles as the built flag, so all these parts are created
         * together on first bind and reused after recycling.
         */
        private void initLayout() {
            if(icon != null) {
                return;
            }

            LayoutBase hor = new LinearLayout();
            hor.setAnchors(Alignment.CENTER, Alignment.START);
            contentLayout = new Sprite2(hor);
            contentLayout.policyWidth = SizeSource.FILL;
            // The two 48-wide springs add up to the 96 subtracted from the text width in
            // updateContent.
            dateOffset = new Spring(48, 0);
            buttonOffset = new Spring(48, 0);

            LayoutBase ver = new ColumnLayout();
            ver.setAnchors(Alignment.START, Alignment.START);
            infoLayout = new Sprite2(ver);
            // Adds a 20-high gap below the date badge inside infoLayout.
            iconOffset = new Spring(0, 20);

            icon = new DrawableSprite(null);
            icon.needsRedraw = false;
            icon.width.set(160);
            icon.resetWidthLayout();

            LayoutBase layout = new ColumnLayout(10.0F);
            rowsLayout = new Sprite2(layout);
            // This left padding is also subtracted from the text width in updateContent.
            rowsLayout.padding.left = gameContext.horizontalPadding*2;

            for (int i = 0; i < rowTexts.length; i++) {
                rowTexts[i] = createRowText();
            }

            rowsLayout.layoutWeightX = 1;
        }


        /**
         * Picks the badge date by state: registration start for ANNOUNCED, start date while
         * registration is open or closed, the current round's end while STARTED, the last round's
         * end when ENDED. A missing round, an empty round list or any other state falls back to
         * the current time.
         */
        private Date getDate() {
            TournamentState state = tournament.state;
            if (state == TournamentState.ANNOUNCED) {
                return tournament.registrationStartDate;
            } else if (state == TournamentState.OPEN_FOR_REGISTRATION || state == TournamentState.CLOSED_FOR_REGISTRATION) {
                return tournament.startDate;
            } else if (state == TournamentState.STARTED) {
                TournamentRound round = tournament.getRound(tournament.currentRound);
                return round == null ? Calendar.getInstance().getTime() : round.endDate;
            } else if (state == TournamentState.ENDED) {
                TournamentRound round = null;
                ArrayList<TournamentRound> rounds = tournament.getRounds();
                if(rounds.size() > 0) {
                    round = rounds.get(rounds.size()-1);
                }
                return round == null ? Calendar.getInstance().getTime() : round.endDate;
            }
            return Calendar.getInstance().getTime();
        }


        /**
         * Each row builder resets the one infoBuilder and returns its finished string, so the
         * builders must run one after another, never nested.
         */
        private String buildNameText() {
            //--- name row
            infoBuilder.reset();
            infoBuilder.setIndent(160, 0);
            // The name is bracketed according to the championship flag.
            infoBuilder.appendBracketed(tournament.isChampionship(), tournament.name);
            infoBuilder.appendChar('\u2005');
            infoBuilder.finish();
            return infoBuilder.toString();
        }


        /**
         * Builds the organizer row: text 703, then the organizer's icon and name.
         */
        private String buildStartText() {
            //--- organizer row
            infoBuilder.reset();
            infoBuilder.setIndent(160, 0);
            infoBuilder.append(gameContext.getString(703) + " ");
            infoBuilder.appendPlayerIcon(tournament.organizer);
            infoBuilder.appendPlayerName(tournament.organizer);
            infoBuilder.appendChar('\u2005');
            infoBuilder.finish();
            return infoBuilder.toString();
        }


        /**
         * Status row content depends on state; any state not tested here gives an empty row.
         */
        private String buildStatusText() {
            //--- status row
            infoBuilder.reset();
            infoBuilder.setIndent(160, 0);
            TournamentState state = tournament.state;
            if (state == TournamentState.ANNOUNCED) {
                infoBuilder.appendTextWithDate(857, tournament.registrationStartDate);
            } else if (state == TournamentState.OPEN_FOR_REGISTRATION || state == TournamentState.CLOSED_FOR_REGISTRATION) {
                infoBuilder.appendTextWithDate(858, tournament.startDate);
            } else if (state == TournamentState.STARTED) {
                // Text 862 has its first two '#' marks filled in order: current round, then round
                // count. Example: round 2 of 5 puts 2 in the first mark and 5 in the second.
                String message = getText(862);
                TournamentRound round = tournament.getRound(tournament.currentRound);
                message = StringUtils.replaceCharWithInt(message, '#', tournament.currentRound);
                message = StringUtils.replaceCharWithInt(message, '#', tournament.getRoundCount());
                // Counts down to the current round's end, or to now when that round is missing.
                infoBuilder.appendCountdown(message, round == null ? Calendar.getInstance().getTime() : round.endDate);
            } else if (state == TournamentState.ENDED) {
                // One winner per line, with a newline only before the second and later ones; each
                // line shows the symbol for that winner's score, then icon and tag. An empty
                // winners list leaves the row empty.
                for(int i=0; i < tournament.winners.size(); i++) {
                    Player winner = tournament.winners.get(i);
                    int score = winner.score;
                    String prefix = i == 0 ? "" : "\n";
                    infoBuilder.append(prefix);
                    infoBuilder.appendChar(TournamentSummary.symbolOf(tournament, score));
                    infoBuilder.appendChar(' ');
                    infoBuilder.appendPlayerIcon(winner);
                    infoBuilder.appendPlayerTag(winner);
                }
            }
            infoBuilder.finish();
            return infoBuilder.toString();
        }


        /**
         * States declared before STARTED show capacity; STARTED and later show participantNumber
         * with text 861, so this relies on TournamentState declaration order.
         */
        private String buildRegistrationText() {
            infoBuilder.reset();
            infoBuilder.setIndent(160, 0);
            if(tournament.state.compareTo(TournamentState.STARTED) < 0) {
                //--- registered players / slots open
                if (tournament.state == TournamentState.OPEN_FOR_REGISTRATION) {
                    // Text 860's first '#' receives the coloured open-slot count wrapped between
                    // two box-drawing marks, the second '#' receives maxParticipant. Example: max
                    // 16, registered 10 gives 6 in the first mark and 16 in the second.
                    String message = canvas.getText(860);
                    textBuilder.reset();
                    textBuilder.appendChar('\u250E');
                    textBuilder.setColor(0xCCCC00);
                    textBuilder.add(tournament.maxParticipant - tournament.registeredParticipant);
                    textBuilder.appendChar('\u2510');
                    message = StringUtils.replaceCharWithString(message, '#', textBuilder.toString());
                    message = StringUtils.replaceCharWithInt(message, '#', tournament.maxParticipant);
                    infoBuilder.append(message);
                } else {
                    // Announced or closed registration shows only the maximum participant count.
                    infoBuilder.appendTextWithNumber(859, tournament.maxParticipant);
                }
            } else {
                infoBuilder.appendTextWithNumber(861, tournament.participantNumber);
            }
            infoBuilder.finish();
            return infoBuilder.toString();
        }


        /**
         * Starts with the players-per-participant count, then optional markers. nothing records
         * whether a marker was written, so the mirrored and rank items get a ", " separator.
         * Example: only mirrored and minRank 3 gives text 864, then ", ", text 274 and " > 3". A
         * rank of 0 or less means no limit and adds nothing.
         */
        private String buildRulesText() {
            //--- rules row
            infoBuilder.reset();
            infoBuilder.setIndent(160, 0);
            infoBuilder.appendCount(tournament.getPlayerPerParticipant());
            boolean nothing = true;
            if (tournament.rated) {
                nothing = false;
                infoBuilder.appendHalfMark(tournament.rated, true);
            }
            if (!tournament.fow) {
                nothing = false;
                infoBuilder.appendMarker(tournament.fow, true);
            }
            if(tournament.type == TournamentType.ROUND_ROBIN) {
                infoBuilder.appendText(863);
                nothing = false;
            }
            if (tournament.mirrored) {
                infoBuilder.append(nothing ? "" : ", ");
                infoBuilder.appendText(864);
                nothing = false;
            }
            if (tournament.minRank > 0) {
                infoBuilder.append(nothing ? "" : ", ");
                infoBuilder.appendText(274);
                infoBuilder.append(" > " + tournament.minRank);
                nothing = false;
            }
            if (tournament.maxRank > 0) {
                infoBuilder.append(nothing ? "" : ", ");
                infoBuilder.appendText(274);
                // nothing is not cleared here because no item follows.
                infoBuilder.append(" < " + tournament.maxRank);
            }
            infoBuilder.finish();
            return infoBuilder.toString();
        }


        /**
         * Builds the fee row: integer value "uc" is the fee; a positive fee shows text 1430, the
         * amount and a trailing glyph, zero or less shows text 1431.
         */
        private String buildPlayersText() {
            //--- fee
            infoBuilder.reset();
            infoBuilder.setIndent(160, 0);
            int fee = tournament.getIntValue("uc");
            if(fee > 0) {
                infoBuilder.append(gameContext.getString(1430) + " " + fee + "\u2852");
            } else {
                infoBuilder.append(getText(1431));
            }
            infoBuilder.finish();
            return infoBuilder.toString();
        }


        /**
         * Created once and updated on each call. When the player is already registered, the button
         * offers unregistering instead.
         */
        private Sprite2 getRegisterButton() {
            // The listener is bound only once; it works after recycling because onRegisterClicked
            // reads the cell's current tournament at click time.
            if (registerButton == null) {
                registerButton = new LabeledButtonScene(parentScene, -1, "", null);
                registerButton.setButtonListener(this.new TournamentRoundConfirmAction());
                registerButton.padding.set(gameContext.halfLineHeight, 0, 44.0F, 0);
            }

            boolean registered = tournament.isRegistered();
            // Icon and label switch between the registered and unregistered variants on every
            // call.
            registerButton.setTarget(new DrawableSprite(gameContext.normalFont.getGob(registered ? 75 : 98)));
            registerButton.setButtonText(getText(registered ? 866 : 154));
            registerButton.setButtonPressable(true);
            registerButton.setButtonVisible(true);
            return registerButton;
        }


        /**
         * Rebuilds contentLayout on every bind in this order: dateOffset, result icon or info
         * column, rowsLayout, buttonOffset, then the register button when shown.
         */
        private void updateContent() {
            initLayout();
            contentLayout.removeAll();

            //--- set highlighted date
            Date date = getDate();
            // A UTC calendar is used, so the badge shows the UTC month and day of the date.
            Calendar calen = DateUtil.getUtcCalendar();
            calen.setTime(date);
            String month = DateUtil.getMonthFormatter().format(calen.getTime());
            try {
                // The formatter's month is replaced by the default-locale short month name in
                // upper case; if that throws, including when the display name is null, the
                // formatter text is kept.
                month = calen.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            monthLabel.setText(month);
            dayLabel.setText(String.valueOf(calen.get(Calendar.DAY_OF_MONTH)));
            dayLabel.shader = canvas.getCachedShader(Shader.INVERT);

            //--- adding icon or info layout to content
            contentLayout.addChild(dateOffset);
            // leave room for the date and button offsets
            float infoWidth = getInnerWidth() - 96.0F - rowsLayout.padding.left;
            float iconWidth = 0;
            // Ended tournaments show a result icon (texture 2 for a championship, 1 otherwise)
            // instead of the date badge and lock icon.
            if(tournament.state == TournamentState.ENDED) {
                contentLayout.addChild(icon);
                icon.setDrawable(gameContext.resultIcons.getTextures()[tournament.championship ? 2 : 1]);
                iconWidth = 160.0F;
            } else {
                lockIcon.visible.set(tournament.isPrivate());
                infoLayout.addChild(lockIcon);
                infoLayout.addChild(dateBox);
                infoLayout.addChild(iconOffset);
                contentLayout.addChild(infoLayout);
                // iconWidth is the badge width, 160 as set in the constructor.
                iconWidth = dateBox.width.getValue();
            }
            // Text width = inner width - 96 - row padding - 160. Example: inner width 1000 and
            // padding 20 give 1000 - 96 - 20 - 160 = 724 for wrapping.
            infoWidth -= iconWidth;

            //--- adding rows content text
            rowTexts[0].setFont(gameContext.nameFont);
            rowTexts[0].setTextWithWidth(buildNameText(), infoWidth);
            rowTexts[1].setTextWithWidth(buildStartText(), infoWidth);
            rowTexts[2].setTextWithWidth(buildStatusText(), infoWidth);
            rowTexts[3].setTextWithWidth(buildRegistrationText(), infoWidth);
            rowTexts[4].setTextWithWidth(buildRulesText(), infoWidth);
            rowTexts[5].setTextWithWidth(buildPlayersText(), infoWidth);
            contentLayout.addChild(rowsLayout);

            //--- adding buttons at the bottom
            contentLayout.addChild(buttonOffset);
            addChild(contentLayout);
            // The register button appears only while registration is open; without it the layout
            // keeps an extra 44 of padding instead.
            boolean showButton = tournament.state == TournamentState.OPEN_FOR_REGISTRATION;
            contentLayout.getLayout().padding.set(38.0F, 0, showButton ? 0 : 44.0F, 0);
            // getRegisterButton runs even when the button is hidden, so it is always created and
            // refreshed.
            attachOrRemove(getRegisterButton(), showButton);
        }


        /**
         * removeAll drops the previous bind's children, including a header's title, before the
         * separator and content are added again.
         */
        private void rebuild() {
            removeAll();

            // The separator is added first, so it sits before the content.
            if(!isPlaceholderRow()) {
                addChild(separator);
            }

            updateContent();
        }


        /**
         * Team tournaments first fetch the player's teams; ChoiceListener then opens the team
         * picker. Solo tournaments join at once with team id -1 and no dialog.
         */
        private void joinTournament() {
            if (tournament.isTeamBased()) {
                ServerCommand cmd = new PlayerTeamsRequest();
                ChoiceListener listener = this.new ChoiceListener();
                cmd.addListener(listener);
                cmd.showOrSend();
            } else {
                requestActionWithScene(tournament, -1, null);
            }
        }


        /**
         * Confirming discards the dialog and then sends the unregister request.
         */
        private void showUnregisterDialog() {
            ConfirmationDialogScene confirmation = new ConfirmationDialogScene(151, 866);
            ConfirmActionListener listener = this.new ConfirmActionListener(confirmation);
            confirmation.confirmButton.setActionListener(listener);
            SceneManager.pushScene(confirmation);
        }


        /**
         * Clicks in any state other than open registration are ignored.
         */
        final void onRegisterClicked() {
            if (tournament.state == TournamentState.OPEN_FOR_REGISTRATION) {
                if (tournament.isRegistered()) {
                    showUnregisterDialog();
                } else {
                    joinTournament();
                }
            }
        }


        /**
         * Built lazily once and reused by showMessage for every header bind.
         */
        private LabeledButton getTitleSprite() {
            if (titleText == null) {
                GlyphRenderer font = gameContext.textRenderer;
                NinePatchLayout bg = boldFont.getFrame(57).getNinePatch();
                titleText = new LabeledButton(bg, font, " ");
                titleText.setAlign(Alignment.START, Alignment.START);
                titleText.validateLayout();
            }
            return titleText;
        }


        @Override
        public void onLayoutChanged() {
            // Both branches set WRAP height; headers get no focus and show only their state text.
            this.tournament = (Tournament) boundItem;
            setFocusable(isTournament(tournament));
            if (isHeader(tournament)) {
                //--- header
                policyHeight = SizeSource.WRAP;
                showMessage(getText(tournament.state.textId));
            } else {
                //--- tournament item
                policyHeight = SizeSource.WRAP;
                rebuild();
            }
        }

        @Override
        public void updateChildrenReverse() {
            // Releasing here frees the image of the previous row; clearing scrollAnimation as well
            // makes the next image start a new scroll.
            super.updateChildrenReverse();
            if(imageDownload != null) {
                canvas.downloadManager.release(imageDownload, "recycleRenderer");
                imageDownload = null;
                scrollAnimation = null;
            }
        }


        final void showTeamDialog() {
            // Uses the package-level TeamSelectionListener, named in full, rather than the inner
            // class of the same name.
            TeamBasedActionDialogScene scene = new TeamBasedActionDialogScene(tournament.playerPerParticipant, 154);
            calnenix.scene.tournament.TeamSelectionListener listener = new calnenix.scene.tournament.TeamSelectionListener(this, scene);
            scene.setSelectionListener(listener);
            SceneManager.pushScene(scene);
        }

        public void showMessage(String message) {
            // Clears tournament content so a recycled cell shows only the title.
            removeAll();
            LabeledButton label = getTitleSprite();
            label.setText(message);
            label.policyWidth = SizeSource.FIXED;
            label.layoutWeightX = 1;
            addChild(label);
        }


        void requestAction(Tournament tournament, int teamID) {
            // Passes false to TournamentPlayerCommand, reports message 907 and uses no dialog; the
            // unregister confirmation sends it.
            ServerCommand cmd = new TournamentPlayerCommand(tournament, teamID, false);
            cmd.addListener(new MessageListener(null, 907));
            cmd.showOrSend();
        }


        void requestActionWithScene(Tournament item, int teamID, TeamBasedActionDialogScene scene) {
            // Passes true to TournamentPlayerCommand and reports message 906 with the given team
            // dialog, which may be null; both join paths send it.
            ServerCommand cmd = new TournamentPlayerCommand(item, teamID, true);
            cmd.addListener(new MessageListener(scene, 906));
            cmd.showOrSend();
        }


        @Override
        protected void drawContent(CanvasGraphics g, float x, float y) {
            //--- create download request
            if (imageDownload == null && !isPlaceholder(tournament) && !TournamentListScene.this.isLayingOut()) {
                imageDownload = canvas.downloadManager.getResizedImage(BuildConfig.getBaseUrl(), tournament.imageUrl);
            }

            float width = getInnerWidth();
            float height = getInnerHeight();

            //--- save original clip rect
            float cx = g.getClipLeft();
            float cy = g.getClipBottom();
            float cw = g.getClipWidth();
            float ch = g.getClipHeight();
            // Clips to the cell so the scaled image cannot paint outside it; the previous clip is
            // restored at the end.
            g.clipRect(x, y, width, height);

            //--- if download is complete, draw the image
            if (imageDownload != null) {
                // Scheduled on every frame while the cell draws.
                canvas.downloadManager.scheduleDownload(imageDownload);
                Object img = imageDownload.data;
                if (img != null) {
                    ImageTexture image = (ImageTexture)img;
                    // Alpha 0x7F draws the image at about half opacity.
                    g.setAlpha(0x7F);
                    int imgWidth = image.getWidth();
                    int imgHeight = image.getHeight();
                    // Scales the image to the cell's inner width, keeping its aspect ratio.
                    float scaleFactor = width / imgWidth;
                    g.setScale(scaleFactor);

                    if (scrollAnimation != null) {
                        scrollAnimation.update(GameCanvas.msElapsed);
                    } else {
                        scrollAnimation = new IntProperty("imageScrolling");
                        // Scroll range is the scaled image height beyond the cell, and the period
                        // gives 30 px per second. Example: a 400x600 image in an 800-wide cell
                        // scales by 2 to 1200 high; in a 300-high cell the distance is 900 and the
                        // period 30000 ms.
                        int scrollDistance = (int) Math.max(0, imgHeight * scaleFactor - getInnerHeight());
                        int scrollPeriod = (scrollDistance * 1000) / 30;
                        if(scrollDistance > 0 && scrollPeriod > 0) {
                            scrollAnimation.animate(0, scrollDistance, scrollPeriod);
                            // A random start point keeps neighbouring cells from scrolling in
                            // step.
                            scrollAnimation.update(new Random().nextInt(scrollPeriod));
                        }
                    }
                    int offsetY = scrollAnimation.get();
                    // Position is divided by scaleFactor because setScale also scales coordinates;
                    // offsetY moves the image up.
                    g.drawImage(image, (int)(x / scaleFactor), (int)((y - offsetY) / scaleFactor), 0);
                    g.setScale(1);
                    g.setAlpha(0xFF);
                }
            }

            //--- render normal
            super.drawContent(g, x, y);
            // The saved clip is restored so drawing after this cell is not limited to it.
            g.setClip(cx, cy, cw, ch);
        }


        /**
         * Opens the interaction dialog for tournament rows; header rows ignore the click.
         */
        private class TournamentRoundClickAction implements InputHandler {

            @Override
            public void onInput(PointerEvent event, Sprite2 button) {
                if(isTournament(tournament)) {
                    openInteractionDialog(tournament);
                }
            }
        }


        private class TournamentRoundConfirmAction implements InputHandler {

            @Override
            public void onInput(PointerEvent event, Sprite2 button) {
                onRegisterClicked();
            }

        }


        /**
         * Takes the chosen team id from the pressed button's tag and sends the join request with
         * the team dialog.
         */
        private class TeamSelectionListener implements InputHandler {
            final TeamBasedActionDialogScene scene;

            TeamSelectionListener(TeamBasedActionDialogScene scene) {
                this.scene = scene;
            }

            @Override
            public void onInput(PointerEvent event, Sprite2 button) {
                // The team dialog is removed before the join request is sent.
                SceneManager.removeOptionalScene(scene);
                int teamID = button.tag;
                requestActionWithScene(tournament, teamID, scene);
            }
        }


        /**
         * Attached to the unregister confirmation's confirm button.
         */
        class ConfirmActionListener implements InputHandler {
            final ConfirmationDialogScene confirmation;

            ConfirmActionListener(ConfirmationDialogScene confirmation) {
                this.confirmation = confirmation;
            }

            @Override
            public void onInput(PointerEvent event, Sprite2 button) {
                confirmation.discard();
                requestAction(tournament, -1);
            }
        }


        /**
         * Opens the team picker whether or not the teams request got a response.
         */
        private class ChoiceListener implements CommandListener {

            @Override
            public void onComplete(boolean responseReceived) {
                showTeamDialog();
            }
        }
    }
}
