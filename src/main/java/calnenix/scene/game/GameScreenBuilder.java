/*
 * Builds the widgets and list screens that show a game session: team and player rosters, the game
 * info and summary lists, mission objectives, per-player statistics, a battle report for the
 * current turn's actions, and a strip of shop products. The class holds no fields and every method
 * is static, so each call makes new sprites and menu items from the UiFactory singleton and the
 * given Game. The list screens are filled by helpers that each append label/value rows to a
 * MenuList, so rows appear in the order the helpers are called. Battle reports flow from
 * addBattleReport into addBattleEntries, which makes one MenuItem per affected unit through
 * createUnitEntry and createUnitEntryWithDelta and returns a summed delta that sets the summary's
 * sign and colour. Products picked by collectOfferedProducts are shown by addProductRows.
 */
package calnenix.scene.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.GameCanvas;
import app.platform.billing.Product2;
import config.BuildConfig;
import app.anim.ColorUtils;
import app.anim.Drawable;
import app.anim.GobSet;
import app.anim.Margin;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.CalneNixCanvas;
import calnenix.game.ui.Shader;
import calnenix.city.view.GameMap;
import calnenix.map.PlayerColor;
import calnenix.action.Action;
import calnenix.action.ReplayController;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Encodable;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.GamePlayerStats;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerCounters;
import calnenix.game.session.PlayerStatsView;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.game.session.TeamStatistics;
import calnenix.game.session.TimeFormatter;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Objective;
import calnenix.reward.shop.ShopItem;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.IapSkuCard;
import calnenix.scene.ingame.unitbuilder.UnitSummaryPanel;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MapItem;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.MenuList;
import calnenix.scene.menu.PlayerItem;
import calnenix.scene.tournament.TournamentListItem;
import calnenix.audio.UiFactory;

public class GameScreenBuilder {

    /**
     * Makes a plain text label aligned left; used here for objective titles, the current
     * objective's description and the joined start-mode texts.
     */
    private static SingleLineLabel createButton(String text) {
        SingleLineLabel button = UiFactory.getInstance().createTextLabel(text);
        button.setAlignment(Alignment.LEFT);
        return button;
    }

    /**
     * In a team match the panel holds two blocks, each a clickable team label followed by that
     * team's piece list, with separators before, between and after them; otherwise it holds one
     * titled list of all players followed by a separator.
     */
    public static Sprite2 createHistoryPanel(Scene scene, Game game) {

        final UiFactory uiFactory = UiFactory.getInstance();
        MarkupBuilder builder = new MarkupBuilder();

        // Column gap is a quarter of the line height (half of halfLineHeight); weight 1 lets the
        // panel take the full width its parent offers.
        final Sprite2 panel = new Sprite2(new ColumnLayout(uiFactory.halfLineHeight / 2.0f));
        panel.layoutWeightX = 1.0f;

        if (game.teamMatch) {
            panel.addChild(uiFactory.createSeparator());
            // Runs twice: the first pass (i == 1) builds the first team and the second pass the
            // other team, which createPieceList picks by team position.
            for (int i = 1; i <= 2; i++) {
                boolean firstTeam = i == 1;
                panel.addChild(createPlayerLabel(scene, game, firstTeam));
                SeatListScene result = createPieceList(scene, game, firstTeam);
                panel.addChild(result);
                panel.addChild(uiFactory.createSeparator());
            }
        } else {
            builder.reset();
            // The title is two fixed glyph characters followed by label text 363.
            builder.appendChar('\u2002');
            builder.appendChar('\u2502');
            builder.append(uiFactory.getLabelText(363));
            panel.addChild(uiFactory.createLabel(builder.toString()));
            // Passing false is harmless here because teamMatch is false, so createPieceList adds
            // every player regardless of team.
            panel.addChild(createPieceList(scene, game, false));
            panel.addChild(uiFactory.createSeparator());
        }
        return panel;
    }

    /**
     * Adds nothing for games that are not tournament games; otherwise a tournament link row
     * followed by a row with the game's name.
     */
    private static void addTournamentEntry(Game game, UiFactory uiFactory, MenuList list) {
        if (game.isTournamentGame()) {
            list.addItem(new TournamentListItem(game, "\u281a" + uiFactory.getText(738)));
            list.add(uiFactory.getLabelText(134), game.name);
        }
    }

