package tbs.scene.layout;

import app.collections.PrimitiveArrays;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

/**
 * Lays the children out in a grid of rows and columns, filled row by row.
 */
public class GridLayout extends LayoutBase {

    /**
     * A value of zero or less means it is derived from the child count. When columns is positive,
     * rows is recomputed and the rows field is ignored.
     */
    public int rows, columns;

    /**
     * Shared zero-length array, used when there are no children so an empty layout allocates
     * nothing.
     */
    private static final float[] EMPTY = new float[0];

    /** heights corresponding to the rows */
    private float[] rowHeights;

    /** widths corresponding to the columns */
    private float[] colWidths;

    private float[] rowWeights;
    private float[] columnWeights;

    /**
     * Calculates the column widths as the max of each column instead of the overall max (=childMaxWidth).
     */
    public boolean maxWidthPerColumn;

    /**
     * Calculates the row heights as the max of the row instead of the overall max (=childMaxHeight).
     */
    public boolean maxHeightPerRow;

    public GridLayout(final int cols, final int rows) {
        this(cols, rows, 0f, 0f);
    }

    public GridLayout(final int columns, final int rows, final float gapW, final float gapH) {
        this.columns = columns;
        this.rows = rows;
        this.gapX = gapW;
        this.gapY = gapH;
        init();
    }

    @Override
    public void layout(final Sprite2 parent) {
        final int childrenCount = parent.size();
        if (childrenCount == 0) {
            // With no children, the parent is sized from padding alone.
            colWidths = rowHeights = EMPTY;
            clampSizes(parent);
            return;
        }

        int rows = this.rows;
        int cols = columns;

        // In case the rows or columns was not supplied, the value must be computed
        if (cols > 0) {             // number of cols specified
            // Ceiling division, so a partly filled last row still counts. For example, 7 children
            // in 3 columns give 3 rows.
            rows = (childrenCount + cols - 1) / cols;
        } else if (rows > 0) {      // number of rows specified, compute cols
            cols = (childrenCount + rows - 1) / rows;
        }

        // From here on, these array lengths define the grid size for every step, cellAt included.
        rowHeights = PrimitiveArrays.ensureZeroed(rowHeights, rows);
        colWidths = PrimitiveArrays.ensureZeroed(colWidths, cols);

        /* The grid is composed of boxes. Each box's widths and height are resolved by
         * computing the maximum width and height for that box.
         */
        layoutPass(parent, false);    // adjusts width and height of boxes

        // The order matters. Each distribution reads track sizes from the pass before it, and only
        // the last pass measures with adjustments applied, so the cells are placed at their final
        // sizes.
        distributeWidths(parent);
        layoutPass(parent, false);  // updates box sizes

        distributeHeights(parent);
        layoutPass(parent, true);   // evaluates children widths and final box sizes

        layoutCells(parent);

        clampSizes(parent);
    }

