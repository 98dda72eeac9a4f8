/*
 * Word-wraps a string to a width with a GlyphRenderer and draws the lines. wrap must run first: it
 * stores text, font and font height and fills lineRanges with an (offset, length) pair per line,
 * which draw, getLineCount, getLastLineHeight and getHeight read. draw skips lines above the clip
 * and stops below it; reset restores the empty state.
 */
package app.anim;

import app.CanvasGraphics;
import app.util.text.StringUtils;
import tbs.scene.widget.HeightProvider;
import tbs.scene.widget.LineHeightMode;

public class TextLayout implements HeightProvider
{
	public static final short[] EMPTY_SHORTS = new short[0];
	private static final char[] BREAK_CHARS = {
			' ',
			'-'
	};
	private GlyphRenderer font;
	/**
	 * Two shorts per line, offset then length; offsets and lengths must fit in a short.
	 */
	private short[] lineRanges;
	private char[] breakChars;
	private float leading;
	private float maxWidth;
	private float fontHeight;
	private float maxLineWidth;
	private String text;
	private LineHeightMode alignment = LineHeightMode.Logical;

	public TextLayout()
	{
		this.reset();
	}

	public float getMaxLineWidth()
	{
		return this.maxLineWidth;
	}

	public float getAlignOffset(int anchor)
	{
		// Bit 1 of anchor centres by half maxWidth; otherwise bit 8 shifts by the whole width,
		// e.g. maxWidth 200 gives 100 or 200.
		if( this.text != null )
		{
			if( (anchor & 1) == 1 )
			{
				return this.maxWidth / 2.0f;
			}
			else if( (anchor & 8) == 8 )
			{
				return this.maxWidth;
			}
		}
		return 0;
	}

	public void draw(CanvasGraphics canvas, float x, float y, int align)
	{
		if( this.text == null )
			return;
		short offset;
		short length;
		if( this.alignment == LineHeightMode.Physical && this.getLineCount() > 0 )
		{
			offset = lineRanges[0];
			length = lineRanges[1];
			y -= font.getStringMinOffset(this.text, offset, length);
		}

		x += getAlignOffset(align);
		float clipTop = canvas.getClipBottom() - canvas.getTranslateY();
		float clipHeight = canvas.getClipHeight();
		int startLine = 0;
		float lineHeight = this.getLineHeight();
		float clipBottom = clipTop+clipHeight;
		// Jumps straight to the first visible line: clipTop 100, y 0, line height 20 and scale 1
		// give startLine 5 and y 100.
		if( y < clipTop )
		{
			startLine = (int)((clipTop-y)/(canvas.getScaleY()*lineHeight));
			y += startLine*lineHeight;
		}

		int index = startLine << 1;
		int lineCount = this.lineRanges.length;
		// lineCount here is the array length, two entries per line; zero-length lines are not
		// drawn but still advance y.
		for( ; index < lineCount && y <= clipBottom; y += lineHeight, index += 2 )
		{
			offset = lineRanges[index];
			short length1 = lineRanges[index + 1];
			if( length1 > 0 )
			{
				this.font.drawSubstring(canvas, this.text, offset, length1, x, y, align);
			}
		}
	}

	public float getHeight()
	{
		return this.alignment.measureLineHeight(this.font, this.getLineCount(), this.leading, this);
	}

	public int getLineCount()
	{
		return this.lineRanges.length >> 1;
	}

	public float getLineHeight()
	{
		return this.fontHeight + this.leading;
	}


	public String getText()
	{
		return text;
	}

	public void reset()
	{
		// maxLineWidth is not cleared here; it keeps its value until the next wrap.
		this.text = null;
		this.leading = 0;
		this.fontHeight = 0;
		this.maxWidth = 0;
		this.font = null;
		this.lineRanges = EMPTY_SHORTS;
		this.breakChars = BREAK_CHARS;
	}

	@Override
	public String toString()
	{
		return "lines:" + this.getLineCount() + ", maxLineWidth:" + maxWidth + ", height:" + this.getHeight() + ", text:" + text;
	}

	@Override
	public float getLastLineHeight()
	{
		int lineCount = this.getLineCount();
		short length;
		float height;
		if( lineCount > 0 )
		{
			int index = (lineCount - 1) << 1;
			short offset = this.lineRanges[index + 0];
			length = this.lineRanges[index + 1];
			height = this.font.measureSubstringLayout(this.text, offset, length);
		}
		else
		{
			height = 0.000000f;
		}

		return height;
	}

