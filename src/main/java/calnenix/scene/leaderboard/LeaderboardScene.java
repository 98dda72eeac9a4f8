/*
 * Full-screen scene that lists the players of one leaderboard, with a title, an optional rank
 * label, a back button and a friends button. The constructor builds the LeaderboardList from the
 * request's board, players and total count, but no widgets exist until load runs buildUi after
 * super.load. chooseLeaderboard switches the table to another board through createEvent and then
 * updates the title, the rank label and the friends button to match. requestPage fetches a board
 * page and attaches a ReopenListener to the request. The scene reports that it cannot switch
 * scenes.
 */
package calnenix.scene.leaderboard;

import java.util.ArrayList;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.util.TextSize;

import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.net.request.LeaderboardPageRequest;
import calnenix.net.request.LeaderboardRequest;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;

public class LeaderboardScene extends BackgroundFullscreenScene
        implements LeaderboardChooser, ProfileBarProvider {

    private Sprite2 contentLayout;
    private LabeledButton backButton;
    private SingleLineLabel tab;
    private LabeledButton friendsButton;
    private final int pageSize;
    private final Sprite2 contentArea;
    private final ArrayList<Player> players;
    final LeaderboardList table;

    public LeaderboardScene(LeaderboardRequest request) {
        this.players = request.players;
        this.pageSize = request.totalCount;
        this.table = new LeaderboardList(this, request.board, players, pageSize);
        this.table.addListener(new RefreshListener(this));
        this.contentArea = new Sprite2(new ColumnLayout());
    }

    /**
     * Order matters here. The content layout creates the back button and the rank label before the
     * panel children are added, and friendsButton must be assigned before updateFriendsButton
     * reads it. The final updateRankLabel call is the first point at which contentLayout exists,
     * so this is where the rank label is first attached. The content panel goes on layer 0, and
     * the buttons and footer on layer 2.
     */
    private void buildUi() {

        applyTitleStyle();

        createContentLayout();

        contentArea.setPolicies(SizeSource.FILL_PARENT, SizeSource.WRAP_CONTENT);
        contentArea.addChild(table.getHeaders());
        contentArea.addChild(table);

        // The viewport holds contentArea, which is a column with the table headers above the table
        // rows.
        viewport.addChild(contentArea);

        this.contentPanel.addChild(this.contentPanel.getTitleLabel());
        this.contentPanel.addChild(contentLayout);
        this.contentPanel.addChild(viewport);
        this.contentPanel.addChild(app.createSearchBar());

        friendsButton = app.createFriendsButton(this, new InfoDialogListener(this));

        updateFriendsButton(table.getBoard());

        addLayerAt(0, this.contentPanel);
        addLayerAt(2, friendsButton);
        addLayerAt(2, createDefaultButton());
        addLayerAt(2, app.createFooterBar());

        updateTitle();
        updateRankLabel();
    }

    /**
     * The rank label is created here but not added. When createRankLabel runs, contentLayout is
     * still null, so updateRankLabel only sets the text; attachment happens later from buildUi.
     */
    private void createContentLayout() {
        createBackButton();
        createRankLabel();
        final LayoutBase layout = new LinearLayout(app.spaceWidth);
        layout.setAnchorY(Alignment.CENTER);
        layout.padding.set(app.halfLineHeight / 2, app.spaceWidth, app.halfLineHeight / 2, app.spaceWidth);
        contentLayout = new Sprite2(layout);
        contentLayout.policyWidth = SizeSource.FILL_PARENT;
        contentLayout.addSpring();
        contentLayout.addChild(backButton);
    }

    private void updateTitle() {
        final LeaderboardType board = table.getBoard();
        contentPanel.getTitleLabel().setText(board.getSymbol() + " " + getText(board.getTitleTextId()));
    }

    private void applyTitleStyle() {
        contentPanel.getTitleLabel().setFont(app.titleFont);
    }

    private void createRankLabel() {
        // Starts empty; updateRankLabel sets its text, and layoutWeightX 1 lets it take spare
        // width in the row.
        tab = app.createLabel("", 633);
        tab.padding.set(app.halfLineHeight, 0, app.halfLineHeight, 0);
        tab.layoutWeightX = 1;
        tab.withJustify(Alignment.CENTER);
        updateRankLabel();
    }

    private void createBackButton() {
        // Changes the shared title and button sizes to SMALL before the button is created;
        // refreshButtons puts them back.
        app.lastSizeMode = app.sizeMode = TextSize.SMALL;
        backButton = app.createIconButton(this, 37, getText(774), new OpenMenuListener(this));
        app.refreshButtons();
    }

    /**
     * Hidden when the logged player has no positive rank, for example rank 0, or on the
     * ONLINE_PLAYERS board.
     */
    private boolean shouldShowRank() {
        return canvas.loggedPlayer.rank > 0
                && table.getBoard() != LeaderboardType.ONLINE_PLAYERS;
    }

    /**
     * Both null checks are needed because this runs from createRankLabel before contentLayout
     * exists. When the rank is hidden the old text stays, but the label is detached.
     */
    final void updateRankLabel() {
        if (tab != null && shouldShowRank()) {
            tab.setText(app.textFor(379) + " " + canvas.loggedPlayer.rank);
        }

        if (contentLayout != null) {
            contentLayout.attachOrRemove(tab, shouldShowRank());
        }
    }

    /**
     * Shown only when the board has a positive extra text id. In LeaderboardType only SOLO (938)
     * and CHAMPIONSHIP (939) have one; the rest use -1. When shown, its visibility is then bound
     * to the scene's visibleState.
     */
    private void updateFriendsButton(LeaderboardType leaderboardType) {
        final boolean visible = leaderboardType.getExtraTextId() > 0;
        friendsButton.visible.set(visible);
        if (visible) {
            friendsButton.visible.bindTo(visibleState);
        }
    }

    @Override
    public ProfileBarScene getProfileBar() {
        return UiFactory.createProfileBar(this);
    }

    @Override
    public LeaderboardType getLeaderboardType() {
        return table.getBoard();
    }

    @Override
    public void load() {
        super.load();
        buildUi();
    }

    /**
     * The listener is attached before showOrSend, so it is already in place when the request
     * completes.
     */
    public static void requestPage(LeaderboardType leaderboardType) {
        final LeaderboardPageRequest request = new LeaderboardPageRequest(leaderboardType);
        request.addListener(new ReopenListener(request));
        request.showOrSend();
    }

    @Override
    public void chooseLeaderboard(LeaderboardType leaderboardType) {
        // Choosing the board already shown does nothing, so the table is not reloaded.
        if (table.getBoard() != leaderboardType) {
            this.table.createEvent(leaderboardType);
            updateTitle();
            updateRankLabel();
            updateFriendsButton(leaderboardType);
        }
    }

    @Override
    public boolean canSwitchScene() {
        return false;
    }
}
