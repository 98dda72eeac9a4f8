/*
 * Fullscreen scene that shows a team's profile as a scrolling menu list. load builds the panel,
 * viewport and list and registers a handler for server command 90, which unload removes again.
 * fillInfoList needs infoList, so the layout must exist before it runs; it clears and rebuilds
 * every row from the team and its entry player, then refreshes the list model. The static
 * requestByName and requestById load a team and attach a completion callback holding the request.
 */
package calnenix.scene.team;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.platform.TextInputDialog.DialogCallback;
import app.anim.Margin;
import app.scene.SceneManager;
import app.scene.sprite.gui.TitledPanel;
import tbs.scene.viewport.Viewport;
import calnenix.CalneNixCanvas;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.command.CommandHandler;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.account.PrivacyLevel;
import calnenix.net.team.TeamLoadRequest;
import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.scene.FullscreenScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.MenuList;
import calnenix.scene.menu.PlayerItem;
import calnenix.scene.player.PlayerProfileScene;
import calnenix.scene.tournament.TournamentMenuItem;
import calnenix.scene.tournament.TournamentSummary;

public class TeamProfileScene extends FullscreenScene {

    final Team team;
    /**
     * The team's own player entry; most profile rows, such as name, country, score and titles, are
     * read from it rather than from the team.
     */
    final Player player;
    final DialogCallback teamChangeListener;
    /**
     * Registered for command 90 between load and unload; the same instance must be removed as was
     * added.
     */
    private CommandHandler dataListener;
    ListScene scrollLayout;
    private TitledPanel menu;
    private Viewport viewport;
    private MenuList infoList;

    public TeamProfileScene(Team team) {
        this.dataListener = new RefreshCallback(this);
        this.team = team;
        player = team.teamEntry;
        teamChangeListener = new TeamNotesInputCallback(this, team);
    }

    /**
     * Builds the scene on load: the list sits in a padded viewport inside a titled menu panel on
     * layer 0, with back, default and home buttons on layer 2. fillInfoList runs only after
     * infoList and scrollLayout are set.
     */
    private void buildLayout() {
        scrollLayout = new ListScene();
        infoList = scrollLayout.getList();

        viewport = gameContext.createViewport();
        Margin vMargin = viewport.padding;
        float hMargin = gameContext.spaceWidth;
        vMargin.set(0, hMargin, 0, hMargin);
        viewport.addChild(scrollLayout);

        menu = gameContext.createMenuDialog(this, true);

        menu.setTitle(getText(504));
        menu.addChild(viewport);

        fillInfoList();
        addLayerAt(0, menu);

        addLayerAt(2, gameContext.createBackButton(this));
        addLayerAt(2, createDefaultButton());
        addLayerAt(2, gameContext.createHomeButton());
    }