	public int wrap(GlyphRenderer font, String text, float maxWidth)
	{
		if( maxWidth < 0.000000f )
		{
			maxWidth = Float.MAX_VALUE;
		}
		this.text = text;
		this.maxWidth = maxWidth;
		int textLength = text.length();
		this.font = font;
		this.fontHeight = this.font.getHeight();
		this.maxLineWidth = 0.000000f;

		short[] lines = null;

		// first pass counts the line entries, second pass fills them
		for( int pass = 0; pass < 2; pass++ )
		{
			int lineEntryIndex = 0;

			int advance;
			for( int position = 0; position < textLength; position += advance )
			{
				int lineStart = position;

				float lineWidth = 0.000000f;

				// true when the line ends at a line break or space that is skipped
				boolean endsAtBreak = false;
				// advance is how far the outer loop steps past position after the line: 1 consumes
				// a break or space, 2 consumes \r\n, 0 starts the next line at position.
				advance = 1;
				while( lineWidth <= maxWidth && position < textLength )
				{
					char character = text.charAt(position);

					// Only one leading space per line is dropped; a second one is measured as
					// text. If it was the last character, an empty line is still recorded.
					if( lineStart == position && character == ' ' )
					{
						lineStart++;
						if( ++position >= textLength )
							break;
						character = text.charAt(position);
					}

					if( character == '\n' || character == '\r' )
					{
						if( character == '\r' )
						{
							int nextPosition = position + 1;
							if( nextPosition < textLength )
							{
								char nextChar = text.charAt(nextPosition);
								if( nextChar == '\n' )
								{
									advance = 2;
								}
							}
						}
						endsAtBreak = true;
						break;
					}

					float characterAdvance;
					if( position + 1 < textLength )
					{
						characterAdvance = this.font.getKerning(character, text.charAt(position + 1));
					}
					else
					{
						characterAdvance = this.font.getCharAdvance(character);
					}

					if( characterAdvance == 0 )
					{
						// Zero-advance characters also skip CharUtils.getSkipLength positions on
						// top of the usual step.
						position += CharUtils.getSkipLength(character);
					}

					lineWidth += characterAdvance;
					if( lineWidth > maxWidth )
					{
						// A single character wider than the limit cannot be placed anywhere, so
						// wrapping fails: no lines and 0 returned.
						if( characterAdvance > maxWidth )
						{
							this.lineRanges = EMPTY_SHORTS;
							return 0;
						}
						break;
					}
					position++;
				}

				if( !endsAtBreak && position < textLength )
				{
					// With text left over, back up to the last space or hyphen after lineStart; a
					// hyphen followed by a digit is not used, and with no candidate the line is
					// cut where measuring stopped.
					int bestBreak = -1;
					int limit = lineStart + 1;
					for( int breakCharIndex = 0; breakCharIndex < this.breakChars.length; breakCharIndex++ )
					{
						char breakChar = this.breakChars[breakCharIndex];
						int breakPosition = StringUtils.lastIndexOfCharInRange(text, breakChar, limit, position);

						if( bestBreak < breakPosition )
						{
							if( breakChar == '-' )
							{
								int digitPosition = breakPosition + 1;
								if( digitPosition >= textLength )
								{
									bestBreak = breakPosition;
								}
								else if( !Character.isDigit(text.charAt(digitPosition)) )
								{
									bestBreak = breakPosition;
								}
							}
							else
							{
								bestBreak = breakPosition;
							}
						}
					}

					// Example with each advance 10 and maxWidth 35 on "ab cd": measuring stops at
					// 'c' (width 40), the space at 2 is chosen, giving lines (0,2) and (3,2).
					if( bestBreak != -1 && bestBreak > lineStart && bestBreak < position )
					{
						// A space ends the line before itself and is consumed; a hyphen stays on
						// this line.
						if( text.charAt(bestBreak) == ' ' )
						{
							position = bestBreak;
							endsAtBreak = true;
						}
						else
						{
							position = bestBreak + 1;
							endsAtBreak = false;
						}
					}
				}

				if( lines != null )
				{
					int lineLength = position - lineStart;
					lines[lineEntryIndex] = (short) lineStart;
					lines[lineEntryIndex + 1] = (short) lineLength;
					float lineWidth1 = font.measureSubstring(text, lineStart, lineLength);
					this.maxLineWidth = Math.max(this.maxLineWidth, lineWidth1);
				}

				lineEntryIndex += 2;
				if( !endsAtBreak )
				{
					advance = 0;
				}

			}

			if( lines == null )
			{
				// The first pass only counts; the array is sized to its entry count, so empty text
				// gives zero lines.
				lines = new short[lineEntryIndex];
			}
		}

		this.lineRanges = lines;
		return this.getLineCount();
	}

	public void setAlignment(LineHeightMode aligment)
	{
		this.alignment = aligment;
	}
}
