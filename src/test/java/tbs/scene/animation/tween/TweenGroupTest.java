package tbs.scene.animation.tween;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A scene keeps its effect groups while they run and drops them once finished.
 */
public class TweenGroupTest
{
    @Test
    public void groupFinishesOnceItsStartDelayHasPassed()
    {
        final TweenGroup group = new TweenGroup(null, 100);

        assertFalse(group.update(50));
        assertFalse(group.isFinished());
        assertTrue(group.update(60));
        assertTrue(group.isFinished());

        final TweenGroup skipped = new TweenGroup(null, 100);
        skipped.fastForward();
        assertTrue(skipped.isFinished());
    }
}