    /**
     * Sizes the cells of the grid by sharing the free width among the children of each
     * column by weight.
     * @param parent container
     * @return true if widths were adjusted
     */
    private boolean distributeWidths(final Sprite2 parent) {
        final float prefWidth = totalColsWidth();
        final float width = computeCellWidth(parent);
        boolean changed = false;
        // A zero cell width skips distribution, and no width adjustment changes.
        if (width != 0) {
            final float freeWidth = width - prefWidth;

            // The divisor is the sum of per-column maximum weights, while each child uses its own
            // weight. For example, column maxima 1 and 3 with 40 free give a weight-1 child 10.
            float wsum = sum(computeColumnWeights(parent));

            // For each column, resize the widgets
            for (int i = 0; i < colWidths.length; i++) {
                float spacerFraction = 0;

                for (int j = 0; j < rowHeights.length; j++) {
                    // The arguments are column i, row j. Cells past the last child return null and
                    // are skipped.
                    final Sprite2 child = cellAt(parent, i, j);
                    if (child != null) {
                        final float cellWx = child.layoutWeightX;
                        final float fraction = wsum == 0 ? 0 : cellWx * freeWidth / wsum;

                        // flexible blank-space takes over the previous spacer's fraction
                        final boolean isSpacer = (cellWx > 0) && (child instanceof Spacer ||
                                child instanceof Spring);
                        final float spacerPlusFraction = isSpacer ? spacerFraction + fraction : fraction;

                        // Fill stretches the child to its column width before the weight share is
                        // added.
                        final float fillAmount = canFillY(child, i, j) ? colWidths[i] - child.getAdjustedWidth() : 0;

                        changed |= child.setAdjustmentWidth(fillAmount + spacerPlusFraction);
                        if (isSpacer) spacerFraction = spacerPlusFraction - spacerPlusFraction;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Sizes the cells of the grid by sharing the free height among the children of each
     * row by weight.
     * @param parent container
     * @return true if heights were adjusted
     */
    private boolean distributeHeights(final Sprite2 parent) {
        final float prefHeight = totalRowsHeight();
        final float height = computeCellHeight(parent);
        boolean changed = false;
        if (height != 0) {
            final float freeHeight = height - prefHeight;

            float wsum = sum(computeRowWeights(parent));

            // For each row, resize the widgets
            for (int i = 0; i < rowHeights.length; i++) {
                float spacerFraction = 0;

                for (int j = 0; j < colWidths.length; j++) {
                    final Sprite2 child = cellAt(parent, j, i);
                    if (child != null) {
                        final float fraction = wsum == 0 ? 0 : child.layoutWeightY * freeHeight / wsum;

                        // flexible blank-space takes over the previous spacer's fraction
                        final boolean isSpacer = (child.layoutWeightY > 0) && (child instanceof Spacer || child instanceof Spring);
                        final float spacerPlusFraction = isSpacer ? spacerFraction + fraction : fraction;

                        final float fillAmount = canFillX(child, j, i) ? rowHeights[i] - child.getAdjustedHeight() : 0;

                        changed |= child.setAdjustmentHeight(fillAmount + spacerPlusFraction);
                        if (isSpacer) spacerFraction = spacerPlusFraction - spacerPlusFraction;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Collects the maximum x-weight of each column.
     *
     * @param parent to search children
     * @return float array whose index corresponds to a column
     */
    private float[] computeColumnWeights(final Sprite2 parent) {
        columnWeights = PrimitiveArrays.ensureZeroed(columnWeights, colWidths.length);

        for (int i = 0; i < colWidths.length; i++) {
            for (int j = 0; j < rowHeights.length; j++) {
                final Sprite2 child = cellAt(parent, i, j);
                if (child != null) {
                    // A column's weight is the largest weight among its cells, and 0 when it has
                    // no cells.
                    columnWeights[i] = Math.max(columnWeights[i], child.layoutWeightX);
                }
            }
        }
        return columnWeights;
    }

    private void computeColumnWidths(final Sprite2 parent, boolean useFinalSize) {
        if (!maxWidthPerColumn) {
            // Without per-column widths, every column gets one global maximum. The final pass
            // takes it from measurement with adjustments.
            final float maxWidth = useFinalSize ? maxChildWidth : childMaxWidth;
            for (int i = 0; i < colWidths.length; i++) colWidths[i] = maxWidth;
            return;
        }

        // collect max width
        for (int i = 0; i < colWidths.length; i++) {
            float maxWidth = 0;
            for (int j = 0; j < rowHeights.length; j++) {
                final Sprite2 child = cellAt(parent, i, j);
                if (child != null) {
                    // The final pass reads the actual width; earlier passes read the adjusted
                    // width.
                    final float cellWidth = useFinalSize ? child.width.get() : child.getAdjustedWidth();
                    maxWidth = Math.max(cellWidth, maxWidth);
                }
            }
            colWidths[i] = maxWidth;
        }
    }

    /**
     * Collects the maximum y-weight of each row.
     *
     * @param parent to search children
     * @return float array whose index corresponds to a row
     */
    private float[] computeRowWeights(final Sprite2 parent) {
        rowWeights = PrimitiveArrays.ensureZeroed(rowWeights, rowHeights.length);

        for (int i = 0; i < rowHeights.length; i++) {
            for (int j = 0; j < colWidths.length; j++) {
                final Sprite2 child = cellAt(parent, j, i);
                if (child != null) {
                    rowWeights[i] = Math.max(rowWeights[i], child.layoutWeightY);
                }
            }
        }
        return rowWeights;
    }

    private void computeRowHeights(final Sprite2 parent, boolean applyAdjustments) {
        if (!maxHeightPerRow) {
            final float maxRowHeight = applyAdjustments ? maxChildHeight : childMaxHeight;
            for (int i = 0; i < rowHeights.length; i++) rowHeights[i] = maxRowHeight;
            return;
        }

        // collect max height
        for (int i = 0; i < rowHeights.length; i++) {
            float maxHeight = 0;
            for (int j = 0; j < colWidths.length; j++) {
                final Sprite2 child = cellAt(parent, j, i);
                if (child != null) {
                    // The final pass reads the actual height; earlier passes read the adjusted
                    // height.
                    float cellH = applyAdjustments ? child.height.get() : child.getAdjustedHeight();
                    maxHeight = Math.max(cellH, maxHeight);
                }
            }
            rowHeights[i] = maxHeight;
        }
    }

    /**
     * @param parent to modify
     */
    private void clampSizes(final Sprite2 parent) {
        float width = computeCellWidth(parent);
        float height = computeCellHeight(parent);

        // A zero size falls back to the sum of the tracks.
        if (width == 0) width = totalColsWidth();
        if (height == 0) height = totalRowsHeight();

        // clamp to reasonable values
        if (parent.isWidthFlexible()) {
            final float oldW = parent.adjustmentW;
            // A negative size is floored at 0, and the old adjustment is capped so it never
            // exceeds the new size.
            parent.width.set(Math.max(width, 0));
            parent.adjustmentW = Math.min(parent.width.get(), oldW);
        }
        if (parent.isHeightFlexible()) {
            final float oldH = parent.adjustmentH;
            parent.height.set(Math.max(height, 0));
            parent.adjustmentH = Math.min(parent.height.get(), oldH);
        }
    }

    private void layoutPass(final Sprite2 parent, boolean applyAdjustments) {

        if (applyAdjustments)
            measureMaxChildSize(parent);
        else measureMaxChildNonAdjusted(parent);

        // compute the heights and widths only for children
        computeRowHeights(parent, applyAdjustments);
        computeColumnWidths(parent, applyAdjustments);

    }

    private void layoutCells(final Sprite2 parent) {
        final float numRows = rowHeights.length, numCols = colWidths.length;
        // position columns and rows:
        float cellX, cellY = padding.top;
        for (int row = 0; row < numRows; row++) {
            cellX = padding.left;

            for (int col = 0; col < numCols; col++) {
                final Sprite2 cell = cellAt(parent, col, row);
                if (cell != null) {
                    // horizontal align of the cell
                    final Alignment cellHAlign = getCellHAlign(cell, col, row);
                    final Alignment cellVAlign = getCellVAlign(cell, col, row);
                    // This is negative when the child is larger than its track.
                    final float cellFreeW = colWidths[col] - cell.width.get();
                    final float cellFreeH = rowHeights[row] - cell.height.get();

                    final float adjustX = cellHAlign.scale(cellFreeW),    // align within cell
                            adjustY = cellVAlign.scale(cellFreeH);

                    // The x offset combines the alignment within the cell, the child's own anchor
                    // resolved against its width, and the cell's origin.
                    cell.setLocation(adjustX + cell.anchorX.resolve(cell.width) + cellX,
                                     adjustY + cell.anchorY.resolve(cell.height) + cellY
                    );
                }
                // Advances even past empty cells, so later columns stay aligned.
                cellX += colWidths[col] + gapX;
            }
            cellY += rowHeights[row] + gapY;
        }
    }

    /////////////////////////
    // private methods
    /////////////////////////

    @Override
    public boolean canFillX(Sprite2 child, int col, int row) {
        // Row and column are not used here, so every cell follows the same fill rule.
        return fillX && child.isHeightFlexible();
    }

    @Override
    public boolean canFillY(Sprite2 child, int col, int row) {
        return fillY && child.isWidthFlexible();
    }

    public Alignment getCellHAlign(Sprite2 child, int col, int row) {
        return anchorX;
    }

    public Alignment getCellVAlign(Sprite2 child, int col, int row) {
        return anchorY;
    }

    private Sprite2 cellAt(final Sprite2 parent, int col, int row) {
        // Row-major index. For example, with 3 columns, column 1 of row 2 is child 7.
        int idx = col + row * colWidths.length;
        if (idx < parent.size()) {
            return parent.get(idx);
        }
        return null;
    }

    private void init() {
        // By default cells are centred and stretched on both axes.
        anchorY = anchorX = Alignment.CENTER;
        fillY = true;
        fillX = true;
    }

    /**
     * @return the sum of all rows height given the gaps among them, plus the padding
     */
    private float totalRowsHeight() {
        float sum = 0;
        for (int i = 0; i < rowHeights.length; i++) {
            // Gaps are added only between rows, not before the first.
            sum = sum + (i == 0 ? 0 : gapY) + rowHeights[i];
        }
        return padding.top + sum + padding.bottom;
    }

    /**
     * @return the sum of all columns width given the gaps among them, plus the padding
     */
    private float totalColsWidth() {
        float sum = 0;
        for (int i = 0; i < colWidths.length; i++) {
            sum = sum + (i == 0 ? 0 : gapX) + colWidths[i];
        }
        return padding.left + sum + padding.right;
    }

    private float minRowsHeight() {
        float sum = padding.getVertical();

        for (int i = 0; i < rowHeights.length; i++) {
            sum += (i == 0 ? 0 : gapY) + rowHeights[i];
        }
        return sum;
    }

    private float minColsWidth() {
        float sum = padding.getHorizontal();
        for (int i = 0; i < colWidths.length; i++) {
            sum += (i == 0 ? 0 : gapX) + colWidths[i];
        }
        return sum;
    }

    private float computeCellHeight(final Sprite2 parent) {
        // CONTENT uses at least the tracks plus padding, and grows with adjustmentH.
        return (parent.policyHeight == SizeSource.CONTENT) ?
                Math.max(parent.adjustmentH, minRowsHeight()) :
                parent.height.get();
    }

    private float computeCellWidth(final Sprite2 parent) {
        return (parent.policyWidth == SizeSource.CONTENT) ?
                Math.max(parent.adjustmentW, minColsWidth()) :
                parent.width.get();
    }

    @Override
    protected void appendDetails(StringBuilder b) {
        // Zero and unset fields are left out of the text.
        if (rows != 0) b.append(" rows:").append(rows).append(',');
        if (columns != 0) b.append(" cols:").append(columns).append(',');
        if (maxWidthPerColumn) b.append(" maxWidthCalculatedPerCol:").append(maxWidthPerColumn).append(',');
        if (maxHeightPerRow) b.append(" maxHeightCalculatedPerRow:").append(maxHeightPerRow).append(',');
        int i = 0;
        if (rowHeights != null) {
            b.append(" rowHeights:");
            for (i = 0; i < rowHeights.length; ++i) b.append(rowHeights[i]).append(',');
        }
        if (colWidths != null) {
            b.append(" colWidths:");
            for (i = 0; i < colWidths.length; ++i) b.append(colWidths[i]).append(',');
        }
        if (fillY) b.append(" childrenForcedToMaxWidth:").append(true).append(',');
        if (fillX) b.append(" childrenForcedToMaxHeight:").append(true).append(',');
    }

}
