/*
 * Grid layout for the player stats table that fixes cell alignment by position. Cells in column 0
 * are start-aligned, other cells in row 0 are centered, the rest are end-aligned, and every cell
 * is centered vertically.
 */
package calnenix.game.ui;

import tbs.scene.layout.GridLayout;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

class StatsGridLayout extends GridLayout {

    final PlayerStatsPanel panel;

    /**
     * The first two arguments go straight to GridLayout; PlayerStatsPanel passes the column count,
     * then the row count.
     */
    StatsGridLayout(PlayerStatsPanel panel, int x, int y, float paddingX, float paddingY) {
        super(x, y, paddingX, paddingY);
        this.panel = panel;
    }

    @Override
    public Alignment getCellHAlign(Sprite2 sprite, int column, int row) {
        if (column == 0) {
            return Alignment.START;
        } else if (row == 0) {
            return Alignment.CENTER;
        } else {
            return Alignment.END;
        }
    }

    @Override
    public Alignment getCellVAlign(Sprite2 sprite, int column, int row) {
        return Alignment.CENTER;
    }
}
