package app.scene.sprite.gui;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import tbs.scene.layout.LayoutFixture;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;

/**
 * A list sizes itself from its rows: by default it keeps the width it is given and takes the
 * height of all rows; a wrapping list also takes the width of its widest row.
 */
public class ListSpriteTest
{
    /**
     * Each item is the width of its row; rows are 30 high.
     */
    private static class WidthRows extends ListSprite
    {
        WidthRows(final Integer... widths)
        {
            final ArrayListSpriteModel<Integer> model = new ArrayListSpriteModel<>();
            for (final Integer width : widths)
            {
                model.list.add(width);
            }
            setModel(model);
        }

        @Override
        public Sprite2 createCell(final Sprite2 reuse, final int modelIndex, final Object item)
        {
            final Sprite2 row = reuse != null ? reuse : new Sprite2(SizeSource.FIXED, SizeSource.FIXED, true);
            row.width.set((Integer) item);
            row.height.set(30);
            return row;
        }
    }

    @BeforeClass
    public static void start()
    {
        LayoutFixture.start();
    }

    @Test
    public void listWaitsForItsWidthThenKeepsItAndTakesTheHeightOfAllRows()
    {
        final WidthRows list = new WidthRows(100, 120, 80);
        list.validateLayout();
        assertEquals(0, list.height.get(), 0);

        list.width.set(200);
        list.validateLayout();

        assertEquals(200, list.width.get(), 0);
        assertEquals(90, list.height.get(), 0);
    }

    @Test
    public void wrappingListTakesTheWidthOfItsWidestRow()
    {
        final WidthRows list = new WidthRows(100, 120, 80);
        list.policyWidth = SizeSource.WRAP;

        list.validateLayout();

        assertEquals(120, list.width.get(), 0);
        assertEquals(90, list.height.get(), 0);
    }
}
