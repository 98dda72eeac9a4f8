/*
 * Puts every child at the same anchored spot inside the widget's inner area without resizing it:
 * each axis's anchor is applied to the space the child leaves free.
 */
package tbs.scene.layout;

import tbs.scene.widget.Alignment;

import tbs.scene.widget.Sprite2;

public class EndAlignLayout extends LayoutBase
{
    public EndAlignLayout(final Alignment x, final Alignment y)
    {
        setAnchors(x, y);
    }

    @Override
    public void layout(final Sprite2 widget)
    {
        final float widgetWidth = widget.getInnerWidth();
        final float widgetHeight = widget.getInnerHeight();

        for (int i = 0, n = widget.size(); i < n; ++i)
        {
            final Sprite2 child = widget.get(i);
            // Example: with inner width 100 and child width 40, MIN gives x 0, CENTER gives 30 and
            // MAX gives 60; a child wider than the area gets a negative offset.
            child.xProp.s(anchorX.scale(widgetWidth - child.width.get()));
            child.yProp.s(anchorY.scale(widgetHeight - child.height.get()));
        }
    }
}
