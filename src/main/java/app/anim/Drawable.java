/*
 * Base for measurable drawables: subclasses supply per-index height, depth, ascent, width, type
 * and drawing, and the no-argument getters read index 0; a visibility flag starts false.
 */
package app.anim;

import app.CanvasGraphics;

public abstract class Drawable
{
	private boolean visible = false;

	protected Drawable()
	{
	}

	public float getAscent()
	{
		return this.getAscentAt(0);
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public abstract float getHeightAt(int index);

	public abstract float getDepthAt(int index);

	public abstract float getAscentAt(int index);

	public abstract float getWidthAt(int index);

	public abstract void draw(CanvasGraphics g, float x, float y, int anchor);

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * Sets the paint colour only when it differs and restores the previous one after drawing, so
	 * the canvas paint is unchanged on return.
	 */
	public void drawWithState(CanvasGraphics g, float x, float y, int align, int argb)
	{
		int currentArgb = g.getPaintArgb();
		if( currentArgb != argb )
		{
			g.setPaintArgb(argb);
		}
		this.draw(g, x, y, align);
		if( currentArgb != argb )
		{
			g.setPaintArgb(currentArgb);
		}
	}

	public float getHeight()
	{
		return this.getHeightAt(0);
	}

	public float getWidth()
	{
		return this.getWidthAt(0);
	}

	public float getPreferredWidth()
	{
		return this.getWidth();
	}

	public float getDepth()
	{
		return this.getDepthAt(0);
	}

	public abstract int getType();
}
