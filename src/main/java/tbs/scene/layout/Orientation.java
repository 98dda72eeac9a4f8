package tbs.scene.layout;

import app.LegacyEnum;

/**
 * Screen orientation.
 */
public class Orientation extends LegacyEnum
{
    /**
     * Value before updateOrientation() has run, and the stored value of an invalidated layout.
     */
    public static final Orientation NONE      = new Orientation("NONE", 0);
    public static final Orientation LANDSCAPE = new Orientation("LANDSCAPE", 1);
    public static final Orientation PORTRAIT  = new Orientation("PORTRAIT", 2);
    // Other names the callers use: wider than tall, or not.
    public static final Orientation HORIZONTAL = LANDSCAPE, VERTICAL = PORTRAIT;

    public Orientation(final String name, final int ordinal)
    {
        super(name, ordinal);
    }
}
