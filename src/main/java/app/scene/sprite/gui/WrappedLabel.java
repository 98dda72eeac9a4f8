/*
 * Multi-line label that splits its text at newlines into TextLine records (start, length, measured
 * width), sizes itself from them and draws one line per font height. When a line is wider than the
 * inner width, truncateLines copies the text into wrappedText, cuts that line and appends "...",
 * and rewrites each line's start and length to index into wrappedText. getContent returns
 * wrappedText when present and text otherwise, so every drawing and measuring method reads the
 * same indices. Changes to the text, font or width go through applyText or onPropertyChanged,
 * which drop wrappedText, re-split, and then either widen the label to the widest line or
 * truncate.
 */
package app.scene.sprite.gui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;

import app.CanvasGraphics;
import app.anim.CharUtils;
import app.anim.ColorUtils;
import app.anim.GlyphRenderer;
import tbs.scene.animation.property.Property;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.HeightProvider;
import tbs.scene.widget.LineHeightMode;

public class WrappedLabel extends FontWidget implements HeightProvider
{
	/** Draws the inner bounds and origin markers over the text. */
	public boolean debugDraw;
	/**
	 * Flags tested by getAnchorOffset and passed to drawSubstring; toString prints them in hex
	 * only when they differ from 20.
	 */
	public int   fontAnchor = 20;

	private String text        = "";
	/**
	 * Null means the line indices refer to text; truncateLines sets it.
	 */
	private String wrappedText;
	private ArrayList<TextLine> lines = new ArrayList<>();
	private float maxLineWidth;

	/** Resize width to the widest line when the text changes. */
	public boolean autoWidth  = true;
	/** Extra pixels added to the width of the shadow rectangle. */
	private float extraWidth;

	private LineHeightMode heightCalculation;
	/**
	 * Forces applyText to rebuild even for unchanged text; set by the constructor, refresh and
	 * setFont, and cleared after each rebuild.
	 */
	private boolean dirty;

	/**
	 * Creates a label with the given font and text.
	 *
	 * @param font initial font
	 * @param text initial text
	 */
	public WrappedLabel(GlyphRenderer font, String text)
	{
		this.policyWidth = this.policyHeight = SizeSource.FIXED;
		this.font = font;

		lines = new ArrayList<>(1);

		GuiSettings viewSettings = GuiSettings.get();
		extraWidth        = viewSettings.margin;
		heightCalculation = viewSettings.unitMode;

		dirty = true;
		applyText(text);
	}

	private void truncateLines()
	{
		// Each line is copied into sb and its start is moved to its new position there. An
		// over-wide line keeps characters while their width plus "..." fits, so with an inner
		// width of 50 and dots measuring 10, characters stay while they measure at most 40.
		float tooWide = getInnerWidth();

		StringBuilder sb = new StringBuilder();
		float dotsW = font.measureString("...");

		for (TextLine line : lines)
		{
			int tStart  = line.start;
			int tLength = line.length;
			int start   = sb.length();
			line.start = start;

			if (line.width > tooWide)
			{
				float f = dotsW;
				for (int i = 0; i < tLength; i++) {
					int charStart = sb.length();
					char ch1 = text.charAt(tStart + i);
					sb.append(ch1);
					// A character with extra trailing chars is appended together with them, so a
					// cut never splits the group; the group stops at the line end.
					int n = CharUtils.extraCharCount(ch1);
					while (n-- > 0 && i < tLength - 1) {
						i++;
						char ch2 = text.charAt(tStart + i);
						sb.append(ch2);
					}
					float v = font.measureBuilderRange(sb, start, i + 1) + dotsW;
					if (v > tooWide) {
						// The overflowing group is dropped and replaced by "...", and the width
						// becomes f, the kept prefix plus the dots.
						sb.setLength(charStart);
						sb.append("...");
						line.width = f;
						break;
					}
					f = v;
				}
				// The length now includes the three dots.
				line.length = sb.length() - start;
			}
			else
			{
				for (int i = 0; i < tLength; i++)
					sb.append(text.charAt(tStart + i));
			}
		}
		wrappedText = sb.toString();
	}

	private void splitLines(String newText)
	{
		lines.clear();
		maxLineWidth = 0;
		int length = newText.length();
		int start  = 0;

		while (true)
		{
			// A text ending in a newline gives a final empty line, and empty text gives one empty
			// line; "a\nb" yields lines (0,1) and (2,1).
			int end = newText.indexOf('\n', start);
			if (end == -1)
				end = length;

			int lineLength = end - start;
			float prevLineWidth = font.measureSubstring(newText, start, lineLength);
			lines.add(new TextLine(start, lineLength, prevLineWidth));

			maxLineWidth = Math.max(prevLineWidth, maxLineWidth);

			start = end + 1;
			// The exit check comes after the add, so the last segment is always recorded.
			if (end == length)
				break;
		}
	}