    /**
     * Row order is: tournament rows, map and author rows, then, only for a running game whose
     * local player is still PLAYING, turn, income, map, mission, difficulty, creation date and
     * pending-action rows, and finally, for non-mission games, the per-player statistics and, once
     * finished, the round count.
     */
    public static ListScene createGameInfoScreen(Scene scene, Game game) {
        final boolean isGameFinished = game.isFinished();

        final UiFactory uiFactory = UiFactory.getInstance();
        ListScene result = new ListScene();
        MenuList list = result.getMenuList();

        addTournamentEntry(game, uiFactory, list);

        addAuthorInfo(game, uiFactory, list);

        final GamePlayer thisPlayer = game.getLocalPlayer();
        if (!isGameFinished && thisPlayer.state == Player.PlayerState.PLAYING) {

            // build info about our player
            int units = game.countPlayerBases(thisPlayer);
            // Both counts feed the income row and the " x count" suffixes added by addMapInfo.
            int nukes = game.countPlayerNotes(thisPlayer);
            addTurnInfo(game, uiFactory, list);

            GameMap gameMap = game.getMap();

            // Income is base income per base plus bonus income per counted note; for example base
            // income 100 with 3 bases and bonus 50 with 2 notes gives 300 + 100 = 400, followed by
            // a fixed glyph.
            list.add(uiFactory.getLabelText(181),
                    ( game.getBaseIncome() * units + gameMap.getBonusIncome() * nukes) + "\u281c");

            // Non-negative counts make addMapInfo append the per-count suffixes and icons;
            // createSummaryScreen passes -1 to leave them out.
            addMapInfo(game, uiFactory, list, units, nukes);

            if (game.isMissionGame()) {
                list.add(uiFactory.getLabelText(867),
                        uiFactory.getText(game.missionState.textIdEnemyDescription));
            }

            if (game.hasRuleSet()) {
                list.add(uiFactory.getLabelText(548),
                        uiFactory.getText(game.difficultyLevel.value));
            }

            // The creation date row needs both an online game and a non-null date.
            if (game.isOnlineGame() && game.dateCreated != null) {
                list.add(uiFactory.getLabelText(557),
                        game.dateCreated);
            }


            //build pending actions text.
            if (uiFactory.canvas.loggedPlayer.hasFlag(256L)) {
                // Reached only when the logged player has flag 256. updateActionsInTurn runs
                // before actionsInTurn is read so the report is built from the refreshed action
                // list.
                game.updateActionsInTurn();
                MarkupBuilder builder = new MarkupBuilder();

                final ArrayList<Action> actionsInTurn = game.actionsInTurn;

                builder.reset();
                builder.beginMuted();
                builder.append(uiFactory.getLabelText(1495));
                builder.append(" ");
                builder.endMuted();
                // The "#CREDITS" token is a placeholder that addBattleReport replaces with the
                // signed, coloured delta; both places must use exactly the same token.
                builder.append("#CREDITS");

                addBattleReport(scene, actionsInTurn, result, game, builder.toString());
            }
            else {
                // Without flag 256 a single row with the same label and a fixed glyph is shown,
                // and selecting it opens the upsell dialog listener instead of a report.
                MenuItem menuItem = new MenuItem(
                uiFactory.getLabelText(1495),
                "\u2855");
                menuItem.setListener(new ShowUpsellDialogListener());
                list.addItem(menuItem);
            }
        }


        // battle text for all players
        if (!game.isMissionGame()) {

            // The blank row and caption only separate the running-game rows above from the
            // statistics below, so they are skipped once the game is finished.
            if (!isGameFinished) {
                // separator
                list.add("", "");
                list.addCaptionItem(
                uiFactory.getText(500));
            }

            boolean hideButtons = false;

            // True only for a finished game viewed outside EndGameResultScene; its negation
            // becomes showRanks, which turns off the "vs" comparisons and the units-lost row in
            // addPlayerDetails.
            hideButtons = isGameFinished && !(scene instanceof EndGameResultScene);

            if (game.isTeamGame()) {
                // Team statistics are aggregated for the corner player's team and for the team of
                // the player in the partner seat; rank 0 keeps the rank row hidden.
                final GamePlayer owner = game.getCornerPlayer();
                final byte cornerId = owner.teamPos;
                final byte partnerId = game.getPlayerAt(Team.partnerSeat(owner.position)).teamPos;
                addPlayerDetails(thisPlayer, result, 0,
                        new TeamStatistics(game, cornerId),
                        new TeamStatistics(game, partnerId), !hideButtons);

            } else if (thisPlayer.isValid()) {
                // Without team statistics addPlayerDetails falls back to the player's own stats
                // and to the stats of the player found by findOtherPlayer.
                addPlayerDetails(thisPlayer, result, 0, null, null, !hideButtons);
            }

            if (isGameFinished) {
                // fix round number to match replay
                boolean fixRound = game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY;
                // In full replay mode the total round count is shown instead of the round the
                // playback has reached.
                list.add(uiFactory.getLabelText(531), (fixRound ? game.totalRounds : game.round) + "");
            }
        }
        return result;
    }