    /**
     * Rebuilds the whole list from scratch, so it can run again when the data changes; each text
     * row reuses the shared gameState builder and resets it first.
     */
    final void fillInfoList() {
        infoList.list.clear();
        infoList.addBlankItem();

        MarkupBuilder nameLine = gameState;
        // The marker char is set only for the title line and changed to another value right after,
        // so every later row uses that second marker.
        nameLine.markerChar = '\u2513';
        MenuList list = infoList;

        nameLine.reset();
        nameLine.appendPlayerFlag(player);
        nameLine.appendPlayerFull(player);
        MenuItem title = list.addCaptionItem(nameLine.toString());
        nameLine.markerChar = '\u2512';
        title.fontScale = 2.0f;

        list = infoList;
        String memberCountText = getText(504);
        nameLine = gameState;
        nameLine.reset();
        // For example, a three-member team passes 3 to appendCount.
        nameLine.appendCount(team.getSize());
        list.add(memberCountText, nameLine.toString());

        list = infoList;
        memberCountText = getText(635);
        nameLine = gameState;
        nameLine.reset();
        nameLine.appendPlayerCountry(player);
        list.add(memberCountText, nameLine.toString());

        // The state's code is used as a text id, so each TeamState shows its own localized label.
        infoList.add(getText(909), getText(team.state.code));

        String oppRankText = buildOpponentRankText();

        // The rank row appears only when buildOpponentRankText returns visible text.
        if (oppRankText.length() > 0) {
            infoList.add(getText(737), oppRankText);
        }
        infoList.add(getText(284), player.joinDate);

        for (int i = 0; i < team.members.length; i++) {
            Team.TeamMember member = team.members[i];
            // Member keys are numbered from 1, so the first member's key is the localized label
            // followed by " 1".
            String key = getText(383) + " " + (i + 1);
            MarkupBuilder nameEntry = gameState;
            nameEntry.reset();
            nameEntry.appendEntrantLine(member, true);
            // Seat labels are appended in parentheses only while the team is pending or disbanded.
            if (team.state == Team.TeamState.PENDING || team.state == Team.TeamState.DISBANDED) {
                nameEntry.appendChar('\u2006');
                nameEntry.appendParenthesized(getText(member.seat.code));
            }

            infoList.addItem(new PlayerItem(key, nameEntry.toString(), member.player));
        }

        // The profile section is added only when the player's profile text is not empty by
        // CalneNixCanvas.isEmpty.
        if (!CalneNixCanvas.isEmpty(player.profile)) {
            infoList.addBlankItem();
            infoList.addCaptionItem("\u2502" + getText(913));
            infoList.addCaptionItem(player.profile);
        }

        addPlayerChatEntry();

        // The action entry is added only when the logged-in player is a site admin.
        if (canvas.loggedPlayer.isSiteAdmin()) {
            addLeaveEntry();
        }

        infoList.addBlankItem();
        infoList.add(getText(274), player.score);
        infoList.add(getText(275), player.rank);
        infoList.add(getText(632), player.gamesPlayed);

        PlayerProfileScene.addStatsItems(infoList, player);

        infoList.addBlankItem();
        PlayerProfileScene.addExtraItems(infoList, player);

        infoList.addBlankItem();
        infoList.add(getText(282), player.pointsWagered);
        infoList.add(getText(283), player.pointsForfeited);
        infoList.addBlankItem();
        // The league's ordinal indexes PrivacyLevel.labelIds, so that array needs an entry for
        // every league value.
        infoList.add(getText(914), getText(PrivacyLevel.labelIds[team.teamEntry.league.ordinal()]));
        infoList.add(getText(141), team.teamEntry.leagueLevel);
        infoList.addBlankItem();

        addTournamentEntries();

        infoList.addBlankItem();
        infoList.addBlankItem();

        // Refreshing the model at the end makes the rebuilt rows appear.
        scrollLayout.refreshModel();
    }

    /**
     * Adds a caption with the localized title count and one row per title, sorted by position;
     * with no titles it adds nothing, not even the trailing blank row.
     */
    private void addTournamentEntries() {
        TournamentSummary[] awards = player.tournamentTitles;

        if (awards.length == 0) {
            return;
        }

        // Arrays.sort works in place, so this reorders player.tournamentTitles itself.
        Arrays.sort(awards, TournamentSummary.ORDER_BY_POSITION);
        String title = localizeText(awards.length, gameContext.getText(737));
        infoList.addCaptionItem(title);

        for (TournamentSummary award : awards) {
            TournamentMenuItem entry = new TournamentMenuItem(award);
            infoList.addItem(entry);
        }

        infoList.addBlankItem();
    }

    /**
     * Builds the entry whose tap is handled by an OpenTeamDialogListener for this scene.
     */
    private MenuItem createActionEntry() {
        String text = getText(533);
        MenuItem item = MenuItem.create(text);
        item.listener = new OpenTeamDialogListener(this);
        return item;
    }

