/*
 * Holds a scrolled view whose animated x and y positions advance on each update and are clamped to
 * the range from zero to limitX or limitY. The correction that clamping needs is kept in offsetX
 * and offsetY. drawContent then uses those offsets, together with the view size, for clipping and
 * bounds.
 */
package tbs.scene.viewport;

import app.CanvasGraphics;
import app.collections.IntMap;
import app.anim.Gob;
import app.anim.PlaceholderOps;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.widget.Sprite2;

public class ScrollArea extends Sprite2 {

    public int viewWidth;
    public int viewHeight;
    public int limitX;
    public int limitY;
    public PlaceholderOps frame;
    public AnimatedFloat xAnimation;
    public AnimatedFloat yAnimation;
    private static final IntMap<Object> pool = new IntMap<>(16);
    private static float defaultScale = 1;
    private int offsetX;
    private int offsetY;

    public ScrollArea() {

    }

    /**
     * Copies the view size into the sprite's width and height, so layout sees the viewport size
     * rather than the content size.
     */
    protected void applySize() {
        this.width.setValue(viewWidth);
        this.height.setValue(viewHeight);
    }

    @Override
    public void drawContent(CanvasGraphics g, float x, float y) {
        g.setClip(0, 0, this.viewWidth, this.viewHeight);

        Gob.setBounds(this.offsetX, this.offsetY, this.viewWidth, this.viewHeight);
        this.frame.unsupportedDraw(g);
        throw null;
    }

    @Override
    public void validateLayout() {
        this.applySize();
    }

    @Override
    public void update(int delta) {
        int offsetX;
        int offsetY;

        this.xAnimation.update(delta);
        this.yAnimation.update(delta);

        int x = this.xAnimation.getAsInt();
        int y = this.yAnimation.getAsInt();

        // The correction pulls x back into range: x -5 gives offsetX 5; x 120 with limitX 100
        // gives offsetX -20; x 50 gives 0.
        if (x < 0) {
            this.offsetX = -x;
        } else {
            if (x >= this.limitX)
                this.offsetX = this.limitX - x;
            else
                this.offsetX = 0;
        }

        if (y >= 0) {
            if (y >= this.limitY)
                this.offsetY = this.limitY - y;
            else
                this.offsetY = 0;
        } else {
            this.offsetY = -y;
        }

        // Adding the correction yields the clamped position, so the three examples above give 0,
        // 100 and 50.
        offsetX = Math.max(0, x + this.offsetX);
        offsetY = Math.max(0, y + this.offsetY);

        this.frame.unsupportedIndexed(offsetX, offsetY);
        throw null;
    }
}