    /**
     * Mission games get a two-column grid with a status icon and a title for each objective that
     * is not hidden, and the current objective of an unfinished game is highlighted and followed
     * by its description; other games get one label listing the start-mode texts line by line.
     */
    public static Sprite2 createObjectivesPanel(Scene scene, Game game) {
        final UiFactory uiFactory = UiFactory.getInstance();

        final Sprite2 panel = new Sprite2(new ColumnLayout(Alignment.CENTER, Alignment.CENTER));
        panel.attachTo(scene, uiFactory.getText(360));
        panel.layoutWeightX = 1.0f;

        final String title = ("\u2002\u2502" + uiFactory.getLabelText(360));
        panel.addChild(uiFactory.createLabel(title));

        boolean complete = game.isFinished();
        // Packed colour (255, 192, 0) used to tag the highlighted title and description text.
        final int objectiveColor = ColorUtils.rgbPacked(255, 192, 0);
        if (game.isMissionGame()) {

            final Mission mission = game.missionState;
            final Objective current = mission.getCurrentObjective();

            Sprite2 container = new Sprite2();
            // Two columns, icon then label, so children must be added in pairs or every later row
            // shifts by one cell.
            final GridLayout layout = new TeamColorTable(2, 0, uiFactory.columnGap, 0.0f);
            layout.maxWidthPerColumn = true;
            layout.maxHeightPerRow = true;
            container.layoutWeightX = 1.0f;
            container.setLayout(layout);
            panel.addChild(container);

            for (Objective objective : mission.getPages()) {
                // Hidden objectives add no cells at all, which keeps the icon/label pairs aligned.
                if (objective.getStatus() == Objective.ObjectiveStatus.HIDDEN) {
                    continue;
                }

                DrawableSprite checkbox = new DrawableSprite(getStatusIcon(game, objective));
                // The icon gets 30 units of padding on the left and right and 8 on top, and its
                // size is set by hand to the drawable size plus padding; a 40-wide drawable
                // becomes 30 + 30 + 40 = 100 wide.
                final Margin drawableMargin = checkbox.padding;
                drawableMargin.left = 30;
                drawableMargin.top = 8;
                drawableMargin.right = 30;
                checkbox.width.setValue(drawableMargin.getHorizontal() +
                        checkbox.getDrawable().getWidth());
                checkbox.height.setValue(checkbox.padding.getVertical() +
                        checkbox.getDrawable().getHeight());
                container.addChild(checkbox);


                SingleLineLabel button = createButton(uiFactory.resolveText(objective.getTitle()));
                container.addChild(button);


                // Only the current objective is highlighted (compared by identity), and only while
                // the game is not finished.
                if (!complete && current == objective) {

                    // selected
                    button.setFont(uiFactory.highlightFont);
                    button.decoration = new ColorFillSprite(0x3462E6);
                    button.decoration.alpha.set(128);
                    button.drawOverlayAfter = false;
                    new MarkupBuilder();
                    // Wraps the title in the objective colour tag so it stands out against the
                    // tinted background.
                    button.setText(MarkupBuilder.formatTagged(button.getText(), objectiveColor));

                    if (current != null) {
                        String formattedDescription = MarkupBuilder.formatTagged(current.getDescription(), objectiveColor);
                        SingleLineLabel description = createButton(formattedDescription);
                        description.setFont(uiFactory.highlightFont);
                        description.padding.left = 100;
                        // The description copies the title's fill colour and alpha so the two rows
                        // read as one highlighted block.
                        description.decoration = new ColorFillSprite(button.decoration.color.get());
                        description.decoration.alpha.set(button.decoration.alpha.get());
                        description.drawOverlayAfter = false;
                        // The spacer fills the icon column so the description lands in the label
                        // column of the next row.
                        container.addChild(new Spacer(1.0f, 1.0f));
                        container.addChild(description);
                    }
                }
            }
        } else {
            // objective texts, one per line
            final MarkupBuilder builder = new MarkupBuilder();
            // One text per entry of the map's start mode labels, all placed in a single label.
            String[] textForSeats = game.getMap().startMode.getLabels();
            boolean first = true;
            for (String text : textForSeats) {
                // A newline goes before every entry except the first, then three fixed glyph
                // characters prefix the text.
                builder.append(first ? "" : "\n");
                builder.appendChar('\u2001');
                builder.appendChar('\u2006');
                builder.appendChar('\u2002');
                builder.append(text);
                first = false;
            }
            final SingleLineLabel button = createButton(builder.toString());
            panel.addChild(button);
        }
        return panel;
    }

    /**
     * Returns an empty column panel padded by one line height on every side, filling the width and
     * wrapping its height; it adds no children itself, and its updateListener is given the panel
     * and the race.
     */
    public static Sprite2 createFlagPanel(Race race) {
        final UiFactory uiFactory = UiFactory.getInstance();


        final Sprite2 mainPanel = new Sprite2(new ColumnLayout(uiFactory.halfLineHeight));
        mainPanel.setPaddingValues(uiFactory.lineHeight, uiFactory.lineHeight, uiFactory.lineHeight, uiFactory.lineHeight);
        mainPanel.updateListener = new RequestSendListener(mainPanel, race);
        mainPanel.setPolicies(SizeSource.FILL, SizeSource.WRAP);
        mainPanel.layoutWeightX = 1.0f;
        return mainPanel;
    }

    /**
     * Picks at most two products. Without flag 256 it first adds the trial if available and the
     * first affordable premium item not yet listed, then one entry per unowned bundle; if fewer
     * than two remain it adds more premium items and a fixed set of five extras, then trims at
     * random down to two.
     */
    static ArrayList<Product2> collectOfferedProducts(Race race) {
        PlayerCounters profile = UiFactory.getCanvas().loggedPlayer;
        ArrayList<Product2> items = new ArrayList<Product2>();
        // first premium option that the player can afford
        if (!profile.hasFlag(256L)) {
            if (ShopItem2.PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS.isAvailableFor(profile)) {
                items.add(ShopItem2.PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS);
            }
            for (ShopItem2 def : ShopItem2.getPremiumItems(profile)) {
                if (def.canAfford(1, profile)) {
                    // The loop stops only after an item is actually added, so a premium item
                    // already in the list (such as the trial) does not end the search.
                    if (!items.contains(def)) {
                        items.add(def);
                        break;
                    }
                }
            }
        }
        if (!profile.hasFlag(256L)) {
            for (ShopItem2 def : ShopItem2.getBundles()) {
                if (profile.owns(def)) {
                    continue;
                }
                // A bundle with an unowned unit for the given race contributes that unit followed
                // by the bundle itself, two entries at once.
                ShopItem2 raceItem = def.findUnitForSpecies(race);
                if (raceItem != null && !profile.owns(raceItem)) {
                    items.add(raceItem);
                    items.add(def);
                    continue;
                }
                // otherwise the first unit of the pack not owned yet
                for (ShopItem2 military : def.getUnits()) {
                    if (profile.owns(military)) {
                        continue;
                    }
                    items.add(military);
                    break;
                }
            }
        }

        // Fallback used when fewer than two products were found; the extras are added in the fixed
        // order below.
        if (items.size() < 2) {
            if (!profile.hasFlag(256L)) {
                for (ShopItem2 def : ShopItem2.getPremiumItems(profile)) {
                    if (!items.contains(def)) {
                        items.add(def);
                    }
                }
            }
            List<ShopItem2> modes = new ArrayList<>();
            modes.add(ShopItem2.CALNENIX_NOTEPAD);
            modes.add(ShopItem2.FLAG_PACK_VARIOUS);
            modes.add(ShopItem2.FLAG_PACK_US);
            modes.add(ShopItem2.FLAG_PACK_HERALDIC);
            modes.add(ShopItem2.FLAG_PACK_ZODIAC);
            for (ShopItem2 item : modes) {
                if (item.isAvailableFor(profile)) {
                    // An extra counts as already owned when the profile has its flag bits, and it
                    // is skipped then.
                    if (!profile.hasFlag(item.flags)
                            && !items.contains(item)) {
                        items.add(item);
                    }
                }
            }
        }

        // Random indices are drawn until two items remain; when index 0 holds the free trial the
        // draw is repeated, so the trial is kept there. For example, [trial, a, b, c] loses two of
        // a, b and c.
        while (items.size() > 2) {
            int index = new Random().nextInt(items.size());
            if (index == 0 && items.get(0) == ShopItem2.PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS) {
                continue;
            }

            // trim to max
            items.remove(index);
        }

        return items;
    }

