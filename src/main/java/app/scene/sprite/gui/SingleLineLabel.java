/*
 * Text sprite whose text is wrapped by a TextLayout to the padded width divided by fontScale and
 * drawn with the canvas scale multiplied by fontScale. The width and height properties include
 * padding, and the height follows the layout height times the scale. A change to fontScale or
 * width re-wraps the current text through onPropertyChanged. A ready flag keeps setTextWithWidth
 * from wrapping during its own width change. Drawing layers the outline, the decoration, the
 * shadow and then the text, with the outline and decoration placed before or after the text
 * according to their flags.
 */
package app.scene.sprite.gui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.CanvasGraphics;
import app.anim.ColorUtils;
import app.anim.GlyphRenderer;
import app.anim.TextLayout;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.property.IntProperty;
import tbs.scene.animation.property.Property;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.Direction;
import tbs.scene.widget.LineHeightMode;
import tbs.scene.viewport.Viewport;

/**
 * Text label laid out by a TextLayout and drawn scaled by fontScale.
 */
public class SingleLineLabel extends FontWidget
{
	/**
	 * Set to the full text length on each wrap and advanced in update; toString reports it only
	 * when nonzero.
	 */
	public final IntProperty       numDisplayChars = new IntProperty("numDisplayChars", this);
	/**
	 * Multiplies both the drawn glyph size and the divisor of the wrap width; the constructor
	 * starts it at 1.
	 */
	public final AnimatedFloat     fontScale       = new AnimatedFloat("fontHeight", this);
	private final TextLayout glyphLayout;

	/** Draw the decoration after the text; false draws it before the text. */
	public boolean drawOverlayAfter = true;

	public ColorFillSprite decoration;

	/** Extra pixels added to the width of the shadow rectangle. */
	private float extraWidth;
	/**
	 * False while setTextWithWidth changes the width, so the resulting property change does not
	 * wrap the old text before applyText wraps the new one.
	 */
	private boolean ready;

	public SingleLineLabel(GlyphRenderer font, String text)
	{
		// Uses the text's measured width at font size as the unpadded width.
		this(font, text, font.measureString(text));
	}

	public SingleLineLabel(GlyphRenderer font, String text, float width)
	{
		this.policyWidth = this.policyHeight = SizeSource.FIXED;
		this.layoutWeightX = 1;

		this.font = font;

		fontScale.setValue(1);

		glyphLayout = new TextLayout();

		GuiSettings viewSettings = GuiSettings.get();
		glyphLayout.setAlignment(viewSettings.layoutMode);
		extraWidth = viewSettings.margin;

		// The width is settled before the text is wrapped, since wrapping reads it.
		setTextWithWidth(text, width);
		this.setFocusAllowed(true);
	}

	public void setUnpaddedWidth(float newWidth)
	{
		// Removes the horizontal padding from the given value before storing it, so 200 with 20 of
		// padding stores 180; layoutWeightX drops from the constructor's 1 to 0.
		width.setValue(newWidth - padding.getHorizontal());
		layoutWeightX = 0;
	}

	/**
	 * Sets the height calculation mode of the layout and updates the height.
	 */
	public void setHeightCalculation(LineHeightMode heightCalculation)
	{
		glyphLayout.setAlignment(heightCalculation);
		updateHeight();
	}

	/**
	 * Scrolls the enclosing viewport vertically by one font scale step.
	 */
	@Override
	public boolean onNavigate(Direction direction, boolean shiftDown)
	{
		if (direction.isHorizontal())
			return false;

		// We need to reach container to scroll it.
		Viewport viewport = findParentViewport();
		if (viewport == null)
			return false;

		if (!viewport.isDraggableY())
			return false;

		// UP moves by minus the fontScale target and any other vertical direction by plus it, so a
		// scale of 2 moves viewY by -2 for UP.
		float delta = direction.isHorizontal() ? 0 : (direction == Direction.UP ? -this.fontScale.getTarget() : this.fontScale.getTarget());

		float newViewY = viewport.viewY.getTarget() + delta;
		// Clamps the new position to the viewport's scroll range.
		newViewY = Math.max(viewport.getMinViewY(), Math.min(newViewY, viewport.getMaxViewY()));

		// At an edge the clamp leaves the target unchanged, and the key is not consumed.
		if (viewport.viewY.getTarget() != newViewY)
		{
			// While the viewport is still moving the step is dropped, but the key still counts as
			// handled.
			if (!viewport.isMoving())
			{
				viewport.viewY.animateTo(newViewY, 250, Viewport.interpolation);
				viewport.setScrollBarsVisible(true);
			}
			return true;
		}

		return false;
	}

	public float getMinWidth()
	{
		return glyphLayout.getMaxLineWidth();
	}

	@Override
	public String getText()
	{
		return glyphLayout.getText();
	}

	@Override
	public void setText(String value)
	{
		// Keeps the current unpadded width, since setTextWithWidth adds the padding back; a width
		// of zero or less falls back to measuring the text.
		setTextWithWidth(value, width.getTarget() - padding.getHorizontal());
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder(super.toString());
		result.append(" text:\"");
		result.append(truncatedText());
		result.append("\",");
		if (justify != Alignment.LEFT)
		{
			result.append(" fontJustify:");
			result.append(justify);
			result.append(',');
		}
		if (numDisplayChars.get() != 0)
		{
			result.append(" numDisplayChars:");
			result.append(numDisplayChars.get());
			result.append(',');
		}
		result.append(" fontHeight:");
		result.append(font.getHeight());

		result.append(" fontScale:");
		result.append(fontScale.getTarget());
		result.append(',');

		return result.toString();
	}

