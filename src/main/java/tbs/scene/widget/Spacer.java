/*
 * Takes up the size it sets on itself and draws nothing.
 */
package tbs.scene.widget;

import app.CanvasGraphics;

import tbs.scene.layout.SizeSource;

public class Spacer extends Sprite2
{
    public Spacer()
    {
        super(SizeSource.FROM_ITSELF, SizeSource.FROM_ITSELF, false);
    }

    @Override
    protected void drawContent(CanvasGraphics canvas, float parentAlpha, float parentZ)
    {
    }
}
