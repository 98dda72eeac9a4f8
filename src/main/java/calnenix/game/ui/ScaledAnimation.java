/*
 * Animation player that draws frames at an extra scale factor, with an optional shader, colour
 * blend and offset, and that can be frozen. The frame sizes it reports are multiplied by the same
 * scale, so layout matches what is drawn.
 */
package calnenix.game.ui;

import app.CanvasGraphics;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.ColorUtils;
import tbs.scene.widget.ShaderEffect;

public class ScaledAnimation extends AnimPlayer {

    protected float scale = 1.0f;
    public ShaderEffect shader = null;
    public boolean useOffset = false;
    public int animIndex = -1;
    public boolean animated = true;

    public ScaledAnimation() {
        super();
    }

    @Override
    public float getHeightAt(final int frameIndex) {
        return super.getHeightAt(frameIndex) * this.scale;
    }

    @Override
    public float getWidthAt(final int frameIndex) {
        return super.getWidthAt(frameIndex) * this.scale;
    }

    @Override
    public void draw(final CanvasGraphics g, float x, float y, final int anchor) {
        // The graphics scale and paint colour are saved here and restored after drawing, so the
        // caller's state is unchanged.
        final float savedScale = g.getScaleX();
        g.setScale(savedScale * this.scale);
        if (this.shader != null) {
            this.getAnimSet().shader = this.shader;
        }
        final int savedColor = g.getPaintArgb();
        // The current paint colour is blended with animIndex for the duration of this draw.
        g.setPaintArgb(ColorUtils.blendColors(savedColor, this.animIndex));
        float offX = 0.0f;
        float offY = 0.0f;
        // The animation sizes' offsets are subtracted only when useOffset is set and sizes are
        // available.
        if (this.useOffset && this.getAnimationSizes() != null) {
            offX -= this.getAnimationSizes().offsetX;
            offY -= this.getAnimationSizes().offsetY;
        }
        // Coordinates are divided by the scale because the graphics context is already scaled.
        super.draw(g, x / this.scale + offX, y / this.scale + offY, anchor);
        g.setScale(savedScale);
        g.setPaintArgb(savedColor);
    }

    public void setScaleFactor(final float scale) {
        this.scale = scale;
    }

    @Override
    public boolean update(final int deltaMillis) {
        // When animated is false, the frame does not advance and false is returned.
        if (this.animated) {
            return super.update(deltaMillis);
        }
        return false;
    }

    public ScaledAnimation(final Animation animation, final int scale) {
        super(animation, scale);
    }
}
