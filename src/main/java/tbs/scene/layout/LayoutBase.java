package tbs.scene.layout;

import app.anim.Margin;

import app.scene.SceneManager;

import tbs.scene.animation.property.AnimatedFloat;

import tbs.scene.widget.Alignment;

import tbs.scene.widget.Sprite2;

/**
 * An abstract base class for layouts.
 */
public abstract class LayoutBase
{
    /**
     * The current orientation, set by {@link #updateOrientation()}.
     */
    public static Orientation defaultOrientation = Orientation.NONE;
    /**
     * Lower bound on the layout height: ColumnLayout clamps its height with this value, and this
     * bound wins when it is larger than maxHeight.
     */
    public float minWidth;
    public float minHeight;
    /**
     * Default: {@code MAX_VALUE}.
     */
    public float maxWidth = Float.MAX_VALUE;
    /**
     * Default: {@code MAX_VALUE}.
     */
    public float maxHeight = Float.MAX_VALUE;
    public float extra;
    /**
     * The orientation for which validation was valid.
     */
    private Orientation validOrientation = Orientation.NONE;
    /**
     * Unlike isValid(), this flag is not changed by validate() or invalidate().
     */
    public boolean dirty;
    /**
     * While set, the sprite neither validates nor invalidates this layout.
     */
    public boolean frozen;
    /**
     * How many times this layout ran (debugging).
     */
    public int layoutCounter;
    /**
     * Layout hints set by the callers, like dirty not read by the layouts themselves.
     */
    public boolean autoSize;
    public boolean fitContent;
    /**
     * Default: {@code MIN}
     */
    public Alignment anchorX = Alignment.MIN;
    /**
     * Default: {@code MIN}
     */
    public Alignment anchorY = Alignment.MIN;
    public float gapX;
    public float gapY;
    public Margin padding = new Margin();
    public boolean fillX;
    public boolean fillY;
    /**
     * Just a name for debugging.
     */
    public String name;
    /**
     * This is the maximum width of all sub widgets. It is calculated when {@code measureMaxChildNonAdjusted} is called.
     */
    protected float childMaxWidth;
    /**
     * This is the maximum height of all sub widgets. It is calculated when {@code measureMaxChildNonAdjusted} is called.
     */
    protected float childMaxHeight;
    /**
     * This is the maximum width of all sub widgets. It is calculated when {@code measureMaxChildSize} is called.
     */
    protected float maxChildWidth;
    /**
     * This is the maximum height of all sub widgets. It is calculated when {@code measureMaxChildSize} is called.
     */
    protected float maxChildHeight;

    protected LayoutBase()
    {
    }

    protected LayoutBase(final String name)
    {
        this.name = name;
    }

    /**
     * Stores the orientation current at validation time, so that a later orientation change makes
     * isValid() return false without touching each layout.
     */
    private void setValid(final boolean valid)
    {
        validOrientation = valid ? defaultOrientation : Orientation.NONE;
    }

