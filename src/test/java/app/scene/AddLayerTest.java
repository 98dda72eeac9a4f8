package app.scene;

import static org.junit.Assert.assertEquals;
import static tbs.scene.layout.LayoutFixture.box;

import org.junit.Test;

import calnenix.HeadlessGame;
import tbs.scene.layout.LinearLayout;
import tbs.scene.widget.Sprite2;

/**
 * A panel built and laid out before it joins a scene (as the hub builds its profile bar in load)
 * is laid out again once it is a layer, so sizes reset for the scene's pass grow back.
 */
public class AddLayerTest
{
    @Test
    public void panelLaidOutBeforeJoiningTheSceneIsLaidOutAgainThere() throws Exception
    {
        final HeadlessGame game = HeadlessGame.start();
        final Sprite2 bar = game.call(() -> {
            final Sprite2 row = new Sprite2(new LinearLayout(5));
            row.addChild(box(30, 10));
            row.addChild(box(40, 20));
            row.validateLayout();
            SceneManager.getActiveScene().addLayer(row);
            row.resetZeroFromChildren();
            return row;
        });

        game.waitUntil(() -> bar.width.get() > 0);

        assertEquals(75, game.call(() -> bar.width.get()), 0);
        assertEquals(20, game.call(() -> bar.height.get()), 0);
        game.run(() -> bar.removeFromParent());
    }
}