    /**
     * Builds a clickable label with the team's status text; when the game has team scores the
     * label and a right-aligned score label are wrapped together in a centred linear container.
     */
    public static Sprite2 createPlayerLabel(Scene scene, Game game, boolean firstTeam) {
        MarkupBuilder builder = new MarkupBuilder();
        final UiFactory uiFactory = UiFactory.getInstance();
        final SingleLineLabel label = uiFactory.createTextLabel("");

        Margin margin = label.padding;
        // The chained assignment sets top padding to halfLineHeight and bottom to half of that;
        // with halfLineHeight 20 the top is 20 and the bottom 10.
        margin.bottom = (margin.top = uiFactory.halfLineHeight) / 2.0f;
        label.setActionListener(new TeamInteractionClickListener(game, firstTeam));

        builder.reset();
        builder.appendGameStatus(game, firstTeam);
        label.setTextWithWidth(builder.toString(), 0.0f);

        if (game.hasTeamScores()) {

            final WrappedLabel indicator = uiFactory.createWrappedLabel("");
            indicator.setAlignment(Alignment.RIGHT);

            final Sprite2 flagContainer = new StyledSprite();
            LayoutBase layout = new LinearLayout();
            layout.setAlignment(Alignment.CENTER);
            flagContainer.setLayout(layout);
            flagContainer.layoutWeightX = 1;
            flagContainer.padding.set(0, 0, 0, 0);
            flagContainer.policyWidth = SizeSource.WRAP;
            flagContainer.policyHeight = SizeSource.WRAP;
            flagContainer.addChild(label);
            flagContainer.addChild(indicator);

            builder.reset();
            // Index 0 holds the first team's score and index 1 the second team's.
            builder.append(game.teamScores[firstTeam ? 0 : 1]);
            indicator.setText(builder.toString());

            return flagContainer;
        } else {
            return label;
        }
    }

    /**
     * Uses the same helpers as the info screen, but with -1 counts so addMapInfo adds no suffixes,
     * and with the author rows placed before the turn row.
     */
    public static ListScene createSummaryScreen(Scene scene, Game game) {
        final UiFactory uiFactory = UiFactory.getInstance();

        final ListScene listScene = new ListScene();
        MenuList list = listScene.getMenuList();

        addMapInfo(game, uiFactory, list, -1, -1);

        addAuthorInfo(game, uiFactory, list);

        addTurnInfo(game, uiFactory, list);

        return listScene;
    }

    /**
     * Does nothing for an empty list. Springs on both sides centre the cards in the row;
     * invalidateRoot makes the tree lay itself out again after the new children are added.
     */
    static void addProductRows(Sprite2 panel, ArrayList<Product2> items) {
        if (items.size() > 0) {

            Sprite2 imageRow = new Sprite2(new LinearLayout(12.0f));
            imageRow.setPolicies(SizeSource.FILL, SizeSource.WRAP);
            imageRow.layoutWeightX = 1.0f;
            imageRow.addSpring();
            for (Product2 item : items) {
                imageRow.addChild(new IapSkuCard(new ShopItem(item)));
            }

            imageRow.addSpring();
            panel.addChild(imageRow);
            panel.addChild(UiFactory.getInstance().createSeparator());
            panel.invalidateRoot();
        }
    }

    /**
     * In a team match only players whose teamPos equals the first team id plus 0 or 1 are listed;
     * with first team id 0 the first team gets teamPos 0 and the other teamPos 1. Outside team
     * matches every player is listed.
     */
    private static SeatListScene createPieceList(Scene scene, Game game, boolean firstTeam) {
        final SeatListScene panel = new SeatListScene(scene, game);
        panel.setDimmed(game.teamMatch);
        GameEventList list = panel.getSeatList();
        final int startPlayer = game.getFirstTeamId() + (firstTeam ? 0 : 1);
        for (int i = 0; i < game.gamePlayers.length; i++) {

            GamePlayer player = game.gamePlayers[i];
            if (!game.teamMatch || player.teamPos == startPlayer) {
                list.addItem(player);
            }
        }
        return panel;
    }

    /**
     * Same list as createPieceList but filled from the given players in their given order, wrapped
     * in a full-width column.
     */
    public static Sprite2 createPieceStrip(Scene scene, Game game, List<GamePlayer> rowData) {
        final Sprite2 result = new Sprite2(new ColumnLayout(UiFactory.getInstance().halfLineHeight / 2f));
        result.layoutWeightX = 1.0f;

        SeatListScene listContainer = new SeatListScene(scene, game);
        listContainer.setDimmed(game.teamMatch);
        final GameEventList list = listContainer.getSeatList();

        for (GamePlayer player : rowData) {
            list.addItem(player);
        }

        result.addChild(listContainer);
        return result;
    }

