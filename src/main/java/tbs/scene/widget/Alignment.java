package tbs.scene.widget;

import app.LegacyEnum;

import tbs.scene.animation.property.AnimatedFloat;

/**
 * Defines how a sub widget is aligned along one axis inside its container.
 */
public final class Alignment extends LegacyEnum
{
    /**
     * The minimum value of the axis.
     */
    public static final Alignment MIN    = new Alignment("MIN", 0);
    /**
     * The center of the axis
     */
    public static final Alignment CENTER = new Alignment("CENTER", 1);
    /**
     * The maximum value of the axis.
     */
    public static final Alignment MAX    = new Alignment("MAX", 2);
    // Other names the callers use for the same three alignments.
    public static final Alignment START = MIN, LEFT = MIN, TOP = MIN, TOP_LEFT = MIN, JUSTIFY = MIN;
    public static final Alignment VCENTER = CENTER, Center = CENTER;
    public static final Alignment END = MAX, RIGHT = MAX;
    /**
     * The order matches the ordinals that scale() multiplies by.
     */
    public static final Alignment[] VALUES = {Alignment.MIN, Alignment.CENTER, Alignment.MAX};

    public Alignment(final String name, final int ordinal)
    {
        super(name, ordinal);
    }

    /**
     * Translates anchor flags to an Alignment.
     *
     * @return the alignment
     */
    public static Alignment fromFlags(final int flags)
    {
        // CENTER is tested first, so flags holding both 0x01 and 0x08 give CENTER. Any other flags
        // give MIN.
        return (flags & 0x01) != 0 ? CENTER : (flags & 0x08) != 0 ? MAX : MIN;
    }

    /**
     * @return the offset for the given size.
     * @see #scale(float)
     */
    public final float resolve(final AnimatedFloat size)
    {
        return scale(size.get());
    }

    /**
     * Calculates the horizontal or vertical offset for this alignment.
     *
     * @param value the difference between the available size and the sub widget size.
     * @return For {@code MIN} the offset is 0, for {@code CENTER} value * 0.5, for {@code MAX} value.
     */
    public final float scale(final float value)
    {
        // Relies on the ordinals 0, 1, 2. Example: a value of 100 gives 0, 50 and 100.
        return value * ordinal() / 2;
    }

    /**
     * Translates to anchor flags.
     *
     * @return the flags value.
     */
    public final int toFlags()
    {
        // Each result maps back to the same alignment through fromFlags, since 0x04 sets neither
        // tested bit.
        return this == MIN ? 0x04 : this == MAX ? 0x08 : 0x01;
    }
}
