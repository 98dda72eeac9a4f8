package tbs.scene.layout;

import tbs.scene.widget.Alignment;

import tbs.scene.widget.Sprite2;

public class ColumnLayout extends AlignedLinearLayout
{
    public ColumnLayout()
    {
        init();
    }

    public ColumnLayout(final String name)
    {
        super(name);
        init();
    }

    public ColumnLayout(final Alignment alignX, final Alignment alignY)
    {
        anchorX = alignX;
        anchorY = alignY;
        init();
    }

    public ColumnLayout(final float gapY)
    {
        this.gapY = gapY;
        init();
    }

    public ColumnLayout(final float paddingTop, final float paddingBottom, final float gapY)
    {
        padding.top = paddingTop;
        padding.bottom = paddingBottom;
        this.gapY = gapY;
        init();
    }

    /**
     * Every constructor calls this, so a column never fills children vertically unless it is
     * enabled later.
     */
    private void init()
    {
        fillY = false;
    }

    @Override
    public void layout(final Sprite2 targets)
    {
        // Step 1: measure the children
        measureMaxChildNonAdjusted(targets);

        // Step 2: resize the children to the column width
        final float columnWidth = computeWidth(targets);
        boolean sizeChanged = resizeVertical(targets, columnWidth);

        final float totalGapHeightSum = totalWidth(targets);

        // clamp the requested height to min/max
        final float columnRequestedHeight = targets.policyHeight == SizeSource.FROM_CHILDREN ? targets.adjustmentH + totalGapHeightSum : targets.height.i();
        // The minimum wins when minHeight exceeds maxHeight.
        final float columnHeight = Math.max(minHeight, Math.min(columnRequestedHeight, maxHeight));

        float spaceToWeight = columnHeight - totalGapHeightSum;

        float yPos               = 0;
        final float weightSum = sumHeights(targets);
        // A weight sum of 0 turns the whole space into excess, so only the anchor offset moves the
        // children.
        if (spaceToWeight != 0 && weightSum < 1)
        {
            // the column is higher than needed as the sum of the sub weights is lesser than 1
            // reduce the total height according to the weightSum
            final float excessHeight = (1 - weightSum) * spaceToWeight;
            spaceToWeight -= excessHeight;
            yPos = anchorY.scale(excessHeight);
        }


        // Step 3:
        // - distribute remaining space of the column between child widgets
        if ((sizeChanged |= (columnHeight > 0 && distributeHorizontal(targets, weightSum, spaceToWeight))))
        {
            // Measures again only when a child changed size, because the cached maxima would
            // otherwise be stale.
            measureMaxChildNonAdjusted(targets);
        }

        targets.setSize(computeWidth(targets), columnHeight);
        positionVertically(targets, yPos);
    }
}
