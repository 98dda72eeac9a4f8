/*
 * Makes an invisible, non-hittable sprite that sizes itself and whose layout weights claim
 * leftover space in a layout.
 */
package tbs.scene.layout;

import app.CanvasGraphics;

import tbs.scene.widget.Sprite2;

/**
 * An invisible space box with a size and layout weights.
 */
public class Spring extends Sprite2
{
    public Spring()
    {
        this(0, 0);
    }

    public Spring(final float w, final float h)
    {
        // Both weights default to 1, so a plain spring takes part on both axes.
        this(w, h, 1, 1);
    }

    public Spring(final float w, final float h, final float weightX, final float weightY)
    {
        super(SizeSource.FROM_ITSELF, SizeSource.FROM_ITSELF, false);

        // Example: weights (0, 1) tag it "V-Spring", weights (1, 0) tag it "H-Spring", and weights
        // (1, 1) or (0, 0) tag it "Spring".
        final String type = weightX == 0 && weightY != 0 ? "V-Spring" : weightX != 0 && weightY == 0 ? "H-Spring" : "Spring";

        setDebugTag(type);
        width.s(w);
        height.s(h);
        layoutWeightX = weightX;
        layoutWeightY = weightY;
        hittable = false;
    }

    @Override
    protected void drawContent(final CanvasGraphics canvas, final float parentAlpha, final float parentZ)
    {
    }
}