	private float drawShadow(CanvasGraphics canvas, float x, float y)
	{
		float h = font.getHeight();
		// Each rectangle is shifted left by the fontAnchor alignment's share of that line's width.
		Alignment leftAnchor = Alignment.fromFlags(fontAnchor);

		float x0 = x - (extraWidth / 2);
		int color = getShadowAlpha() << 24;

		float offset = 0;
		for (int i = 0; i < lines.size(); i++)
		{
			TextLine line = lines.get(i);
			float w = line.width;
			if (justify != Alignment.LEFT)
				offset = justify.scale(getInnerWidth() - w);
			// Empty lines get no rectangle but still advance y by one font height.
			if (w > 0)
				canvas.fillRect(x0 + offset - leftAnchor.scale(w), y, w + extraWidth, h, color);
			y += h;
		}

		return offset;
	}

	private String truncatedText()
	{
		String text = this.text;
		if (text.length() > 0x10)
			// Shortened text for toString.
			text = text.substring(0, 0x10) + "...";
		return text;
	}

	public float getAnchorOffset()
	{
		// The first matching bit wins, checked in the order 0x10, 0x40, 0x20; the default 20
		// includes 0x10, so it gives 0.
		if ((fontAnchor & 0x10) != 0)
			return 0;
		else if ((fontAnchor & 0x40) != 0)
			return -font.getBaseline();
		else if ((fontAnchor & 0x20) != 0)
			return -font.getHeight();
		return 0;
	}

	public float getMaxLineWidth()
	{
		return maxLineWidth;
	}

	public float getBaselineOffset()
	{
		float offset = 0;
		if (heightCalculation == LineHeightMode.Physical)
		{
			// splitLines always records at least one line, so index 0 exists.
			TextLine line = lines.get(0);
			String content = getContent();
			offset = -font.getStringMinOffset(content, line.start, line.length);
		}
		else if (heightCalculation == LineHeightMode.UpperCase)
		{
			offset = -font.getCharMinOffset('A');
		}
		else if (heightCalculation == LineHeightMode.LowerCase)
		{
			offset = -font.getCharMinOffset('a');
		}
		return offset;
	}

	public boolean hasWrappedText()
	{
		return wrappedText != null;
	}

	public boolean needsEllipsis()
	{
		float tooWide = getInnerWidth();
		for (TextLine line : lines)
		{
			if (line.width > tooWide)
				return true;
		}
		return false;
	}

	/**
	 * Re-applies the current text, even when it is unchanged.
	 */
	public void refresh()
	{
		// Setting dirty makes setText rebuild even though the text is the same.
		dirty = true;
		setText(text);
	}

	public void updateHeight()
	{
		// Height is the vertical padding plus the mode's measured height for the current number of
		// lines.
		height.setValue(padding.getVertical() + heightCalculation.measureLineHeight(font, lines.size(), 0, this));
	}

	@Override
	public void onPropertyChanged(Property property)
	{
		super.onPropertyChanged(property);
		if (property == width)
		{
			// Re-splitting from the original text lets lines that were cut at a narrower width
			// grow back.
			if (wrappedText != null)
			{
				wrappedText = null;
				splitLines(text);
			}

			// Truncation runs again against the new inner width.
			if (needsEllipsis())
				truncateLines();
		}
	}

	private void applyText(String newText)
	{
		if (newText == null)
			newText = "";

		if (!text.equals(newText) || dirty)
		{
			text = newText;
			wrappedText = null;
			splitLines(text);

			boolean relayout = isWidthFlexible() && autoWidth && width.getTarget() != getMaxLineWidth() + padding.getHorizontal();

			// Truncation runs here only when the width is not being changed.
			if (relayout)
				width.setValue(getMaxLineWidth() + padding.getHorizontal());
			else if (needsEllipsis())
				truncateLines();

			// Height is recomputed on every rebuild, since the line count may differ.
			updateHeight();

			dirty = false;
		}
	}

	/**
	 * Sets the width (plus padding), turns off auto width and sets the text.
	 */
	public void setTextWithWidth(String text, float newWidth)
	{
		width.setValue(newWidth + padding.getHorizontal());
		// With autoWidth off, later text changes keep this width and truncate instead of widening.
		autoWidth = false;
		setText(text);
	}

	@Override
	public String getText()
	{
		return text;
	}

	@Override
	public void setFont(GlyphRenderer font)
	{
		// The same font is a no-op; a new one forces a rebuild, because line widths depend on it.
		if (this.font != font)
		{
			this.font = font;
			dirty = true;
			setText(text);
		}
	}

