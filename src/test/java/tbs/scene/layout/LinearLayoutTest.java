/*
 * Sets up LinearLayout rows and checks child positions and row size after validateLayout. The
 * tests cover content sizing with gaps and paddings, anchors in a fixed row, weights sharing free
 * width across repeated passes, min and max limits, a child filling the row height, and a new pass
 * after a child grows.
 */
package tbs.scene.layout;

import static org.junit.Assert.assertEquals;
import static tbs.scene.layout.LayoutFixture.box;
import static tbs.scene.layout.LayoutFixture.fixedParent;

import org.junit.BeforeClass;
import org.junit.Test;

import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

/**
 * A row: children from left to right, the row sized by them or sharing its free width by weight.
 */
public class LinearLayoutTest
{
    @BeforeClass
    public static void start()
    {
        LayoutFixture.start();
    }

    @Test
    public void contentSizedRowAddsWidthsGapsAndBothPaddings()
    {
        // 3 and 7 are the layout's paddings and 5 its gap; setPaddingValues takes top, right,
        // bottom, left, as the sums below show.
        final Sprite2 row = new Sprite2(new LinearLayout(3, 7, 5));
        row.setPaddingValues(1, 2, 4, 8);
        final Sprite2 first = box(30, 10);
        final Sprite2 second = box(40, 20);
        row.addChild(first);
        row.addChild(second);

        row.validateLayout();

        // 30 + 5 + 40, layout padding 3 + 7, sprite padding 2 + 8; tallest 20, sprite padding 1 + 4
        assertEquals(95, row.width.get(), 0);
        assertEquals(25, row.height.get(), 0);
        // Children start after the layout padding 3, and the second at 3 + 30 + 5 = 38; the sprite
        // padding adds to the row's size but not to these positions.
        assertEquals(3, first.xProp.get(), 0);
        assertEquals(38, second.xProp.get(), 0);
        assertEquals(0, second.yProp.get(), 0);
    }

    @Test
    public void fixedRowShiftsUnweightedChildrenByItsAnchors()
    {
        final LinearLayout centered = new LinearLayout(5);
        centered.setAnchors(Alignment.CENTER, Alignment.CENTER);
        final Sprite2 row = fixedParent(centered, 200, 50);
        final Sprite2 first = box(30, 10);
        final Sprite2 second = box(40, 20);
        row.addChild(first);
        row.addChild(second);
        row.validateLayout();
        // 125 free, half of it before the children; each child centred on the row's height
        assertEquals(62.5f, first.xProp.get(), 0);
        assertEquals(97.5f, second.xProp.get(), 0);
        assertEquals(20, first.yProp.get(), 0);
        assertEquals(15, second.yProp.get(), 0);

        final LinearLayout endAligned = new LinearLayout(5);
        endAligned.setAnchors(Alignment.END, Alignment.MAX);
        final Sprite2 row2 = fixedParent(endAligned, 200, 50);
        final Sprite2 third = box(30, 10);
        row2.addChild(third);
        row2.validateLayout();
        // END and MAX put the box in the far corner: 200 - 30 = 170 and 50 - 10 = 40.
        assertEquals(170, third.xProp.get(), 0);
        assertEquals(40, third.yProp.get(), 0);
    }

    @Test
    public void weightsShareTheFreeWidthAndDoNotStackOnRelayout()
    {
        final Sprite2 row = fixedParent(new LinearLayout(), 100, 10);
        final Sprite2 narrow = box(10, 10);
        final Sprite2 wide = box(10, 10);
        narrow.layoutWeightX = 0.25f;
        wide.layoutWeightX = 0.75f;
        row.addChild(narrow);
        row.addChild(wide);

        row.validateLayout();
        // A second pass must not add the weights' share again.
        row.revalidate();

        // Free width is 100 - 10 - 10 = 80, so the narrow box gets 10 + 0.25 * 80 = 30 and the
        // wide one 10 + 0.75 * 80 = 70, starting at 30. adjustmentW holds the 60 added, and the
        // widths are the same after the second pass.
        assertEquals(30, narrow.width.get(), 0);
        assertEquals(70, wide.width.get(), 0);
        assertEquals(30, wide.xProp.get(), 0);
        assertEquals(60, wide.adjustmentW, 0);
    }

    @Test
    public void minimumAndMaximumClampTheContentSize()
    {
        final LinearLayout layout = new LinearLayout();
        layout.minWidth = 100;
        layout.maxHeight = 12;
        final Sprite2 row = new Sprite2(layout);
        row.addChild(box(30, 10));
        row.addChild(box(40, 20));

        row.validateLayout();

        // The content would be 30 + 40 = 70 by 20; minWidth raises the width to 100 and maxHeight
        // cuts the height to 12.
        assertEquals(100, row.width.get(), 0);
        assertEquals(12, row.height.get(), 0);
    }

    @Test
    public void childSizedByParentTakesTheRowHeight()
    {
        final Sprite2 row = fixedParent(new LinearLayout(), 200, 50);
        final Sprite2 bar = new Sprite2(SizeSource.FIXED, SizeSource.FILL, true);
        bar.width.set(30);
        row.addChild(box(20, 10));
        row.addChild(bar);

        row.validateLayout();

        // The FILL child takes the full 50 height, sits at the top, and starts after the 20-wide
        // box.
        assertEquals(50, bar.height.get(), 0);
        assertEquals(0, bar.yProp.get(), 0);
        assertEquals(20, bar.xProp.get(), 0);
    }

    @Test
    public void relayoutAfterAChildGrowsMovesTheFollowingChildren()
    {
        final Sprite2 row = new Sprite2(new LinearLayout(5));
        final Sprite2 label = box(30, 10);
        final Sprite2 icon = box(40, 20);
        row.addChild(label);
        row.addChild(icon);
        row.validateLayout();

        label.width.set(60);
        // The new pass runs at validateLayout: the icon moves to 60 + 5 = 65 and the row widens to
        // 65 + 40 = 105.
        row.revalidateLater();
        row.validateLayout();

        assertEquals(65, icon.xProp.get(), 0);
        assertEquals(105, row.width.get(), 0);
    }
}