    /**
     * Updates the orientation to that of the device.
     */
    public static void updateOrientation()
    {
        // Layouts validated under the previous orientation report invalid after this call, because
        // isValid() compares against this value.
        defaultOrientation = SceneManager.get().isLandscape() ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Positions and sizes the sub widgets.
     *
     * @param widget the parent of the sub widgets.
     */
    public abstract void layout(final Sprite2 widget);

    /**
     * @return true if the layout was validated for the current orientation.
     */
    public final boolean isValid()
    {
        // While defaultOrientation is still NONE, this is true even right after invalidate(),
        // since both store NONE.
        return validOrientation == defaultOrientation;
    }

    /**
     * @param child   the child item
     * @param childNo index of the child item.
     * @return true if {@code fillX} is set and the child allows it.
     * @see #canFillY
     */
    public boolean canFillX(final Sprite2 child, final int childNo, final int totalIdx)
    {
        return fillX && child.isHeightFlexible();
    }

    /**
     * @param child   the child item
     * @param childNo index of the child item.
     * @return true if {@code fillY} is set and the child allows it.
     * @see #canFillX
     */
    public boolean canFillY(final Sprite2 child, final int childNo, final int totalIdx)
    {
        return fillY && child.isWidthFlexible();
    }

    public LayoutBase setAnchorX(final Alignment anchorX)
    {
        this.anchorX = anchorX;
        return this;
    }

    public LayoutBase setAnchorY(final Alignment anchorY)
    {
        this.anchorY = anchorY;
        return this;
    }

    public LayoutBase setAnchors(final Alignment anchorX, final Alignment anchorY)
    {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public LayoutBase setAlignment(final Alignment anchorX)
    {
        return setAnchorX(anchorX);
    }

    public LayoutBase setAlignment(final Alignment anchorX, final Alignment anchorY)
    {
        return setAnchors(anchorX, anchorY);
    }

    public final void invalidate()
    {
        setValid(false);
    }

    public Alignment getAnchorX()
    {
        return anchorX;
    }

    public Alignment getAnchorY()
    {
        return anchorY;
    }

    // ------------------- utility functions --------------------

    /**
     * Sets {@code maxChildWidth} and {@code maxChildHeight} from the children's current sizes.
     */
    public void measureMaxChildSize(final Sprite2 widget)
    {
        // Starting from 0 gives 0 for a widget with no children, and negative sizes never lower
        // the result.
        maxChildWidth = 0;
        maxChildHeight = 0;
        for (int i = 0, n = widget.size(); i < n; ++i)
        {
            final Sprite2 child = widget.get(i);
            maxChildWidth = Math.max(maxChildWidth, child.width.i());
            maxChildHeight = Math.max(maxChildHeight, child.height.i());
        }
    }

    /**
     * Sets {@code childMaxWidth} and {@code childMaxHeight} from the children's non-adjusted sizes.
     */
    public void measureMaxChildNonAdjusted(final Sprite2 widget)
    {
        // Starting from 0 gives 0 for a widget with no children.
        childMaxWidth = 0;
        childMaxHeight = 0;
        for (int i = 0, n = widget.size(); i < n; ++i)
        {
            final Sprite2 child = widget.get(i);
            childMaxWidth = Math.max(childMaxWidth, child.getAdjustedWidth());
            childMaxHeight = Math.max(childMaxHeight, child.getAdjustedHeight());
        }
    }

    /**
     * @return sum of the given values.
     */
    public float sum(final float[] values)
    {
        // An empty array gives 0.
        float sum = 0;
        for (float value : values)
        {
            sum += value;
        }
        return sum;
    }

    public float paddingHeightSum(final Sprite2 widget)
    {
        return padding.getHorizontal() + widget.padding.getHorizontal();
    }

    public float paddingWidthSum(final Sprite2 title)
    {
        return padding.getVertical() + title.padding.getVertical();
    }

    public final void validate()
    {
        setValid(true);
    }

    protected void appendDetails(final StringBuilder s)
    {
    }

    @Override
    public final String toString()
    {
        // Each optional entry ends with a comma. Subclasses add entries through appendDetails,
        // which runs before the closing bracket.
        final StringBuilder s = new StringBuilder(0x100);
        s.append(Sprite2.getTypeName(this)).append(" [");
        if (name != null)
        {
            s.append("name:").append(name).append(',');
        }
        if (!isValid())
        {
            s.append(" invalidated,");
        }
        s.append(" anchors:").append(anchorX).append(',').append(anchorY).append(',');
        if (gapX != 0)
        {
            s.append(" gapX:").append(gapX).append(',');
        }
        if (gapY != 0)
        {
            s.append(" gapY:").append(gapY).append(',');
        }
        if (padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0)
        {
            s.append(' ').append(padding).append(',');
        }
        if (childMaxWidth != 0)
        {
            s.append(" childMaxWidthNonAdjusted:").append(childMaxWidth).append(',');
        }
        if (childMaxHeight != 0)
        {
            s.append(" childMaxHeightNonAdjusted:").append(childMaxHeight).append(',');
        }
        appendDetails(s);
        s.append(']');

        return s.toString();
    }

    public LayoutBase setFillX(final boolean fillX)
    {
        this.fillX = fillX;
        return this;
    }

    public LayoutBase setFillY(final boolean fillY)
    {
        this.fillY = fillY;
        return this;
    }

    /**
     * @return true if the value is non-zero or the {@code policy} is FROM_CHILDREN.
     */
    public static boolean isSizeSet(final AnimatedFloat origin, final SizeSource policy)
    {
        // A zero size still counts as set when it is computed from the children. Any other policy
        // counts as set only when the value is non-zero.
        return origin.i() != 0 || policy == SizeSource.FROM_CHILDREN;
    }

    /**
     * Sums the horizontal layout weights of the sub widgets whose width policy is not FROM_PARENT.
     *
     * @param widget the owner of the sub widgets.
     * @return the sum of the weights.
     */
    public static float sumWidths(final Sprite2 widget)
    {
        float totalWidthAmount = 0;
        for (int i = 0, n = widget.size(); i < n; ++i)
        {
            final Sprite2 child = widget.get(i);
            // Children sized by the parent are excluded. ColumnLayout compares this sum with 1 to
            // decide whether space is left over.
            if (child.policyWidth.isNotFromParent())
            {
                totalWidthAmount += child.layoutWeightX;
            }
        }
        return totalWidthAmount;
    }

    /**
     * Sums the vertical layout weights of the sub widgets whose height policy is not FROM_PARENT.
     *
     * @param widget the owner of the sub widgets.
     * @return the sum of the weights.
     */
    public static float sumHeights(final Sprite2 widget)
    {
        float totalWidthAmount = 0;
        for (int i = 0, n = widget.size(); i < n; ++i)
        {
            final Sprite2 child = widget.get(i);
            if (child.policyHeight.isNotFromParent())
            {
                totalWidthAmount += child.layoutWeightY;
            }
        }
        return totalWidthAmount;
    }

    /**
     * @return false if a dimension is not positive and its size comes from the parent.
     */
    public static boolean hasExplicitSize(final Sprite2 widget)
    {
        // Example: width 0 with FROM_PARENT gives false. Width 0 with FROM_ITSELF and height 10
        // gives true.
        return !((widget.width.i() <= 0 && widget.policyWidth == SizeSource.FROM_PARENT)
            || (widget.height.i() <= 0 && widget.policyHeight == SizeSource.FROM_PARENT));
    }
}
