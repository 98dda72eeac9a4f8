package tbs.scene.layout;

import app.CanvasGraphics;
import tbs.scene.widget.Sprite2;

/**
 * A widget that has a preferred size, but is drawn as nothing. Can be used to represent
 * empty space.
 */
public class Spacer extends Sprite2 {

    public Spacer(final float w, final float h) {
        // Both axes are FIXED and the sprite is not hittable, so it only occupies layout space.
        super(SizeSource.FIXED, SizeSource.FIXED, false);
        width.set(w);
        height.set(h);
        setDebugTag("Gap");
        hittable = false;
    }

    @Override
    protected void drawContent(final CanvasGraphics g, final float parentAlpha, final float parentWorldAlpha) {
    }
}
