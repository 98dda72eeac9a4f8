/*
 * Exercises AnimatedFloat, IntProperty and BooleanProperty without a running game. Each test sets
 * up a property, advances it by calling update with elapsed milliseconds, then reads get or
 * getValue. The run helper does the stepping and records every value, so value i is the one after
 * i + 1 steps. The listener check uses a Sprite2, whose width and height properties report both to
 * their own listeners and to the sprite's listener.
 */
package tbs.scene.animation.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import tbs.scene.animation.tween.Interpolator;
import tbs.scene.layout.LayoutFixture;
import tbs.scene.widget.Sprite2;

/**
 * The property rules the sprites rest on: animating, following another property, and telling the
 * owner and listeners.
 */
public class PropertyTest
{
    @BeforeClass
    public static void start()
    {
        // Needed for the Sprite2 the listener test builds.
        LayoutFixture.start();
    }

    /**
     * Calls update before each read, so with 50 ms steps values[0] is the value at 50 ms and
     * values[2] the value at 150 ms.
     */
    private static float[] run(final Property property, final int steps, final int millis)
    {
        final float[] values = new float[steps];
        for (int i = 0; i < steps; i++)
        {
            property.update(millis);
            values[i] = property.getValue();
        }
        return values;
    }

    @Test
    public void animationRunsFromStartToEndThenStops()
    {
        final AnimatedFloat x = new AnimatedFloat("x");
        x.animate(0, 100, 200);

        assertEquals(100, x.getTarget(), 0);
        assertTrue(x.isAnimating());
        // Linear: 50 of 200 ms is a quarter of 0 to 100, 25. The next run continues from there, so
        // its third value is at 200 ms, the end.
        assertEquals(25, run(x, 1, 50)[0], 0);
        assertEquals(100, run(x, 3, 50)[2], 0);
        // Reaching the end time stops the animation.
        assertFalse(x.isAnimating());
    }

    @Test
    public void delayAndEasingShapeTheAnimation()
    {
        final AnimatedFloat eased = new AnimatedFloat("eased");
        eased.animate(0, 100, 100, Interpolator.EASE_IN_QUAD, 50);
        // nothing moves in the first 50 ms, then a quarter of the time gives a sixteenth of the way
        final float[] values = run(eased, 6, 25);
        // Steps of 25 ms: values[1] is at 50 ms, the end of the delay, so still 0; values[3] is 50
        // ms into the ease, 0.5 squared = 0.25 of the way, 25; values[5] is at the end.
        assertEquals(0, values[1], 0);
        assertEquals(6, values[2], 0);
        assertEquals(25, values[3], 0);
        assertEquals(100, values[5], 0);

        final AnimatedFloat delayed = new AnimatedFloat("delayed", 5);
        delayed.setDelayed(9, 100);
        // Still 5 at 60 ms, and 9 by 120 ms, past the 100 ms delay.
        assertEquals(5, run(delayed, 1, 60)[0], 0);
        assertEquals(9, run(delayed, 1, 60)[0], 0);
    }

    @Test
    public void oscillationSwingsBackAndForthWithoutEnd()
    {
        final AnimatedFloat glow = new AnimatedFloat("glow");
        glow.oscillate(0, 10, 100);

        final float[] values = run(glow, 12, 25);

        // Each leg from one end to the other lasts 100 ms: 10 at 100 ms, halfway back at 150, 0 at
        // 200, and 10 again at 300.
        assertEquals(10, values[3], 0);
        assertEquals(5, values[5], 0);
        assertEquals(0, values[7], 0);
        assertEquals(10, values[11], 0);
        assertTrue(glow.isAnimating());

        // frames that step over a turn carry on in the new direction
        glow.oscillate(0, 10, 100);
        final float[] uneven = run(glow, 4, 60);
        // Calling oscillate again restarts from 0. At 60 ms the value is 6; at 120 ms it is 20
        // past the turn at 100, so 10 - 2 = 8; at 180 ms it is 80 on the way down, 2; at 240 ms it
        // is 40 past the turn at 200, 4.
        assertEquals(6, uneven[0], 0);
        assertEquals(8, uneven[1], 0);
        assertEquals(2, uneven[2], 0);
        assertEquals(4, uneven[3], 0);
    }

    @Test
    public void stoppingEndsAtTheEndOrWhereItIs()
    {
        final AnimatedFloat x = new AnimatedFloat("x");
        x.animate(0, 100, 200);
        x.update(50);
        x.stop(false);
        // stop(false) keeps the value reached at 50 of 200 ms.
        assertEquals(25, x.get(), 0);

        x.animate(0, 100, 200);
        // stop(true) jumps to the end value without any update.
        x.stop(true);
        assertEquals(100, x.get(), 0);

        x.animate(0, 100, 200);
        // set during an animation ends it, so the later update leaves 7.
        x.set(7);
        x.update(100);
        assertEquals(7, x.get(), 0);
    }

    @Test
    public void ownerAndListenersHearEachRealChange()
    {
        final ArrayList<Property> heard = new ArrayList<>();
        final ArrayList<Property> spriteHeard = new ArrayList<>();
        final Sprite2 sprite = new Sprite2();
        sprite.listener = (s, p) -> spriteHeard.add(p);
        sprite.width.addPropertyListener(heard::add);

        // The second set(40) is no change and reaches no listener: the width listener hears one
        // change, and the sprite's listener hears width then height, two.
        sprite.width.set(40);
        sprite.width.set(40);
        sprite.height.set(10);

        assertEquals(1, heard.size());
        assertSame(sprite.width, heard.get(0));
        assertEquals(2, spriteHeard.size());
    }

    @Test
    public void boundPropertyFollowsItsSourceUntilReleased()
    {
        final AnimatedFloat source = new AnimatedFloat("source", 3);
        final AnimatedFloat follower = new AnimatedFloat("follower");
        // Binding takes the source's current value at once.
        follower.bind(source);
        assertEquals(3, follower.get(), 0);

        source.animate(0, 10, 100);
        source.update(50);
        // The follower reads the source's animated value, halfway to 10.
        assertEquals(5, follower.get(), 0);

        // The cast picks the Property overload of bind; null releases the follower, which keeps
        // its last value, 5.
        follower.bind((Property) null);
        source.set(8);
        assertEquals(5, follower.get(), 0);
    }

    @Test
    public void providerSetsTheValueOnEachUpdate()
    {
        final float[] source = {4};
        final AnimatedFloat x = new AnimatedFloat("x");
        // The provider is called at once, 4 * 2 = 8, and again on each update.
        x.addListener(() -> source[0] * 2);
        assertEquals(8, x.get(), 0);

        source[0] = 6;
        x.update(16);

        assertEquals(12, x.get(), 0);
    }

    @Test
    public void intAndBooleanPropertiesHoldWholeValues()
    {
        final IntProperty alpha = new IntProperty("alpha");
        alpha.animate(0, 255, 100);
        alpha.update(50);
        // Half of 255 is 127.5; the int property holds 128.
        assertEquals(128, alpha.get());

        final BooleanProperty visible = new BooleanProperty("visible", null, true);
        // Turns false only when the 100 ms delay has passed: still true at 50 ms, false at 100 ms.
        visible.setDelayed(0, 100);
        visible.update(50);
        assertTrue(visible.get());
        visible.update(50);
        assertFalse(visible.get());
    }
}