    /**
     * The value is the round number, with the turn time limit in parentheses for online games that
     * are still running, such as "12 (" + minutes + ")".
     */
    private static void addTurnInfo(Game game, UiFactory uiFactory, MenuList list) {
        StringBuilder turnText = new StringBuilder();
        // round number
        turnText.append(game.round);
        if (!game.isFinished()) {
            // turn time limit
            if (game.isOnlineGame()) {
                turnText.append(" (");
                TimeFormatter.appendMinutes(turnText, game.turnTimeLimit, true);
                turnText.append(")");
            }

        }

        list.add(uiFactory.getLabelText(297), turnText.toString());
    }

    /**
     * Uses the player's stored rank, so the rank row appears only when that rank is positive.
     */
    public static ListScene createPlayerDetailScreen(Scene scene, Game game, int index, TeamStatistics cornerStats, TeamStatistics teamStats, boolean showRanks) {

        ListScene listScene = new ListScene();
        GamePlayer gamePlayer = game.gamePlayers[index];
        int rank = gamePlayer.rank;
        addPlayerDetails(gamePlayer, listScene, rank, cornerStats, teamStats, showRanks);

        return listScene;
    }

    /**
     * Shows a strip holding only the player at that index of gamePlayers.
     */
    public static Sprite2 createPieceStripAt(Scene scene, Game game, int playerCode) {
        return createPieceStrip(scene, game, Arrays.asList(game.gamePlayers[playerCode]));
    }

    /**
     * Adds the base and cell counts, rank, credits spent, kill and loss rows, and time used. Null,
     * invalid or closed-seat players add nothing, except that emulator builds throw instead.
     */
    static void addPlayerDetails(GamePlayer gamePlayer, ListScene listScene, int rank, TeamStatistics cornerStats, TeamStatistics partnerStats, boolean showRanks) {
        if (gamePlayer == null || !gamePlayer.isValid() || gamePlayer.seat == GamePlayer.Seat.CLOSED) {
            if (GameCanvas.isEmulator()) {
                throw new RuntimeException();
            }
            return;
        }


        GamePlayer otherPlayer = gamePlayer.game.findOtherPlayer(gamePlayer.player.id);
        final GamePlayerStats playerStats = gamePlayer.gamePlayerStats;
        // With team statistics the kill, loss and time rows use the team's figures; otherwise the
        // player's own stats are used.
        final PlayerStatsView mineStats = cornerStats == null ? playerStats : cornerStats;
        final MenuList list1 = listScene.getMenuList();
        UiFactory uiFactory = UiFactory.getInstance();

        // Count followed by the formatted cost in parentheses only when the cost is nonzero; 5
        // kills costing 1200 give "5 (" + formatNumber(1200) + ")", and zero cost gives just "5".
        String killStats = mineStats.getNumUnitsKilled() + "" + (mineStats.getCostUnitsKilled() == 0 ? "" : " (" + TimeFormatter.formatNumber(mineStats.getCostUnitsKilled()) + ")");
        String lostStats = mineStats.getNumUnitsLost() + "" + (mineStats.getCostUnitsLost() == 0 ? "" : " (" + TimeFormatter.formatNumber(mineStats.getCostUnitsLost()) + ")");
        String bestNumUnits = "" + (cornerStats == null ? gamePlayer.getBaseCount() : gamePlayer.getTeamBaseCount());
        String bestNumCells = "" + (cornerStats == null ? gamePlayer.getUnitCount() : gamePlayer.getTeamUnitCount());

        // Opponent side: the partner team's statistics when given, else the stats of the player
        // found by findOtherPlayer.
        final PlayerStatsView hisStats = partnerStats == null ? otherPlayer.gamePlayerStats : partnerStats;
        int totalUnits = partnerStats == null ? otherPlayer.getBaseCount() : gamePlayer.game.countTeamBases(partnerStats.getTeamIndex());
        int totalCells = partnerStats == null ? otherPlayer.getUnitCount() : gamePlayer.game.countNotesForTeam(partnerStats.getTeamIndex());
        int hisUnits = gamePlayer.game.countPendingMoves();
        int hisCells = gamePlayer.game.countRoundNotices();
        // The " vs " comparison appears only in online games with showRanks, in duels or team
        // games, and only for non-negative opponent counts.
        if (gamePlayer.game.isOnlineGame() && showRanks) {
            if ((gamePlayer.game.isDuel() || gamePlayer.game.isTeamGame())
                    && totalUnits >= 0) {
                bestNumUnits += " vs " + totalUnits;
            }
            if ((gamePlayer.game.isDuel() || gamePlayer.game.isTeamGame())
                    && totalCells >= 0) {
                bestNumCells += " vs " + totalCells;
            }
        }

        // The " / " part is always appended; for example 4 own bases against 3 with 2 pending
        // moves gives "4 vs 3 / 2".
        bestNumUnits += " / " + hisUnits;
        bestNumCells += " / " + hisCells;

        list1.add(uiFactory.getLabelText(283), bestNumUnits);
        // The cells row is shown only when the map's used-terrain flag at index 13 is set, the
        // same flag addMapInfo uses for its bonus income row.
        if (gamePlayer.game.getMap().getUsedTerrains()[13]) {
            list1.add(uiFactory.getLabelText(1900), bestNumCells);
        }

        // Callers from the info screen pass rank 0, so this row is hidden there.
        if (rank > 0) {
            list1.add(uiFactory.getLabelText(98), rank + "\u281c");
        }

        // credits spent
        String mineSpent = TimeFormatter.formatNumber(playerStats.getCreditSpent());
        list1.add(uiFactory.getLabelText(282), mineSpent + "\u281c");


        // battle entries: kill and lose
        MarkupBuilder markup = new MarkupBuilder();

        // In games that are neither duels nor team games the kills row expands to the player's own
        // units in the left column; otherwise it expands to the opponent's stats read from the
        // right column, while the caption still shows this side's kill figures.
        if (!gamePlayer.game.isDuel() && !gamePlayer.game.isTeamGame()) {
            markup.reset();
            markup.beginMuted();
            markup.append(uiFactory.getLabelText(501));
            markup.endMuted();
            markup.append(" ");
            markup.append(killStats);
            addBattleEntryRows(mineStats, listScene, gamePlayer, markup.toString(), false);
        } else {
            // show the opponent's side
            markup.reset();
            markup.beginMuted();
            markup.append(uiFactory.getLabelText(501));
            markup.endMuted();
            markup.append(" ");
            markup.append(killStats);
            addBattleEntryRows(hisStats, listScene, otherPlayer, markup.toString(), true);
        }

        // The units-lost row is added only with showRanks and reads the player's own stats from
        // the right column.
        if (showRanks) {
            markup.reset();
            markup.beginMuted();
            markup.append(uiFactory.getLabelText(502));
            markup.endMuted();
            markup.append(" ");
            markup.append(lostStats);
            addBattleEntryRows(mineStats, listScene, gamePlayer, markup.toString(), true);
        }

        // Time used is shown only when this side used more than zero minutes, as "X vs\nY"; an
        // opponent with zero or less is shown as "<1" plus text 246.
        int mineTimeLeft = mineStats.getTimeUsedInMin();
        if (mineTimeLeft > 0) {
            StringBuilder sb = new StringBuilder();
            TimeFormatter.appendMinutes(sb, mineTimeLeft, true);
            sb.append(" vs\n");

            int hisTimeLeft = hisStats.getTimeUsedInMin();
            if (hisTimeLeft > 0) {
                TimeFormatter.appendMinutes(sb, hisTimeLeft, true);
            } else {
                sb.append("<1" + uiFactory.getText(246));
            }
            list1.add(uiFactory.getLabelText(1191) + "", sb.toString());

        }
    }

