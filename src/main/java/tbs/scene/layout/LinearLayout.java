package tbs.scene.layout;

import tbs.scene.widget.Sprite2;

/** Lays the children out from left to right, taking their weights into account. */
public class LinearLayout extends AlignedLinearLayout {

    public LinearLayout(final String name) {
        super(name);
        init();
    }

    public LinearLayout() {
        init();
    }

    public LinearLayout(float gapX) {
        this.gapX = gapX;
        init();
    }

    public LinearLayout(float left, float right, float gapX) {
        padding.left = left;
        padding.right = right;
        this.gapX = gapX;
        init();
    }

    private void init() {
        // By default, children are not stretched to the tallest child's height.
        fillX = false;
    }

    @Override
    public void layout(final Sprite2 parent) {

        // Must run before totalHeight, which reads childMaxWidth for fill children.
        measureMaxChildNonAdjusted(parent);  // first time for minimums

        // determine current width of children.
        final float currentWidth = totalHeight(parent);
        final float unclampedWidth = (parent.policyWidth == SizeSource.CONTENT) ?
                        currentWidth + parent.adjustmentW :
                        parent.width.get();
        // Math.max is applied last, so minWidth wins over maxWidth.
        final float newWidth = Math.max(minWidth, Math.min(unclampedWidth, maxWidth)); // clamped result

        // resize widget
        float freeWidth = newWidth - currentWidth;
        final float wsum = LayoutBase.sumWidths(parent);
        float freeWidthAdjustment = 0f;

        if (freeWidth != 0) {
            // Weight below 1 leaves part of the free width unassigned, and that part shifts the
            // children by anchorX. For example, wsum 0.5 with 100 free gives 50 to the children
            // and 50 to alignment.
            if (wsum < 1f) { // the children don't take the whole free width
                final float hconsumed = (1f - wsum) * freeWidth;  // preallocated width
                freeWidth -= hconsumed;
                freeWidthAdjustment = anchorX.scale(hconsumed); // horizontal align of the children
            }
        }

        // Resize the width of the children if needed, then measure them again.
        boolean widthAdjusted = false;
        // A zero or negative width skips distribution.
        if (newWidth > 0) widthAdjusted = distributeVertical(parent, wsum, freeWidth);
        // Widths changed, so the maxima are measured again before the height is computed from
        // them.
        if (widthAdjusted) measureMaxChildNonAdjusted(parent);

        // Computed after re-measuring, because computeHeight reads childMaxHeight.
        final float newHeight = computeHeight(parent);
        parent.setSize(newWidth, newHeight);
        resizeHorizontal(parent, newHeight);
        positionHorizontally(parent, freeWidthAdjustment);
    }
}
