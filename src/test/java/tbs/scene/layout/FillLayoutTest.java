/*
 * Checks how FillLayout sizes children inside a padded fixed parent, and how large a content-sized
 * parent becomes.
 */
package tbs.scene.layout;

import static org.junit.Assert.assertEquals;
import static tbs.scene.layout.LayoutFixture.box;
import static tbs.scene.layout.LayoutFixture.fixedParent;

import org.junit.BeforeClass;
import org.junit.Test;

import tbs.scene.widget.Sprite2;

/**
 * Layers on top of each other: each child sized by the parent or grown by its weights.
 */
public class FillLayoutTest
{
    @BeforeClass
    public static void start()
    {
        LayoutFixture.start();
    }

    @Test
    public void weightsAndParentSizesUseTheInnerSizeOfThePaddedParent()
    {
        final Sprite2 layer = fixedParent(new FillLayout(), 100, 80);
        // Padding of 10 on each side leaves an inner area of 80 by 60.
        layer.setPaddingValues(10, 10, 10, 10);
        final Sprite2 weighted = box(20, 20);
        weighted.layoutWeightX = 1;
        weighted.layoutWeightY = 0.5f;
        final Sprite2 backdrop = new Sprite2(SizeSource.FILL, SizeSource.FILL, true);
        layer.addChild(weighted);
        layer.addChild(backdrop);

        layer.validateLayout();

        // A weight grows the child from its own size toward the inner size: 20 + 1 * (80 - 20) =
        // 80 across and 20 + 0.5 * (60 - 20) = 40 down. The FILL child takes the whole 80 by 60.
        assertEquals(80, weighted.width.get(), 0);
        assertEquals(40, weighted.height.get(), 0);
        assertEquals(80, backdrop.width.get(), 0);
        assertEquals(60, backdrop.height.get(), 0);
    }

    @Test
    public void contentSizedParentReachesTheFarEdgeOfItsChildren()
    {
        final Sprite2 layer = new Sprite2(new FillLayout());
        final Sprite2 placed = box(30, 40);
        placed.setLocation(10, 20);
        layer.addChild(placed);
        layer.addChild(box(5, 5));

        layer.validateLayout();

        // The placed box ends at 10 + 30 = 40 and 20 + 40 = 60; the 5 by 5 box at the origin stays
        // inside that.
        assertEquals(40, layer.width.get(), 0);
        assertEquals(60, layer.height.get(), 0);
    }
}
