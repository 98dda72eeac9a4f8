/*
 * Builds a table with a background, one row per player, or per team in team matches with teams,
 * and refreshes it every frame. The constructor creates a PlayerPanel plus a kills label and a
 * credits label for each row, sizes the labels from wide placeholder text, and lays everything out
 * in a StatsGridLayout. update then rewrites the label text from live statistics and moves the
 * turn highlight. The panel starts hidden and toggleVisible flips it, except that full replays
 * restore visibility from a saved value.
 */
package calnenix.game.ui;

import app.anim.GlyphRenderer;
import app.scene.SceneManager;
import tbs.scene.layout.GridLayout;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import calnenix.audio.UiFactory;
import calnenix.action.ReplayController;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.PlayerStatsView;
import calnenix.game.session.SavedValues;
import calnenix.game.session.TeamStatistics;
import calnenix.maps.editor.sprite.PlayerInfoLabel;
import calnenix.maps.editor.sprite.PlayerPanel;

public class PlayerStatsPanel extends BackgroundWidget {

    private final UiFactory app;
    private final Game game;
    private final GridLayout grid;
    private final GamePlayer[] players;
    /**
     * Indexed as [row][ColumnType.ordinal()]; the GAME_PLAYER slot stays null because that column
     * holds a PlayerPanel, not a label.
     */
    private final WrappedLabel[][] labels;
    /**
     * Same index as players; update switches each panel's turn highlight.
     */
    private final PlayerPanel[] playerSprites;
    /**
     * Width of the player's credits value.
     */
    private float creditsWidth;

    protected float rowHeight;

    PlayerStatsPanel(Game game, float y) {
        this.app = UiFactory.getInstance();
        this.game = game;
        this.visible.set(false);

        // Only full replays restore visibility: the int saved under key 61 shows the panel when it
        // is above zero, with 0 as the fallback, which keeps it hidden.
        if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
            this.visible.set(SavedValues.loadInt((byte) 61, 0) > 0);
        }


        this.rowHeight = 64;

        this.setBackgroundPatch(this.app.frameSheet.getGob(35).getDefaultLayout());

        int width = game.gamePlayers.length + 1;
        // One column per ColumnType (three) and one row per game player plus one; with the max
        // flags set below, cells share the widest entry of their column and the tallest of their
        // row.
        this.grid = new StatsGridLayout(this, ColumnType.values().length, width, this.app.spaceWidth, 6);
        this.grid.maxWidthPerColumn = true;
        this.grid.maxHeightPerRow = true;
        this.grid.anchorY = Alignment.CENTER;
        this.grid.padding.set(this.app.halfLineHeight, this.app.spaceWidth, this.app.halfLineHeight, this.app.spaceWidth);
        this.setLayout(this.grid);

        // Team matches with teams get two rows, built from entries 0 and 2 of gamePlayers; each
        // row's panel is then filled from teams[i] rather than from a single player.
        if (game.isTeamMatchWithTeams()) {
            this.players = new GamePlayer[2];
            this.players[0] = game.gamePlayers[0];
            this.players[1] = game.gamePlayers[2];
        } else {
            this.players = game.gamePlayers;
        }

        final GlyphRenderer glyphs = this.app.smallFont;
        this.labels = new WrappedLabel[this.players.length][ColumnType.values().length];
        this.playerSprites = new PlayerPanel[this.players.length];
        for (int i = 0; i < this.players.length; i++) {
            final GamePlayer p = this.players[i];
            final WrappedLabel labelsRow[] = this.labels[i];
            for (ColumnType col : ColumnType.values()) {
                if (col == ColumnType.GAME_PLAYER) {
                    final PlayerPanel panel = new PlayerPanel(game);
                    this.playerSprites[i] = panel;
                    final PlayerInfoLabel highlight = panel.getHighlight();
                    highlight.setFont(glyphs);
                    highlight.setShowFlag(false);
                    highlight.setShowBadge(true);
                    if (game.isTeamMatchWithTeams()) {
                        panel.refresh(game.teams[i]);
                    } else {
                        panel.updatePlayer(p);
                    }
                    this.addChild(panel);
                } else {
                    final WrappedLabel label = new WrappedLabel(glyphs, "");
                    labelsRow[col.ordinal()] = label;
                    // Placeholder values give the labels their widest expected text before
                    // validateLayout and fixSize, so the size is set from that text.
                    if (col == ColumnType.KILLS) {
                        label.setText(this.formatKills(9999, 99));
                    } else if (col == ColumnType.CREDITS) {
                        label.setText(this.formatCredits(9999));
                    }
                    label.validateLayout();
                    label.fixSize();
                    // The fixed credits width is kept so update can restore it after blanking the
                    // column in portrait.
                    if (col == ColumnType.CREDITS) {
                        this.creditsWidth = label.width.getFloat();
                    }
                    this.addChild(label);
                }
            }
        }