    /**
     * Returns the symbol of the first title, after sorting by position, among those picked by
     * filterByFlags(false, true, ...), and only if its position is at most 32; otherwise an empty
     * string. E.g. position 5 yields its symbol, while 40 yields "". gameState is reset first, so
     * any text built there before is lost.
     */
    private String buildOpponentRankText() {
        gameState.reset();
        List<TournamentSummary> awards = TournamentSummary.filterByFlags(false, true, player.tournamentTitles);
        Collections.sort(awards, TournamentSummary.ORDER_BY_POSITION);

        if (awards.size() > 0) {
            TournamentSummary award = awards.get(0);
            if (award.position <= 32) {
                gameState.appendChar(award.getSymbol());
            }
        }

        // Trimming means a symbol made only of whitespace counts as no rank.
        String oppRankText = gameState.toString().trim();
        return oppRankText;
    }

    /**
     * Builds a load request by team name and dispatches it with the open-profile callback; no
     * scene is made here.
     */
    public static void requestByName(String name) {
        TeamLoadRequest request = new TeamLoadRequest(name);
        dispatchRequest(request);
    }

    /**
     * Same as requestByName, but the request carries a team id.
     */
    public static void requestById(int id) {
        TeamLoadRequest request = new TeamLoadRequest(id);
        dispatchRequest(request);
    }

    /**
     * Appends the action entry and then a blank spacer row.
     */
    public void addLeaveEntry() {
        infoList.addItem(createActionEntry());
        infoList.addBlankItem();
    }

    /**
     * Adds a tappable colored caption that starts notes editing through EditNotesListener, skipped
     * when the profile belongs to the logged-in player. It shows the player's badge, or a
     * localized fallback text when the badge is empty, and the same test picks the color.
     */
    public void addPlayerChatEntry() {
        if (player.id == canvas.loggedPlayer.id) {
            return;
        }
        String text = CalneNixCanvas.isEmpty(player.badge) ? getText(1497) : player.badge;
        MenuList list = infoList;
        int color = (CalneNixCanvas.isEmpty(player.badge)) ? 0x8b008b : 0xff00ff;
        MarkupBuilder cl = gameState;
        cl.reset();
        // OR-ing in 0xFF000000 sets the top byte, so in ARGB the color is fully opaque, e.g.
        // 0x8b008b becomes 0xFF8b008b.
        cl.appendTagged(text, color | 0xFF000000);
        cl.appendString(gameContext.getSeparatorText());
        MenuItem item = list.addCaptionItem(cl.toString());
        item.setListener(new EditNotesListener(this));
        infoList.addBlankItem();
    }

    /**
     * In portrait the menu background gets the UI factory's top inset as its second size value,
     * and in landscape both values are zero. This is done before super.layout, so the size is
     * already set when layout runs.
     */
    @Override
    public void layout() {
        if (SceneManager.get().isPortrait()) {
            menu.setBackgroundSize(0, UiFactory.getInstance().topInset);
        } else {
            menu.setBackgroundSize(0, 0);
        }
        super.layout();
    }

    /**
     * Registration comes after buildLayout, so the handler cannot fire before infoList exists.
     */
    @Override
    public void load() {
        super.load();
        buildLayout();
        ServerCommand.addHandler((byte) 90, dataListener);
    }

    /**
     * Removes the handler before super.unload, the reverse of the order in load.
     */
    @Override
    public void unload() {
        ServerCommand.removeHandler((byte) 90, dataListener);
        super.unload();
    }

    /**
     * Formats the count with the label using the current language's count rules, then wraps the
     * result with MarkupBuilder.formatWrapBar.
     */
    private String localizeText(int count, String k) {
        Language l = canvas.settings.getLanguage();
        String msg = l.formatCount(count, k);
        msg = MarkupBuilder.formatWrapBar(msg);
        return msg;
    }

    /**
     * The callback is attached before showOrSend, so it is already in place when the request
     * completes.
     */
    private static void dispatchRequest(TeamLoadRequest req) {
        CommandListener notificationPanel = new OpenTeamProfileCallback(req);
        req.addListener(notificationPanel);
        req.showOrSend();
    }
}
