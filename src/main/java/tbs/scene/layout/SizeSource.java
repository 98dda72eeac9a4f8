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
}
