/*
 * Checks three Sprite2 rules on sprites built with LayoutFixture. A fixed-size child keeps its
 * width while a LinearLayout shares the rest among weighted children. Anchors shift where a
 * location puts the sprite on screen. hitTest returns the topmost enabled, hittable sprite that
 * has a listener, and margins can widen a sprite's touch area. LayoutFixture.start runs once
 * before any test.
 */
package tbs.scene.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static tbs.scene.layout.LayoutFixture.box;
import static tbs.scene.layout.LayoutFixture.fixedParent;

import org.junit.BeforeClass;
import org.junit.Test;

import tbs.scene.input.InputEventListener;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.FillLayout;
import tbs.scene.layout.LayoutFixture;
import tbs.scene.layout.LinearLayout;

/**
 * The sprite rules the screens rest on: fixed sizes, anchors, and which sprite a touch reaches.
 */
public class Sprite2Test
{
    private static final InputEventListener TAP = pe -> {
    };

    @BeforeClass
    public static void start()
    {
        LayoutFixture.start();
    }

    @Test
    public void fixedSizeIsKeptWhenTheLayoutHandsOutWeights()
    {
        final Sprite2 row = fixedParent(new LinearLayout(), 100, 10);
        final Sprite2 icon = box(20, 10);
        icon.layoutWeightX = 1;
        // fixSize keeps the icon at its 20 despite its weight of 1, so the other weighted box gets
        // the rest: 100 - 20 = 80.
        icon.fixSize();
        final Sprite2 weighted = box(20, 10);
        weighted.layoutWeightX = 1;
        row.addChild(icon);
        row.addChild(weighted);

        row.validateLayout();

        assertEquals(20, icon.width.get(), 0);
        assertEquals(80, weighted.width.get(), 0);
    }

    @Test
    public void anchorPlacesTheSpriteByItsCentreOrFarEdge()
    {
        final Sprite2 centred = box(40, 20);
        centred.setAnchors(Alignment.CENTER, Alignment.MAX);
        centred.setLocation(100, 100);

        // The offset from the location is the anchor's scale of the size: x is 100 -
        // CENTER.scale(40) = 100 - 20 = 80, and y is 100 - MAX.scale(20) = 80.
        assertEquals(80, centred.getScreenX(), 0);
        assertEquals(80, centred.getScreenY(), 0);
        assertEquals(0, Alignment.MIN.scale(60), 0);
        assertEquals(30, Alignment.CENTER.scale(60), 0);
        assertEquals(60, Alignment.MAX.scale(60), 0);
    }

    @Test
    public void touchReachesTheTopmostSpriteWithListenersInsideItsMargins()
    {
        final Sprite2 screen = fixedParent(new FillLayout(), 200, 200);
        // The 10 is the gap between children: the label spans 50..70, so the button starts at 70 +
        // 10 = 80.
        final Sprite2 column = new Sprite2(new ColumnLayout(10));
        column.setLocation(50, 50);
        final Sprite2 label = box(100, 20);
        final Sprite2 button = box(100, 30);
        button.addListener(TAP);
        column.addChild(label);
        column.addChild(button);
        screen.addChild(column);
        screen.validateLayout();

        // the button sits at 50 + 30 = 80 .. 110
        assertSame(button, screen.hitTest(60, 85));
        // y 75 falls in the gap between the label and the button, so no sprite takes the touch.
        assertNull(screen.hitTest(60, 75));

        button.setMargins(0, -10, 0, 10);
        // With these margins the button's touch area reaches above its top edge at 80, so 75 now
        // hits it.
        assertSame(button, screen.hitTest(60, 75));

        button.enabled.set(false);
        // A disabled button is passed over even inside its bounds.
        assertNull(screen.hitTest(60, 85));
        button.enabled.set(true);

        final Sprite2 cover = box(200, 200);
        screen.addChild(cover);
        // The cover is added last and lies on top of the button. It has no listener, yet it still
        // stops the touch from reaching the button. Once it is made unhittable, the touch passes
        // through it.
        assertNull(screen.hitTest(60, 85));
        cover.setHittable(false);
        assertSame(button, screen.hitTest(60, 85));
    }
}
