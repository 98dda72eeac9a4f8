/*
 * Wrapped text label drawn under a fixed graphics scale given at construction. The previous X and
 * Y scales are restored afterwards, so later drawing is unaffected.
 */
package app.scene.sprite.gui;

import app.CanvasGraphics;
import app.anim.GlyphRenderer;

public class ScaledSprite extends WrappedLabel
{
    private float scale;

    public ScaledSprite(GlyphRenderer font, String text, float scale) {
        super(font, text);
        this.scale = scale;
    }

    @Override
    protected void drawContent(CanvasGraphics graphics, float originX, float originY)
    {
        float oldScaleX = graphics.getScaleX();
        float oldScaleY = graphics.getScaleY();
        graphics.setScale(scale);
        super.drawContent(graphics, originX, originY);
        graphics.setScale(oldScaleX, oldScaleY);
    }
}
