package tbs.scene.layout;

import app.collections.IntMap;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

/** Base for layouts that line their children up, with optional per-child alignments. */
public abstract class AlignedLinearLayout extends LayoutBase {

    /**
     * Created lazily on the first alignment set. While it is null, every child falls back to
     * anchorX or anchorY.
     */
    private IntMap<Alignment> alignments;

    /**
     * Each child gets two keys that differ only in the low bit, so left and right alignments share
     * one map without colliding. For example, uid 5 gives key 10 here and key 11 in rightKey. The
     * shift drops bit 31 of uid.
     */
    private int leftKey(final Sprite2 child) {
        return child.uid << 1;
    }

    private int rightKey(final Sprite2 child) {
        return child.uid << 1 | 1;
    }

    // *********************************
    // Layout
    // *********************************

    /**
     * Returns the sum of the children heights (childMaxHeight for children that fill),
     * plus the gaps between them and the padding.
     */
    protected float totalWidth(final Sprite2 parent) {
        float sum = 0;
        final int count = parent.size();
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            sum += canFillX(child, 0, i) ? childMaxHeight : child.getAdjustedHeight();
        }
        // There is one gap fewer than there are children. Math.max keeps an empty parent from
        // getting a negative gap. For example, 3 children with gapY 4 add 8.
        sum += gapY * Math.max(0, parent.size() - 1);
        sum += paddingWidthSum(parent);
        return sum;
    }

    /**
     * Returns the sum of the children widths (childMaxWidth for children that fill),
     * plus the gaps between them and the padding.
     */
    protected float totalHeight(final Sprite2 parent) {
        float sum = 0;
        final int count = parent.size();
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            sum += canFillY(child, i, 0) ? childMaxWidth : child.getAdjustedWidth();
        }
        // One gap fewer than children; an empty parent adds no gap. For example, 4 children with
        // gapX 5 add 15.
        sum += gapX * Math.max(0, parent.size() - 1);
        sum += paddingHeightSum(parent);
        return sum;
    }

    /**
     * @param child
     * @param alignment
     * @return this
     */
    public LayoutBase setLeftAlignment(final Sprite2 child, final Alignment alignment) {
        // Setting an alignment again for the same child and side replaces the earlier one.
        if (alignments == null) alignments = new IntMap<>(8);
        alignments.put(leftKey(child), alignment);
        return this;
    }

    /**
     * @param child
     * @param alignment
     * @return this
     */
    public LayoutBase setRightAlignment(final Sprite2 child, final Alignment alignment) {
        if (alignments == null) alignments = new IntMap<>(8);
        alignments.put(rightKey(child), alignment);
        return this;
    }

    /**
     * Places the children from left to right, starting at <tt>padding.left + offset</tt>.
     *
     * @param offset offset calculated by the subclass
     */
    protected void positionHorizontally(final Sprite2 parent, final float offset) {
        // Uses each child's current width, so widths must be final before this runs. For example,
        // padding.left 2, offset 10, widths 30 and 40, gapX 5 place children at x 12 and 47.
        float x = padding.left + offset;
        final int count = parent.size();
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            child.xProp.set(x);
            x = x + child.width.get() + gapX;
        }
    }

    /**
     * @param parent the Sprite to modify
     * @param totalWeightY the sum of the children flexibility
     * @param freeHeight height left to share among the children by weight
     * @return true if any child's height adjustment changed.
     */
    protected boolean distributeHorizontal(final Sprite2 parent, final float totalWeightY,
                                           final float freeHeight) {
        boolean changed = false;
        final int count = parent.size();
        float prevFraction = 0;

        // given freeHeight to share, figure out how much to adjust the height
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            final boolean canFill = canFillX(child, 0, i);
            // A zero total weight gives every child no share, which avoids dividing by zero. For
            // example, weight 1 of total 4 with freeHeight 80 gives 20.
            float fraction = totalWeightY == 0 ? 0 : child.layoutWeightY * freeHeight / totalWeightY;
            final boolean isSpacer = child instanceof Spacer || child instanceof Spring;
            if (isSpacer) fraction += prevFraction;

            // A fill child is first grown from its adjusted height up to childMaxHeight, and its
            // weight share is added on top.
            final float fillAmount = canFill ? childMaxHeight - child.getAdjustedHeight() : 0;

            // The non-short-circuit |= still calls setAdjustmentHeight for every child once
            // changed is true.
            changed |= child.setAdjustmentHeight(fillAmount + fraction);
            if (isSpacer) {
                prevFraction = fraction - fraction;
            }
        }
        return changed;
    }

    /**
     * @param parent the Sprite to modify
     * @param totalWeightX the sum of the children flexibility
     * @param freeWidth width left to share among the children by weight
     * @return true if any child's width adjustment changed.
     */
    protected boolean distributeVertical(final Sprite2 parent, final float totalWeightX,
                                         final float freeWidth) {
        boolean changed = false;
        final int count = parent.size();
        float prevFraction = 0;

        // given freeWidth to share, figure out how much to adjust the width
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            final boolean canFill = canFillY(child, i, 0);
            float fraction = totalWeightX == 0 ? 0 : child.layoutWeightX * freeWidth / totalWeightX;
            final boolean isSpacer = child instanceof Spacer || child instanceof Spring;
            if (isSpacer) fraction += prevFraction;

            final float fillAmount = canFill ? childMaxWidth - child.getAdjustedWidth() : 0;

            changed |= child.setAdjustmentWidth(fillAmount + fraction);
            if (isSpacer) {
                prevFraction = fraction - fraction;
            }
        }
        return changed;
    }

    /**
     * Places the children vertically and resizes their heights to the given height.
     * Any remaining height is distributed according to the <code>child.layoutWeightY</code>.
     * @param parent the parent to modify
     * @param totalHeight the final height of the parent
     * @return true if any child's height adjustment changed
     */
    protected boolean resizeHorizontal(final Sprite2 parent, final float totalHeight) {
        boolean changed = false;
        final int count = parent.size();
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            final boolean canFill = canFillX(child, i, 0);
            // The space left on this axis after the child's own size and the padding. This is what
            // weight and alignment share.
            float heightAfterChild = totalHeight - ((canFill ? childMaxHeight : child.getAdjustedHeight())
                    + paddingWidthSum(parent));
            // PARENT-sized children ignore weight and alignment. They sit at padding.top and are
            // adjusted by the difference between totalHeight and their adjusted height.
            if (child.policyHeight == SizeSource.PARENT) {
                child.yProp.set(padding.top);
                changed |= child.setAdjustmentHeight(totalHeight - child.getAdjustedHeight());
            } else {
                final float flexFactor = Math.min(1, child.layoutWeightY);
                // weights above 1 count as 1

                float align = 0;
                if (flexFactor < 1) {
                    // the part not taken by the child is used to align it
                    float ownHeightExtra = (1 - flexFactor) * heightAfterChild;
                    heightAfterChild -= ownHeightExtra;

                    Alignment alignment = getRightAlignment(child);
                    align = alignment.scale(ownHeightExtra);
                }

                // With flexFactor 1 or more, align stays 0 and the child sits at padding.top.
                child.yProp.set(padding.top + align);
                final float fillAmount = canFill ? childMaxHeight - child.getAdjustedHeight() : 0;
                final float applied = fillAmount + flexFactor * heightAfterChild;

                changed |= child.setAdjustmentHeight(applied);
            }
        }
        return changed;
    }

    /**
     * Places the children horizontally and resizes their widths to the given width.
     * Any remaining width is distributed according to the <code>child.layoutWeightX</code>.
     * @param parent the parent to modify
     * @param totalWidth the final width of the parent
     * @return true if any child's width adjustment changed
     */
    protected boolean resizeVertical(final Sprite2 parent, final float totalWidth) {
        boolean changed = false;
        final int count = parent.size();
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            final boolean canFill = canFillY(child, 0, i);
            // The space left on this axis after the child's own size and the padding, shared
            // between weight and alignment.
            float widthAfterChild = totalWidth - ((canFill ? childMaxWidth : child.getAdjustedWidth())
                    + paddingHeightSum(parent));
            // PARENT-sized children ignore weight and alignment. They sit at padding.left and are
            // adjusted by the difference between totalWidth and their adjusted width.
            if (child.policyWidth == SizeSource.PARENT) {
                child.xProp.set(padding.left);
                changed |= child.setAdjustmentWidth(totalWidth - child.getAdjustedWidth());
            } else {
                final float flexFactor = Math.min(1, child.layoutWeightX);
                // weights above 1 count as 1

                float align = 0;
                if (flexFactor < 1) {
                    // the part not taken by the child is used to align it
                    float ownWidthExtra = (1 - flexFactor) * widthAfterChild;
                    widthAfterChild -= ownWidthExtra;

                    Alignment alignment = getLeftAlignment(child);
                    align = alignment.scale(ownWidthExtra);
                }

                child.xProp.set(padding.left + align);
                final float fillAmount = canFill ? childMaxWidth - child.getAdjustedWidth() : 0;
                final float applied = fillAmount + flexFactor * widthAfterChild;
                changed |= child.setAdjustmentWidth(applied);
            }
        }
        return changed;
    }

    /**
     * Places the children from top to bottom, starting at <tt>padding.top + offset</tt>.
     *
     * @param offset offset calculated by the subclass
     */
    protected void positionVertically(final Sprite2 parent, final float offset) {
        float y = padding.top + offset;
        final int count = parent.size();
        for (int i = 0; i < count; i++) {
            final Sprite2 child = parent.get(i);
            child.yProp.set(y);
            y = y + child.height.get() + gapY;
        }
    }

    public Alignment getLeftAlignment(Sprite2 child) {
        // Both a null map and a missing entry fall back to anchorX.
        Alignment alignment = alignments != null ? alignments.get(leftKey(child)) : null;
        return alignment != null ? alignment: anchorX;
    }

    /**
     * Gets the {@link Alignment} to be used when aligning the specified child vertically.
     * If an alignment has not been set for a child, it returns the {@link #anchorY}.
     *
     * @param child Sprite being aligned.
     * @return specified alignment, or {@link #anchorY} if unspecified.
     */
    public Alignment getRightAlignment(Sprite2 child) {
        Alignment alignment = alignments != null ? alignments.get(rightKey(child)) : null;
        return alignment != null ? alignment: anchorY;
    }

    // /////////////////////////
    // Protected
    // /////////////////////////

    /**
     * Returns the height of the parent (respects <tt>policyHeight</tt>), clamped to
     * <tt>minHeight</tt> and <tt>maxHeight</tt>.
     */
    protected float computeHeight(final Sprite2 parent) {
        // CONTENT takes the tallest child plus padding plus the parent's own adjustment. Any other
        // policy keeps the current height.
        float innerHeight = parent.policyHeight == SizeSource.CONTENT ?
                childMaxHeight + paddingWidthSum(parent) + parent.adjustmentH : parent.height.get();
        // Math.max is applied last, so minHeight wins when it exceeds maxHeight.
        return Math.max(minHeight, Math.min(innerHeight, maxHeight));
    }

    /**
     * Returns the width of the parent (respects <tt>policyWidth</tt>), clamped to
     * <tt>minWidth</tt> and <tt>maxWidth</tt>.
     */
    protected float computeWidth(final Sprite2 parent) {
        // Same rule as computeHeight: CONTENT adds the widest child, padding and adjustmentW, and
        // minWidth wins over maxWidth.
        float innerWidth = parent.policyWidth == SizeSource.CONTENT ?
                childMaxWidth + paddingHeightSum(parent) + parent.adjustmentW : parent.width.get();
        return Math.max(minWidth, Math.min(innerWidth, maxWidth));
    }

    protected AlignedLinearLayout() {

    }

    protected AlignedLinearLayout(String name) {
        super(name);
    }
}
