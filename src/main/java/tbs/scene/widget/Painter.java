package tbs.scene.widget;

import app.CanvasGraphics;

public interface Painter
{
    /**
     * Draws at the given location.
     *
     * @param canvas   the graphics renderer to use.
     * @param parentX  the X location at its parent.
     * @param parentY  the Y location at its parent.
     */
    void draw(final CanvasGraphics canvas, final float parentX, final float parentY);
}