        this.anchorY = this.anchorX = Alignment.START;
        this.setLocation(0, y);

        this.validateLayout();
    }

    private String formatKills(int costUnitsKilled, int numUnitsKilled) {
        // Values under 1000 print as they are; larger ones use thousands with one truncated
        // decimal, e.g. 12345 gives 12 and 345/100 = 3, so "12.3K", and 1050 gives "1.0K". The
        // unit count follows in brackets after a four-per-em space, then a glyph character.
        return " " + (costUnitsKilled < 1000 ? "" + costUnitsKilled : (costUnitsKilled / 1000) + "." + (costUnitsKilled % 1000) / 100 + "K") + "\u2004" + "(" + numUnitsKilled + ")\u281b";
    }

    private String formatCredits(int rank) {
        // Passes the value to formatIntPadded with width 4 and a space as the pad character, then
        // appends a glyph character.
        return GlyphRenderer.formatIntPadded(rank, 4, ' ') + "\u281c";
    }

    public void toggleVisible() {
        this.visible.set(!this.visible.get());
    }

    @Override
    public void update(int deltaMillis) {
        super.update(deltaMillis);

        for (int i = 0; i < this.players.length; i++) {
            final GamePlayer p = this.players[i];
            // With teams, row 0 is highlighted while isCurrentTeam() is true and row 1 while it is
            // false; otherwise a row is highlighted when its player's position equals
            // positionInTurn.
            final boolean isInTurn = this.game.isTeamMatchWithTeams()
                    ? this.game.isCurrentTeam() == (i == 0)
                    : this.game.positionInTurn == p.position;
            this.playerSprites[i].setShowHighlight(isInTurn);
            final WrappedLabel labelsRow[] = this.labels[i];

            int rank = p.rank;

            PlayerStatsView stats = p.gamePlayerStats;
            // In team matches a player with a team position reads combined TeamStatistics; once
            // the game has started, the rank shown in the credits column is replaced by the team's
            // point total.
            if (this.game.isTeamMatch() && p.teamPos >= 0) {
                TeamStatistics teamStatistics = new TeamStatistics(this.game, p.teamPos);
                stats = teamStatistics;
                if (!this.game.isNotStarted()) {
                    rank = teamStatistics.getPointTotal();
                }
            }

            labelsRow[ColumnType.KILLS.ordinal()].setText(this.formatKills(stats.getCostUnitsKilled(),
                    stats.getNumUnitsKilled()));

            String creditsLabel = "";
            float creditsValue = 0;
            // In portrait the credits label gets empty text and zero width, so the column takes no
            // space; landscape restores the text and the width measured at construction.
            if (SceneManager.get().isLandscape()) {
                creditsLabel = formatCredits(rank);
                creditsValue = this.creditsWidth;
            }
            labelsRow[ColumnType.CREDITS.ordinal()].setText(creditsLabel);
            labelsRow[ColumnType.CREDITS.ordinal()].width.setFloat(creditsValue);
        }
        // Labels change text every frame, so the layout is revalidated after all rows are updated.
        this.revalidate();
    }

    private enum ColumnType {
        GAME_PLAYER,
        KILLS,
        CREDITS,
    }

}
