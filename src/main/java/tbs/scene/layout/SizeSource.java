package tbs.scene.layout;

import app.LegacyEnum;

/**
 * Defines where the size of a sprite comes from.
 */
public class SizeSource extends LegacyEnum
{
    /**
     * The size depends on the parent.
     */
    public static final SizeSource FROM_PARENT   = new SizeSource("FromParent", 0);
    /**
     * The size is set by the sprite itself.
     */
    public static final SizeSource FROM_ITSELF   = new SizeSource("FromItself", 1);
    /**
     * The size depends on the content.
     */
    public static final SizeSource FROM_CHILDREN = new SizeSource("FromChildren", 2);
    // Other names the callers use for the same three sources.
    public static final SizeSource FILL = FROM_PARENT, PARENT = FROM_PARENT, FILL_PARENT = FROM_PARENT,
        EXPAND = FROM_PARENT, STRETCH = FROM_PARENT, PARENT_WIDTH = FROM_PARENT, PARENT_HEIGHT = FROM_PARENT,
        FULL = FROM_PARENT, Fill = FROM_PARENT, Parent = FROM_PARENT;
    public static final SizeSource FIXED = FROM_ITSELF, WEIGHT = FROM_ITSELF, BOUND = FROM_ITSELF;
    public static final SizeSource WRAP = FROM_CHILDREN, PREFERRED = FROM_CHILDREN, CONTENT = FROM_CHILDREN,
        WRAP_CONTENT = FROM_CHILDREN, FIT_CONTENT = FROM_CHILDREN, CHILDREN = FROM_CHILDREN,
        WrapContent = FROM_CHILDREN, GREEDY = FROM_CHILDREN;
    /**
     * The order matches the ordinals 0, 1, 2.
     */
    public static final SizeSource[] VALUES = {SizeSource.FROM_PARENT, SizeSource.FROM_ITSELF, SizeSource.FROM_CHILDREN};

    public SizeSource(final String name, final int ordinal)
    {
        super(name, ordinal);
    }

    public boolean isNotFromParent()
    {
        // This is an identity comparison, so a separately constructed "FromParent" instance counts
        // as not from parent.
        return this != FROM_PARENT;
    }

    /**
     * Layout weights apply to the sizes that do not come from the parent.
     */
    public boolean isWeighted()
    {
        return isNotFromParent();
    }
}
