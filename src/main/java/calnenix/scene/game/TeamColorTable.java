/*
 * Grid layout for two-sided rows: the first column aligns to the start and every other column to
 * the end, every cell aligns to the end vertically, and none stretches horizontally.
 */
package calnenix.scene.game;

import tbs.scene.layout.ModeLayout;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

final class TeamColorTable extends ModeLayout {
    TeamColorTable(int cols, int rows, float cellWidth, float cellHeight) {
        super(cols, rows, cellWidth, cellHeight);
    }

    @Override
    public Alignment getCellHAlign(Sprite2 child, int col, int row) {
        return col == 0 ? Alignment.START : Alignment.END;
    }

    @Override
    public Alignment getCellVAlign(Sprite2 child, int col, int row) {
        return Alignment.END;
    }

    @Override
    public boolean canFillX(Sprite2 child, int col, int row) {
        return false;
    }
}
