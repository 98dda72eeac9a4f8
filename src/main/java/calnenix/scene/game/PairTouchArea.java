/*
 * Mode layout for the pair dialog that centres cells of the first column horizontally and aligns
 * cells of the other columns to the start, while letting every cell fill its height.
 */
package calnenix.scene.game;

import tbs.scene.layout.ModeLayout;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

class PairTouchArea extends ModeLayout {
    final PairDialogScene outer;

    PairTouchArea(PairDialogScene pairDialogScene, int columns, int rows, float columnWeight, float rowWeight) {
        super(columns, rows, columnWeight, rowWeight);
        this.outer = pairDialogScene;
    }

    @Override
    public Alignment getCellHAlign(Sprite2 child, int column, int row) {
        if (column == 0) {
            return Alignment.CENTER;
        }

        return Alignment.START;
    }

    @Override
    public boolean canFillY(Sprite2 cell, int column, int row) {
        return true;
    }
}
