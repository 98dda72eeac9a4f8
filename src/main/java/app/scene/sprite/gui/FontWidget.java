package app.scene.sprite.gui;

import app.anim.GlyphRenderer;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;

/**
 * Base class for text sprites holding a font, a shadow color and a justification.
 */
public abstract class FontWidget extends ButtonSprite implements TextSource
{
	protected GlyphRenderer font;
	/**
	 * Null until getOutline, so draw code checks for null.
	 */
	protected TextHighlight outline;
	/** Shadow color in ARGB format. An alpha of 0 disables the shadow. */
	protected int           shadowColor;
	protected Alignment     justify        = Alignment.LEFT;

	public FontWidget()
	{
		super(SizeSource.FIXED, SizeSource.FIXED, false);
	}

	protected final int getShadowAlpha()
	{
		// Unsigned shift keeps the alpha in 0..255, e.g. 0x80000000 gives 128.
		return shadowColor >>> 24;
	}

	/**
	 * Returns the text highlight, creating it on first use.
	 */
	public final TextHighlight getOutline()
	{
		if (outline == null)
			outline = new TextHighlight(this);
		return outline;
	}

	/**
	 * Set text shadow color.
	 * @param color ARGB
	 */
	public final void setShadowColor(int color)
	{
		this.shadowColor = color;
	}

	/**
	 * @return shadow color (ARGB)
	 */
	public final int getShadowColor()
	{
		return shadowColor;
	}

	// Other names the callers use for withJustify.
	public final FontWidget setAlignment(Alignment justify)
	{
		return withJustify(justify);
	}

	public final FontWidget setTextAlignment(Alignment justify)
	{
		return withJustify(justify);
	}

	/**
	 * Sets the justification and returns this sprite.
	 */
	public final FontWidget withJustify(Alignment justify)
	{
		this.justify = justify;
		return this;
	}

	/**
	 * Change text element font.
	 */
	public void setFont(GlyphRenderer value)
	{
		// Only stores the font; subclasses override to measure again.
		this.font = value;
	}

	@Override
	public final GlyphRenderer getFont()
	{
		return font;
	}

	public abstract String getText();

	public abstract void setText(String text);
}