	@Override
	public void update(int advance)
	{
		super.update(advance);

		fontScale.update(advance);
		numDisplayChars.update(advance);
	}

	@Override
	public String getContent()
	{
		return getText();
	}

	@Override
	public void onPropertyChanged(Property prop)
	{
		super.onPropertyChanged(prop);

		// Skips the wrap while setTextWithWidth changes the width, so the text is wrapped once, by
		// its following applyText call.
		if (!ready)
			return;

		if (prop == fontScale || prop == width)
			applyText(glyphLayout.getText());
	}

	@Override
	protected void drawContent(CanvasGraphics canvas, float offsetX, float offsetY)
	{
		ShaderProgram oldShader = canvas.getShader();
		// The sprite's shader is used for the whole draw, and the caller's shader is restored at
		// the end.
		canvas.setShader(shader);

		offsetX += getScreenX();
		offsetY += getScreenY();

		if (this.outline != null && !this.outline.drawBackground)
		{
			this.outline.draw(canvas, offsetX, offsetY);
		}

		if (decoration != null && !drawOverlayAfter)
		{
			decoration.copySizeFrom(this);
			decoration.draw(canvas, offsetX - padding.left, offsetY - padding.top);
		}

		if (getShadowAlpha() != 0)
			drawShadow(canvas, offsetX, offsetY);

		int oldColor = canvas.getPaintArgb();

		float oldScaleX = canvas.getScaleX();
		float oldScaleY = canvas.getScaleY();

		// The translation is the screen offset times the current canvas scale; the layout is then
		// drawn at the origin under the combined scale, and both changes are undone in reverse
		// order.
		float newOffsetX = offsetX * oldScaleX;
		float newOffsetY = offsetY * oldScaleY;

		// Text color is the font color with its alpha replaced by the sprite's alpha.
		canvas.setPaintArgb(ColorUtils.replaceAlpha(alpha.get(), font.getColor()));

		canvas.translate(newOffsetX, newOffsetY);
		canvas.setScale(oldScaleX * fontScale.get(), oldScaleY * fontScale.get());

		font.setTintEnabled(false);
		glyphLayout.draw(canvas, 0, 0, justify.toFlags());
		font.setTintEnabled(true);

		canvas.setScale(oldScaleX, oldScaleY);
		canvas.translate(-newOffsetX, -newOffsetY);
		canvas.setPaintArgb(oldColor);

		// Highlight drawn after the text
		if (this.outline != null && this.outline.drawBackground)
			this.outline.draw(canvas, offsetX, offsetY);

		if (decoration != null && drawOverlayAfter)
		{
			decoration.copySizeFrom(this);
			decoration.draw(canvas, offsetX - padding.left, offsetY - padding.top);
		}

		canvas.setShader(oldShader);
	}

	private String truncatedText()
	{
		String text = glyphLayout.getText();
		// Keeps 16 characters, so a 20-character text shows its first 16 followed by "...".
		if (text.length() > 0x10)
			text = text.substring(0, 0x10) + "...";
		return text;
	}

	private void drawShadow(CanvasGraphics canvas, float x, float y)
	{
		// The shadow spans the widest wrapped line rather than the sprite width; a zero or
		// negative size draws nothing.
		float w = getMinWidth();
		float h = height.getTarget();
		if (w <= 0 || h <= 0)
			return;

		if (justify != Alignment.LEFT)
			x += justify.scale(width.getTarget() - getMinWidth());

		float height = font.getHeight();
		// Shadow
		canvas.fillRect(x - (extraWidth / 2) + (int) (1.0f * 0.9f - 1) * 0, y, w + extraWidth, h, getShadowAlpha() << 24);
	}

	private void applyText(String text)
	{
		float sx = fontScale.get();

		float width = this.width.get();
		float pad = padding.getHorizontal();
		// Example: width 220, scale 2, padding 20 gives (220 - 20) / 2 = 100.
		float wrapWidth = (width - pad) / sx;
		glyphLayout.wrap(font, text, wrapWidth);
		// Counts the whole text, not the number of visible characters.
		numDisplayChars.set(text.length());

		updateHeight();
	}

	private void updateHeight()
	{
		// Example: layout height 30 at scale 2 with vertical padding 10 gives 70; ancestors are
		// invalidated only when the height actually changes.
		float newHeight = glyphLayout.getHeight() * fontScale.get() + padding.getVertical();
		if (height.getTarget() != newHeight)
		{
			height.setValue(newHeight);
			invalidateAncestors();
		}
	}

	public void setTextWithWidth(String text, float w)
	{
		// Null text is treated as empty.
		if (text == null)
			text = "";

		// A non-positive width falls back to the text's measured width at the current scale.
		if (w <= 0)
			w = font.measureString(text) * fontScale.get();

		ready = false;
		// The stored width includes horizontal padding.
		float newWidth = w + padding.getHorizontal();
		if (this.width.getTarget() != newWidth)
			this.width.setValue(newWidth);
		ready = true;
		applyText(text);
	}
}