    /**
     * Icon 5 for a passed objective; icon 3 while the game runs and the objective has not failed;
     * icon 4 otherwise, so an unpassed objective in a finished game also gets 4.
     */
    private static Drawable getStatusIcon(Game game, Objective objective) {
        return (UiFactory.getInstance().iconSheet.getGob(objective.getStatus() == Objective.ObjectiveStatus.PASSED
                ? 5 : !game.isFinished() && objective.getStatus() != Objective.ObjectiveStatus.FAILED
                ? 3 : 4));
    }

    /**
     * Negative counts suppress the " x count" suffixes and the icon prefixes; with units 3 and
     * nukes 2 the suffixes are " x 3" and " x 2".
     */
    private static void addMapInfo(Game game, UiFactory uiFactory, MenuList list, int units, int nukes) {
        boolean hasUnits = units >= 0 && nukes >= 0;
        String captionSuffix = hasUnits ? " x " + units : "";
        String valueSuffix = hasUnits ? " x " + nukes : "";
        GameMap gameMap = game.getMap();
        // The index 13 used-terrain flag picks which icon glyph starts the first row and whether
        // the second, bonus income row is added.
        boolean nukes1 = gameMap.getUsedTerrains()[13];
        String nukeIcon = hasUnits ? (nukes1 ? '\u2867' : '\u2866') + "" + '\u2004' : "";

        String mainMapValueText = gameMap.scale + "";
        // With zero base income the map scale appears in parentheses in red (packed 200, 0, 0)
        // followed by "0"; a scale of 50 yields the tagged "(50)  " and then "0".
        if (game.getBaseIncome() == 0) {
            new MarkupBuilder();
            int color = ColorUtils.rgbPacked(200, 0, 0);
            mainMapValueText = MarkupBuilder.formatTagged("(" + gameMap.scale + ")" + "  ", color)
                    + "0";
        }
        list.add(uiFactory.toLabel(uiFactory.getText(180)),
                nukeIcon + mainMapValueText + "\u281c" + captionSuffix + '\u2004' + '\u2868');
        String hqPrefix = hasUnits ? "\u2866" + "\u2004" : "";
        if (nukes1) {
            list.add(uiFactory.toLabel(uiFactory.getText(1898)), hqPrefix + gameMap.getBonusIncome() + "\u281c" + valueSuffix + '\u2004' + '\u2869');
        }
    }

    /**
     * The map item is always added; an author row follows only for online games on a user map
     * whose author is known.
     */
    private static void addAuthorInfo(Game game, UiFactory uiFactory, MenuList list) {

        list.addItem(MapItem.fromGame(game));
        Player author = game.getMap().author;
        if (game.isOnlineGame()) {

            if (game.getMap().info.userMap) {
                if (author != null) {
                    MarkupBuilder markup = new MarkupBuilder();
                    markup.reset();
                    markup.appendPlayerName(author);
                    markup.appendPlayerInfo(author);
                    String text = markup.toString();
                    // Adds to the MenuList's underlying list directly rather than through addItem.
                    list.list.add(new PlayerItem(uiFactory.getLabelText(690), text, author));
                }
            }
        }
    }

    /**
     * Value text is "xN: " when quantity is at least 0, then the score with a sign and a fixed
     * glyph, then a muted hp change when percentage is nonzero; quantity 3, score 40 and
     * percentage -5 give "x3: +40" plus glyph and " (-5hp)". A score of 0 also gets "+".
     */
    public static MenuItem createUnitEntryWithDelta(Scene scene, String prefix, Game game, BoardUnit unit, int percentage, int score, boolean loss, int quantity) {
        String plus = "";
        MenuItem entry = new MenuItem(prefix, "");
        MarkupBuilder builder = new MarkupBuilder();
        entry.icon = UnitSummaryPanel.createUnitButtonForUnit(unit.unit, game.getPlayerAt(unit.owner));
        if (quantity > -1) {
            builder.append("x" + quantity + ": ");
        }
        if (score >= 0) {
            plus = "+";
        }
        builder.append(plus + score + '\u281c');
        if (percentage != 0) {
            builder.beginMuted();
            plus = "";
            if (percentage > 0) {
                plus = "+";
            }
            // prepend + only if positive
            builder.append(" (" + plus + percentage + "hp)");
        }

        // Only entries marked as a loss become selectable, opening the confirm listener for that
        // unit.
        if (loss) {
            entry.setListener(new ConfirmSelectionListener(scene, unit, game));
        }
        entry.value = builder.toString();
        return entry;
    }

