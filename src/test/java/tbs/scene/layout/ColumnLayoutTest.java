/*
 * Builds ColumnLayout parents in a headless setup and checks the sizes and positions
 * validateLayout gives. The children are fixed-size boxes from LayoutFixture. A parent is either
 * sized by its content or fixed, and the tests cover gaps, anchors, a Spring, and a weighted row
 * nested in a column.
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
 * A column: children from top to bottom, as in most dialogs and menus.
 */
public class ColumnLayoutTest
{
    @BeforeClass
    public static void start()
    {
        LayoutFixture.start();
    }

    @Test
    public void contentSizedColumnStacksChildrenWithGaps()
    {
        // Gap 4; the column has no fixed size, so its size comes from the children.
        final Sprite2 column = new Sprite2(new ColumnLayout(4));
        final Sprite2 first = box(30, 10);
        final Sprite2 second = box(40, 20);
        column.addChild(first);
        column.addChild(second);

        column.validateLayout();

        // Width is the widest child, 40; height is 10 + 4 + 20 = 34, and the second child starts
        // at 10 + 4 = 14.
        assertEquals(40, column.width.get(), 0);
        assertEquals(34, column.height.get(), 0);
        assertEquals(0, first.yProp.get(), 0);
        assertEquals(14, second.yProp.get(), 0);
    }

    @Test
    public void fixedColumnPlacesChildrenByItsAnchors()
    {
        final ColumnLayout layout = new ColumnLayout(4);
        layout.setAnchors(Alignment.CENTER, Alignment.MAX);
        final Sprite2 column = fixedParent(layout, 100, 100);
        final Sprite2 first = box(30, 10);
        final Sprite2 second = box(40, 20);
        column.addChild(first);
        column.addChild(second);

        column.validateLayout();

        // the 66 left over go above the children; each child is centred across
        assertEquals(66, first.yProp.get(), 0);
        // The second child sits at 66 + 10 + 4 = 80; across, (100 - 30) / 2 = 35 and (100 - 40) /
        // 2 = 30.
        assertEquals(80, second.yProp.get(), 0);
        assertEquals(35, first.xProp.get(), 0);
        assertEquals(30, second.xProp.get(), 0);
    }

    @Test
    public void springTakesTheLeftoverHeightBetweenChildren()
    {
        final Sprite2 column = fixedParent(new ColumnLayout(4), 100, 100);
        final Sprite2 spring = new Spring();
        final Sprite2 footer = box(40, 20);
        column.addChild(box(30, 10));
        column.addChild(spring);
        column.addChild(footer);

        column.validateLayout();

        // 100 - 10 - 20 - two gaps of 4 = 62 for the spring, which puts the footer at 10 + 4 + 62
        // + 4 = 80.
        assertEquals(62, spring.height.get(), 0);
        assertEquals(80, footer.yProp.get(), 0);
    }

    @Test
    public void rowFillingTheColumnWidthGivesItsRestToTheWeightedChild()
    {
        final Sprite2 column = fixedParent(new ColumnLayout(), 300, 400);
        // FILL across and CONTENT down: the row takes the column's 300 width and its tallest
        // child's 20 height.
        final Sprite2 row = new Sprite2(new LinearLayout(), SizeSource.FILL, SizeSource.CONTENT, true);
        final Sprite2 stretched = box(40, 20);
        stretched.layoutWeightX = 1;
        row.addChild(box(30, 10));
        row.addChild(stretched);
        final Sprite2 below = box(50, 15);
        column.addChild(row);
        column.addChild(below);

        column.validateLayout();

        assertEquals(300, row.width.get(), 0);
        assertEquals(20, row.height.get(), 0);
        // 300 - 30 = 270 goes to the only weighted child, placed after the 30-wide box; the next
        // column child starts at the row's height, 20, with no gap.
        assertEquals(270, stretched.width.get(), 0);
        assertEquals(30, stretched.xProp.get(), 0);
        assertEquals(20, below.yProp.get(), 0);
    }
}
