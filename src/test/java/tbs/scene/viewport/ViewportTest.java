package tbs.scene.viewport;

import static org.junit.Assert.assertEquals;
import static tbs.scene.layout.LayoutFixture.box;
import static tbs.scene.layout.LayoutFixture.fixedParent;

import org.junit.BeforeClass;
import org.junit.Test;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutFixture;
import tbs.scene.widget.Sprite2;

/**
 * A scrolling area below a header (the hub's game list, a settings page under its tabs) fills the
 * space the header leaves, so its end stays on screen and within reach.
 */
public class ViewportTest
{
    @BeforeClass
    public static void start()
    {
        LayoutFixture.start();
    }

    @Test
    public void viewportTakesTheSpaceItsSiblingsLeave()
    {
        final Sprite2 screen = fixedParent(new ColumnLayout(), 300, 400);
        final Viewport list = new Viewport();
        screen.addChild(box(300, 100));
        screen.addChild(list);

        screen.validateLayout();

        assertEquals(300, list.width.get(), 0);
        assertEquals(300, list.height.get(), 0);
        assertEquals(100, list.yProp.get(), 0);
    }
}