    public static MenuItem createUnitEntry(Scene scene, String prefix, Game game, BoardUnit boardUnit, int health, boolean replayButton, int quantity) {
        // Points use integer division: effective health 25 and health 4 give 100 / 10 = 10, and
        // quantity 3 makes 30. The sign is kept for units of the current team and flipped for all
        // others; health becomes the hp change shown and replayButton the loss flag.
        int points = boardUnit.unit.getEffectiveHealth() * health / 10;

        if (quantity > -1) {
            points *= quantity;
        }
        return createUnitEntryWithDelta(scene, prefix, game, boardUnit, health, game.isUnitOfTeam(boardUnit, game.getCurrentTeam())
                ? points : -1 * points, replayButton, quantity);
    }

    /**
     * Adds one entry per unit affected by the given actions, followed by the units that can still repair.
     *
     * @param scene
     * @param actions     actions of the current turn
     * @param game
     * @param resultPanel receives the created entries
     * @return the summed delta of all entries
     */
    public static int addBattleEntries(Scene scene, List<Action> actions, Game game, List<MenuItem> resultPanel) {

        // Collects the entries for units that can still repair; they go after a separator, behind
        // all action entries.
        final List<MenuItem> planned = new ArrayList<>();
        MarkupBuilder markupBuilder = new MarkupBuilder();

        int delta = 0;
        for (Action action : actions) {


            final BoardUnit theirs = action.getAffectedFrom();
            final BoardUnit mine = action.getAffectedTo();

            String prefix = "";
            // prefix to describe what is happening
            Action.ActionType type = action.type;


            // Only these four action types get a text prefix; every prefix is padded with four
            // spaces, and other types add no entries below.
            if (type == Action.ActionType.ATTACK) {
                prefix = UiFactory.getCanvas().getText(830).toLowerCase();
            } else if (type == Action.ActionType.TRANSFORM) {
                prefix = UiFactory.getCanvas().getText(834).toLowerCase();
            } else if (type == Action.ActionType.REPAIR) {
                prefix = UiFactory.getCanvas().getText(832).toLowerCase();
            } else if (type == Action.ActionType.ABILITY_DETONATE_UV) {
                prefix = UiFactory.getCanvas().getText(836).toLowerCase();
            }

            prefix += "    ";


            Action.ActionType entryType = action.type;
            // The source unit gets one entry with estimateScore; each distinct owner and unit type
            // among the other visible affected units then gets a single grouped entry, keyed as
            // owner * 100 + unit id, so owner 2 with unit id 7 gives 207.
            if (entryType == Action.ActionType.ABILITY_DETONATE_UV) {
                final List<BoardUnit> affected = action.getAffectedUnits();

                // one entry per owner and unit type
                Set<Integer> seen = new HashSet<>();

                int totalDamage = action.estimateScore(game);
                resultPanel.add(createUnitEntryWithDelta(scene, prefix, game, theirs, 0, totalDamage, true, -1));

                for (BoardUnit next : affected) {

                    if (next.equals(theirs) || !next.isVisible()) {
                        continue;
                    }

                    int hash = next.owner * 100 + next.unit.id;
                    if (!seen.contains(hash)) {
                        seen.add(hash);

                        // Counts the visible affected units of the same type and owner, including
                        // next itself, so the count is at least 1 and becomes the entry's
                        // quantity.
                        int neighbours = 0;
                        for (BoardUnit check : affected) {
                            if (!check.unit.equals(next.unit) || !check.isVisible() || check.owner != next.owner) {
                                continue;
                            }
                            neighbours++;
                        }

                        // The delta adds sumAffectedDamage for each group, while the entry's shown
                        // points come from createUnitEntry using the source's negated accuracy.
                        final int damage = action.sumAffectedDamage(game, next.unit.id, next.owner);
                        delta += damage;

                        resultPanel.add(createUnitEntry(scene, "", game, next, -theirs.unit.getAccuracy(), false, neighbours));
                    }
                }
            } else if (entryType == Action.ActionType.ATTACK) {
                // An attack adds an entry for the attacker with estimateHealing and the attacker's
                // damage, then one for the defender with estimateDamage and the defender's damage;
                // both scores go into the delta.
                final int mineHealth = action.estimateHealing();
                resultPanel.add(createUnitEntryWithDelta(scene, prefix, game, theirs, -action.damageToAttacker, mineHealth, true, -1));

                final int delta1 = action.estimateDamage(game);
                resultPanel.add(createUnitEntryWithDelta(scene, "", game, mine, -action.damageToDefender, delta1, true, -1));

                delta += mineHealth + delta1;
            } else if (entryType == Action.ActionType.TRANSFORM) {

                // The unit's own entry shows its health as a loss and the unit found at its
                // position shows the same health as a gain.
                final int delta1 = action.estimateDamage(game);
                resultPanel.add(createUnitEntry(scene, prefix, game, mine, -mine.health, true, -1));
                resultPanel.add(createUnitEntry(scene, prefix, game, game.findUnitAt(mine.position), mine.health, true, -1));

                delta += delta1 + delta1;
            } else if (entryType == Action.ActionType.REPAIR) {
                int mineHealth = action.estimateHealing();
                // A repair shows the healing estimate as score with damageToAttacker as the hp
                // change, unsigned unlike the attack case.
                resultPanel.add(createUnitEntryWithDelta(scene, prefix, game, theirs, action.damageToAttacker, mineHealth, true, -1));

                delta += mineHealth;
            }
        }
        // own units that can still repair
        String prefix = UiFactory.getCanvas().getText(832).toLowerCase() + "    ";
        // Own units of the current owner with at least one remaining action that can repair are
        // listed; heal amount 3 on effective health 30 gives 30 * 3 / 10 = 9 points, added to the
        // delta.
        for (int i = 0; i < game.getUnits().size(); i++) {
            BoardUnit unit = game.getUnits().get(i);
            if (!game.isOwnedByCurrent(unit)) {
                continue;
            }
            if (unit.getRemainingActions() <= 0) {
                continue;
            }
            if (!unit.canRepair(game)) {
                continue;
            }

            int mineHealth = game.getHealAmount(unit);
            final int delta1 = unit.unit.getEffectiveHealth() * mineHealth / 10;
            planned.add(createUnitEntryWithDelta(scene, prefix, game, unit, mineHealth, delta1, true, -1));
            delta += delta1;
        }

        // The separator is added only when there is at least one repair entry.
        if (planned.size() > 0) {
            resultPanel.add(new MenuItem("------", ""));
            resultPanel.addAll(planned);
        }
        return delta;
    }

