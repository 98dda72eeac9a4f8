/*
 * Lays out a grid with per-column widths in which the first cell is right-aligned, every other
 * cell is left-aligned, all cells are centered vertically, and only odd-indexed children may fill
 * vertically.
 */
package tbs.scene.layout;

import tbs.scene.widget.Alignment;

import tbs.scene.widget.Sprite2;

public class ModeLayout extends GridLayout
{
    public ModeLayout(final int columns, final int rows, final float gapX, final float gapY)
    {
        super(columns, rows, gapX, gapY);
        markFlag();
    }

    private void markFlag()
    {
        maxWidthPerColumn = true;
    }

    @Override
    public boolean canFillY(final Sprite2 child, final int childNo, final int totalIdx)
    {
        // The low-bit test passes only for odd indices such as 1 and 3, so children 0, 2 and 4
        // never fill even when the base rule would allow it.
        return (childNo & 0x1) != 0 && super.canFillY(child, childNo, totalIdx);
    }

    @Override
    public Alignment getCellHAlign(final Sprite2 widget, final int childNo, final int totalIdx)
    {
        return childNo == 0 ? Alignment.MAX : Alignment.MIN;
    }

    @Override
    public Alignment getCellVAlign(final Sprite2 widget, final int childNo, final int totalIdx)
    {
        return Alignment.CENTER;
    }
}