	@Override
	public void setText(String newText)
	{
		applyText(newText);
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append(super.toString());
		result.append(" text:\"");
		result.append(truncatedText());
		result.append("\",");
		// Only non-default settings are listed.
		if (this.heightCalculation != LineHeightMode.Logical)
		{
			result.append(" heightCalculation:");
			result.append(this.heightCalculation);
			result.append(',');
		}
		if (justify != Alignment.LEFT)
		{
			result.append(" fontJustifyMultilines:");
			result.append(justify);
			result.append(',');
		}
		if (fontAnchor != 20)
		{
			result.append(" fontAnchor:");
			result.append(Integer.toHexString(fontAnchor));
			result.append(',');
		}
		result.append(" fontHeight:");
		result.append(font.getHeight());
		return result.toString();
	}

	private static class TextLine
	{
		/** Index of first character in string. */
		int   start;
		/** Number of characters in line. */
		int   length;
		/** Total width of string. */
		float width;

		public TextLine(int start, int length, float width)
		{
			this.start  = start;
			this.length = length;
			this.width  = width;
		}
	}

	/**
	 * Measures the last line of the displayed content.
	 */
	@Override
	public float getLastLineHeight()
	{
		float lineHeight;
		int count = lines.size();
		if (count > 0)
		{
			TextLine line = lines.get(count - 1);
			String content = getContent();
			// Measured from getContent, so a truncated last line is measured with its "...".
			lineHeight = font.measureSubstringLayout(content, line.start, line.length);
		}
		else
		{
			lineHeight = 0;
		}
		return lineHeight;
	}

	@Override
	public String getContent()
	{
		return wrappedText == null ? text : wrappedText;
	}

	/** Sets the height calculation mode and updates the height. */
	public void setHeightCalculation(LineHeightMode heightCalculation)
	{
		this.heightCalculation = heightCalculation;
		updateHeight();
	}

	@Override
	protected void drawContent(CanvasGraphics canvas, float x, float y)
	{
		ShaderProgram oldShader = canvas.getShader();
		canvas.setShader(shader);

		float offsetX = x + getScreenX();
		float offsetY = getScreenY() + y;

		// The overlay is drawn at the raw x and y, not at the screen offsets.
		if (drawOverlayFirst && overlayBack != null) {
			overlayBack.draw(canvas, x, y);
		}

		// The baseline offset moves the shadow, outline and text together.
		offsetY += getBaselineOffset();

		// Shadow
		if (getShadowAlpha() != 0)
			drawShadow(canvas, offsetX, offsetY);

		if (outline != null && !outline.drawBackground)
		{
			outline.draw(canvas, offsetX, offsetY);
		}

		int oldColor = canvas.getPaintArgb();

		canvas.setPaintArgb(ColorUtils.replaceAlpha(alpha.get(), font.getColor()));
		font.setTintEnabled(false);

		float offset = 0;
		float lineHeight = font.getHeight();
		float lineY = offsetY;
		for (int i = 0; i < lines.size(); i++)
		{
			TextLine line = lines.get(i);
			if (justify != Alignment.LEFT)
			{
				// With left justification the offset stays 0 for every line.
				offset = justify.scale(getInnerWidth() - line.width);
			}

			canvas.translate(offsetX + offset, lineY);
			font.drawSubstring(canvas, getContent(), line.start, line.length, 0, 0, fontAnchor);
			canvas.translate(-(offsetX + offset), -lineY);

			// Between lines the font is told whether its rect is wrapped; the flag is cleared
			// after the last line.
			font.setRectStartPending(font.isRectWrapped());

			lineY += lineHeight;
		}

		font.setRectStartPending(false);

		font.setTintEnabled(true);
		canvas.setPaintArgb(oldColor);

		// Highlight drawn after the text
		if (outline != null && outline.drawBackground)
			outline.draw(canvas, offsetX, offsetY);

		if (debugDraw) {
			// Debug outline of the inner bounds plus short marks at the origin and at the sprite
			// position.
			canvas.drawRect(x + getScreenX(), y + getScreenY(), getInnerWidth(), getInnerHeight(), 0xff_ff_ff_ff);
			canvas.drawLine(x, y, x + 1, y + 1, 0xff_ff_00_00);
			canvas.drawLine(x + xProp.getTarget(), y + yProp.getTarget(), x + xProp.getTarget(), y + yProp.getTarget(), 0xff_ff_ff_ff);
		}

		// Drawn after the text when drawOverlayFirst is false, otherwise before the shadow.
		if (!drawOverlayFirst && overlayBack != null) {
			overlayBack.draw(canvas, x, y);
		}

		canvas.setShader(oldShader);
	}
}