    public static void addBattleReport(Scene scene, List<Action> actions, ListScene listScene, Game game, String summaryText) {

        final MenuList list = listScene.getMenuList();

        final List<MenuItem> planned = new ArrayList<>();
        final MarkupBuilder builder = new MarkupBuilder();

        int delta = addBattleEntries(scene, actions, game, planned);
        // Green for a positive total, red for a negative one, white for zero.
        int color = delta > 0 ? 0x00FF00 : delta < 0 ? 0xFF0000 : 0xffffff;

        builder.reset();
        // A positive total gets an explicit "+"; a negative total's own "-" comes from the number
        // itself.
        builder.append(delta > 0 ? "+" : "");
        builder.appendChar('\u250e');
        builder.setColor(color);
        builder.add(delta);
        builder.appendChar('\u2510');
        builder.appendChar('\u281c');
        // Fills the "#CREDITS" placeholder that createGameInfoScreen put into the summary text.
        summaryText = summaryText.replace("#CREDITS", builder.toString());

        // Without entries the summary is a plain caption; otherwise it heads an expandable item
        // holding the entries.
        if (planned.isEmpty()) {
            list.addCaptionItem(summaryText);
        } else {
            ExpandableItem item = new ExpandableItem(planned, listScene);
            item.setLabels(Alignment.RIGHT, "", summaryText);
            item.listener = new ClearFirstSelectionListener(listScene);

            list.addItem(item);
        }
    }

    /**
     * Offline games get only the caption. Online games get one portrait entry per unit type with a
     * positive count, read from the row when right is true and from the column otherwise.
     */
    public static void addBattleEntryRows(PlayerStatsView previous, ListScene listScene, GamePlayer gamePlayer, String prefixText, boolean right) {
        final MenuList list = listScene.getMenuList();

        if (!gamePlayer.game.isOnlineGame()) {
            list.addCaptionItem(prefixText);
            return;
        }

        // portraits with score
        final List<MenuItem> planned = new ArrayList<>();
        final MarkupBuilder builder = new MarkupBuilder();

        final PlayerStatsView slim = previous;
        for (Encodable e : slim.getUnitStats()) {

            final int quantity = right ? e.getRow() : e.getColumn();

            if (quantity <= 0) {
                continue;
            }

            // The encoded code is narrowed to short for the unit lookup.
            UnitData unitData = UnitData.getUnitById((short) e.getCode());
            // Points are effective health times count, with no division here; effective health 20
            // and count 3 show "x3 (60)".
            int points = (unitData.getEffectiveHealth() * quantity);
            String suffix = " (" + points + ")";

            builder.reset();
            builder.append("x");
            builder.add(quantity);
            builder.beginMuted();
            builder.append(suffix);
            final String caption = builder.toString();

            MenuItem item = new MenuItem("", caption);

            item.icon = UnitSummaryPanel.createUnitButtonForUnit(unitData, gamePlayer);
            // tint the icon in the player colour, grey when there is none
            if (!BuildConfig.SKIP_UNIT_TINT && !gamePlayer.game.isDuel() && (gamePlayer.game.isTeamGame() || !right)) {
                // Reached only when tinting is enabled in the build, the game is not a duel, and
                // it is either a team game or the left column is shown; getStatsFor supplies the
                // colour for the unit's race.
                CalneNixCanvas canvas = UiFactory.getCanvas();
                PlayerColor color = slim.getStatsFor(unitData.race);
                if (color != null) {
                    GobSet tileset = canvas.unitResources.getModel(unitData.race);
                    item.icon.shader = (canvas.unitResources.getShader(tileset, unitData.race, color.getIndex()));
                } else {
                    item.icon.shader = canvas.getCachedShader(Shader.GREY_LUMINANCE);
                }
            }


            planned.add(item);
        }

        // Same caption-or-expandable pattern as addBattleReport, but the item clears the second
        // selection.
        if (planned.isEmpty()) {
            list.addCaptionItem(prefixText);
        } else {
            ExpandableItem item = new ExpandableItem(planned, listScene);
            item.setLabels(Alignment.RIGHT, "", prefixText);
            item.listener = new ClearSecondSelectionListener(listScene);

            list.addItem(item);
        }
    }
}
