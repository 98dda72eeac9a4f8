/*
 * Painter that draws the owning scene's background layer under the clip of the sprite it overlays,
 * widened by that sprite's padding, and does nothing while the scene has no background sprite.
 */
package calnenix.scene;

import app.CanvasGraphics;
import app.anim.Margin;
import tbs.scene.widget.Painter;

class BackgroundRenderer
        implements Painter {

    final BackgroundFullscreenScene outer;

    BackgroundRenderer(BackgroundFullscreenScene associated) {
        this.outer = associated;
    }

    @Override
    public void draw(CanvasGraphics g, float x, float y) {
        if (outer.backgroundSprite != null) {
            Margin margin = outer.backgroundSprite.getPadding();
            float x2 = x - margin.left;
            float y2 = y - margin.top;
            g.pushClip();
            // widen the clip so the background also covers the sprite's padding
            float paddedWidth = g.getClipWidth() + margin.getHorizontal();
            float paddedHeight = g.getClipHeight() + margin.getVertical();
            // The clip and draw origin are shifted by the left and top padding; the layer is
            // fitted to the padded size and its origin is divided by its scale, so an x2 of 20 at
            // scale 2 is drawn at 10.
            g.setClip(g.getClipLeft() - margin.left, g.getClipBottom() - margin.top, paddedWidth, paddedHeight);
            outer.backgroundLayer.fitToCanvas(paddedWidth, paddedHeight);
            float scale = outer.backgroundLayer.scale;
            outer.backgroundLayer.draw(g, x2 / scale, y2 / scale);
            g.popClip();
        }
    }
}
