/*
 * Builds the in-game war report screen over the game drawn in the background. In full replay mode
 * it lists a summary and per-player or per-team statistics; otherwise it shows game info,
 * objectives, history and an editable notes label. The MarkupBuilder gameState is shared:
 * createContent uses it for the header, and setStatusText reuses it for the notes label text. The
 * viewport holding the content gets padding in landscape during layout.
 */
package calnenix.scene.ingame;

import java.util.List;

import app.platform.TextInputDialog.DialogCallback;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

import calnenix.CalneNixCanvas;
import calnenix.action.ReplayController;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.TeamStatistics;
import calnenix.scene.game.GameResultScene;
import calnenix.scene.game.GameScreenBuilder;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.ListScene;

public class InGameWarReportScene extends GameInBackgroundFullscreenScene {

    private SingleLineLabel titleLabel;
    private Viewport viewport;
    final DialogCallback gameListener;

    public InGameWarReportScene(final Game game) {
        super(game);
        this.title = getText(176);
        // Built once per scene and bound to this game.
        this.gameListener = new NotesRequestCallback(this, game);
    }

    private void addActionButtons() {
        // The continue button exists only while the game waits for other players; early games get
        // the primary style, later ones the side style.
        if (game.isWaitingForOthers()) {
            this.extraButton = game.isEarlyGame() ?
                platform.createPrimaryButton(this, null) :
                platform.createSideButton(this, null);
            extraButton.setActionListener(new WarReportContinueListener(this));
        }
        this.footerButton = platform.createFooterButton(this);
    }

    @Override
    protected void createContent() {
        super.createContent();

        MarkupBuilder b = this.gameState;
        // The shared builder is cleared first so the header holds only this game's entry.
        b.reset();
        b.appendGameEntry(this.game);

        // the screen header
        WrappedLabel title = GameResultScene.createTitleLabel(b.toString());

        // the screen content
        LayoutBase layout = new ColumnLayout(platform.halfLineHeight);
        layout.setAnchorX(Alignment.CENTER);
        Sprite2 container = new Sprite2(layout);
        this.titleLabel = new SingleLineLabel(platform.defaultFont, "");
        // The label must exist before this call; resetting the shared builder here is fine because
        // the header string was already copied out by toString.
        this.setStatusText("");

        Game game = this.game;
        if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            // the summary header
            ListScene summaryScene = GameScreenBuilder.createSummaryScreen(this, game);
            container.layoutWeightX = 1.0F;
            container.setHeight(1.0F);
            // The header is attached only for online games, in both branches.
            container.attachOrRemove(title, game.isOnline());
            container.addChild(summaryScene);

            container.setHeight(1.0F);
            if (game.teamMatch) {
                // Seats 0 and 1 pick the two teams: player 0's team is listed first and player 1's
                // as the enemy, each stats object paired with the other.
                List<GamePlayer> teamPlayers = game.getPlayersOfTeam(game.gamePlayers[0].teamPos);
                List<GamePlayer> enemyPlayers = game.getPlayersOfTeam(game.gamePlayers[1].teamPos);
                TeamStatistics teamStats = new TeamStatistics(game, game.gamePlayers[0].teamPos);
                TeamStatistics enemyStats = new TeamStatistics(game, game.gamePlayers[1].teamPos);

                int i = 0;
                container.addChild(platform.createSpacer());
                container.addChild(GameScreenBuilder.createPlayerLabel(this, game, true));
                container.addChild(GameScreenBuilder.createPieceStrip(this, game, teamPlayers));
                container.addChild(GameScreenBuilder.createPlayerDetailScreen(this, game, i, teamStats, enemyStats, false));

                container.addChild(platform.createSpacer());
                container.addChild(GameScreenBuilder.createPlayerLabel(this, game, false));
                container.addChild(GameScreenBuilder.createPieceStrip(this, game, enemyPlayers));
                container.addChild(GameScreenBuilder.createPlayerDetailScreen(this, game, i + 1, enemyStats, teamStats, false));
                container.addChild(platform.createSpacer());
            } else {
                // Team numbers show for every game except a duel.
                boolean displayTeamNumbers = !game.isDuel();
                for (int i = 0; i < game.gamePlayers.length; i += 1) {
                    container.addChild(GameScreenBuilder.createPieceStripAt(this, game, i));
                    GamePlayer player = game.gamePlayers[i];
                    // Each seat gets a piece strip, but detail only for a valid player whose seat
                    // is not closed.
                    if (player != null && player.isValid()
                            && player.seat != GamePlayer.Seat.CLOSED) {
                        container.addChild(GameScreenBuilder.createPlayerDetailScreen(this, game, i, null, null, displayTeamNumbers));
                    }
                    // A spacer closes the list after the last seat.
                    if (i == game.gamePlayers.length - 1) {
                        container.addChild(platform.createSpacer());
                    }
                }
            }
        } else {
            // the game history
            Sprite2 history = GameScreenBuilder.createHistoryPanel(this, game);
            ListScene summarySection = GameScreenBuilder.createGameInfoScreen(this, this.game);
            container.layoutWeightX = 1.0F;
            container.setHeight(1.0F);
            container.attachOrRemove(title, game.isOnline());
            container.addChild(summarySection);
            container.addChild(GameScreenBuilder.createObjectivesPanel(this, this.game));
            container.setHeight(1.0F);
            // History appears only outside single-player mode.
            container.attachOrRemove(history, !game.isSinglePlayerMode());
            game.isOnline();

            titleLabel.padding.set(0.0F, platform.spaceWidth, 0.0F, platform.spaceWidth);
            titleLabel.setActionListener(new NotesEditListener(this));
            // Saved dialog text, when not empty, replaces the placeholder notes text.
            if (!CalneNixCanvas.isEmpty(game.dialogText)) {
                setStatusText(game.dialogText);
            }
            container.addChild(titleLabel);
            container.setHeight(platform.getBottomSpacing());
        }

        this.viewport = platform.createViewport();
        this.viewport.addChild(container);
        menuPanel.addChild(this.viewport);
        // create the screen buttons
        addActionButtons();
    }

    /**
     * An empty or missing title shows text 1497 in color 9109643; any other title keeps its text
     * in color 16711935, and OR-ing 0xFF000000 sets the alpha byte to fully opaque.
     */
    public void setStatusText(String title) {
        gameState.reset();
        int color = CalneNixCanvas.isEmpty(title) ? 9109643 : 16711935;
        title = CalneNixCanvas.isEmpty(title) ? this.getText(1497) : title;
        this.gameState.appendTagged(title, 0xFF000000 | color);
        // The edit suffix is always appended, so the label reads as editable.
        this.gameState.appendString(platform.getEditSuffix());
        this.titleLabel.setText(this.gameState.toString());
    }

    @Override
    public void layout() {
        // Landscape pads the viewport by topInset on two sides; portrait clears all padding.
        if (SceneManager.get().isLandscape()) {
            this.viewport.padding.set(0.0F, platform.topInset, 0.0F, platform.topInset);
        } else {
            this.viewport.padding.set(0.0F, 0.0F, 0.0F, 0.0F);
        }
        // The notes label spans the full screen width before the parent lays out.
        this.titleLabel.width.set(SceneManager.getWidth());
        super.layout();
    }

}
