/*
 * Measures and draws text with a bitmap glyph set, sending any char the set has no glyph for to a
 * FreeType fallback font, and reads inline box-drawing control chars that change alpha, color,
 * shader, pen position, scale and a highlight rectangle. Strings, builders and formatted numbers
 * are first copied into one static char buffer, then sent to measureLayout to measure or to
 * drawLaidOut to draw. Both walk the chars with the inner TextLayout, which keeps the pen x, the
 * scale and a run of pending fallback text, and that run is flushed before each gob and control
 * code so the output stays in order. Glyph lookup tries an explicit glyph map first, then a binary
 * search over char codes decoded when the set is loaded. The char buffer, number builder and
 * fallback font are static, so every instance shares them.
 */
package app.anim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

import app.CanvasGraphics;
import app.collections.IntMap;
import app.util.text.StringUtils;
import app.scene.SceneManager;
import tbs.scene.widget.ShaderEffect;
import app.scene.sprite.gui.TextHighlight;
import calnenix.audio.UiFactory;
import calnenix.audio.Country;
import calnenix.game.ui.Shader;

/**
 * One renderer per gob set. The metric fields are filled once by initFontData or copied by the
 * copy constructor, and the case, accent and shadow flags change how each char is looked up and
 * how far it advances.
 */
public class GlyphRenderer extends CharUtils implements Disposable {
    /**
     * Extra advance added per char in TextLayout.advanceBy, before the layout scale is applied.
     */
    private float advanceOffset;
    private float heightOffset;
    private float logicalHeight;
    private float spaceCharAdvance;
    private float monospaceAdvance;
    private float maximumPhysicalHeight;
    private float baseline;
    /**
     * Metric read from the gob set and copied to new instances. No shown method reads it.
     */
    private float leading;

    private boolean shadowed;
    private boolean accentRemoved;
    private boolean lowerCaseForced;
    private boolean upperCaseForced;
    /**
     * When true, anchored drawing aligns on the ink right edge of the last gob instead of the pen
     * width.
     */
    private boolean logicalWidthUsedByAnchor;

    /**
     * 24-bit RGB tint. drawLaidOut pairs it with the alpha of the current paint.
     */
    private int color = 0xffffff;
    private GobSet fontData;
    private char[] glyphChars;
    /**
     * Overrides checked before the binary search. Keys are the char after fullwidth folding but
     * before the accent and case changes.
     */
    private IntMap<Drawable> glyphMap;
    private final TextLayout layout = new TextLayout();
    /**
     * Alpha saved by the alpha control codes and put back by '┅'. It holds one level only, so a
     * second alpha code before '┅' overwrites it.
     */
    private int savedAlpha = 255;
    private boolean tintEnabled = true;
    /**
     * Paint color saved by '┎'/'┏' and put back by '┐'/'┑'. drawLaidOut has a local variable of
     * the same name, so TextLayout always refers to this field.
     */
    private int savedColor = 0xffffff;
    private TextHighlight highlight = new TextHighlight(null);
    /**
     * Set when an open rectangle is closed because a line or the text ended, not by an explicit
     * '┍'.
     */
    private boolean rectWrapped;
    private boolean rectOpen;
    private boolean rectEnded;
    /**
     * Set when '┍' closes a rectangle with non-zero area. drawLaidOut reads it right after its
     * measuring pass.
     */
    private boolean rectVisible;
    /**
     * One-shot flag: the next measuring pass acts as if the text began with '┆', then clears it.
     */
    private boolean rectStartPending;
    /**
     * Scratch buffer shared by every instance and every copy method. Any call that fills it
     * overwrites text another call is still using.
     */
    private static char[] charBuffer;
    /**
     * Shader that was active before '┒'/'┓'. Null means no flag shader is installed. '└' and the
     * end of each draw put it back.
     */
    ShaderProgram savedShader;
    private static FreeTypeFontGenerator fontGenerator;
    private static FreeTypeFontGenerator.FreeTypeFontParameter fontParameter;
    private static BitmapFont bitmapFont;
    private static GlyphLayout glyphLayout;
    private static StringBuilder pendingText;
    private static StringBuilder scratchText;
    /**
     * Cache used only to lay out fallback runs so they can be measured without drawing.
     */
    private static BitmapFontCache fontCache;

    /**
     * Eleven chars fit the longest int, "-2147483648". The builder grows if a window size asks for
     * more.
     */
    private final static StringBuilder numberBuilder = new StringBuilder(11);

    public GlyphRenderer() {
    }

    /**
     * Returns the largest formatted length among the values. Because it starts at 0, an empty
     * argument list gives 0. Example: 7, -120 and 3000 give lengths 1, 4 and 4, so the result is
     * 4.
     */
    public static int max(int... xs) {
        int mx = 0;
        for(int x : xs)
            mx = Math.max(mx, formatIntLength(x));
        return mx;
    }

    public static int maxIntLength(int... xs) {
        return max(xs);
    }

    /**
     * Formats n into numberBuilder, then measures that builder. The copy that formatIntToBuffer
     * makes into charBuffer is overwritten by the second copy.
     */
    public float measureNumber(int n, int windowSize) {
        formatIntToBuffer(n, windowSize);
        return measureBuilderRange(numberBuilder, 0, numberBuilder.length());
    }

    /**
     * Formats with a window of 0 and returns only the length. It overwrites the shared
     * numberBuilder.
     */
    public static int formatIntLength(int n) {
        numberBuilder.setLength(0);
        StringUtils.insertIntAt(numberBuilder, n, 0, 0);
        return numberBuilder.length();
    }

    /**
     * Leaves the text in both numberBuilder and charBuffer, so the caller can measure or draw
     * either one, and returns how many chars are valid.
     */
    private static int formatIntToBuffer(int n, int windowSize) {
        numberBuilder.setLength(0);
        StringUtils.insertIntAt(numberBuilder, n, windowSize, 0);
        int len = numberBuilder.length();
        copyBuilderToBuffer(numberBuilder, 0, len);
        return len;
    }

    /**
     * Copies chars [start, start + count) into charBuffer at index 0. Callers then always read the
     * buffer from offset 0.
     */
    private static void copyStringToBuffer(String text, int start, int count) {
        ensureBufferCapacity(count);
        text.getChars(start, count + start, charBuffer, 0);
    }

    private static void copyBuilderToBuffer(StringBuilder sb, int start, int count) {
        ensureBufferCapacity(count);
        sb.getChars(start, count + start, charBuffer, 0);
    }

    public float measureSubstringLayout(String str, int offset, int length) {
        copyStringToBuffer(str, offset, length);
        return measureCharsScaled(charBuffer, 0, length);
    }

    /**
     * Despite the name, the result is a vertical extent: the lowest glyph bottom minus the
     * smallest ascent, times the largest scale any non-space char uses. Example: ascents 2 and 4,
     * bottoms 12 and 14, and one '┖' with 384 give (14 - 2) × 1.5 = 18.
     */
    public float measureCharsScaled(char[] chars, int offset, int length) {
        float minY = minOffsetOf(chars, offset, length);
        return measureAboveBaseline(chars, offset, length, minY) * (getMaxScale(chars, offset, length));
    }

    /**
     * Zero means the set is proportional. isMonospaced and TextLayout.monospaced rely on that.
     */
    private float getMonospaceAdvance() {
        return fontData != null ? monospaceAdvance : 0.0f;
    }

    public float getHeight() {
        return fontData != null ? logicalHeight + heightOffset : 0.0F;
    }

    public float getBaseline() {
        return fontData != null ? baseline : 0.0F;
    }

    public float getMaximumPhysicalHeight() {
        return fontData != null ? maximumPhysicalHeight : 0.0F;
    }

    public static GlyphRenderer create(GobSet gobSet) {
        GlyphRenderer createdFont = new GlyphRenderer();
        createdFont.initFontData(gobSet);
        return createdFont;
    }

    public GobSet getFontData() {
        return fontData;
    }

    public void setAccentRemoved(boolean accentRemoved) {
        this.accentRemoved = accentRemoved;
    }

    /**
     * The per-char advance that advanceBy adds on top of the glyph width. A shadow adds 1 because
     * the shadow copy is drawn 2 units to the right.
     */
    public float getAdvanceWithShadow() {
        return advanceOffset + (shadowed ? 1 : 0);
    }

    public void setTintEnabled(boolean tintEnabled) {
        this.tintEnabled = tintEnabled;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    public void setRectStartPending(boolean rectStartPending) {
        this.rectStartPending = rectStartPending;
    }

    public void setLogicalWidthUsed(boolean logicalWidthUsed) {
        logicalWidthUsedByAnchor = logicalWidthUsed;
    }

    public void setAdvanceOffset(float advanceOffset) {
        this.advanceOffset = advanceOffset;
    }

    public void setUpperCaseForced(boolean upperCaseForced) {
        this.upperCaseForced = upperCaseForced;
    }

    public void setColor(int color) {
        setRgb(color);
    }

    /**
     * Any alpha bits are dropped. drawLaidOut takes alpha from the current paint instead.
     */
    public void setRgb(int color) {
        this.color = color & 0xffffff;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isRectWrapped() {
        return rectWrapped;
    }

    public boolean isLogicalWidthUsed() {
        return logicalWidthUsedByAnchor;
    }

    public boolean isMonospaced() {
        return getMonospaceAdvance() != 0.0f;
    }

    /**
     * Gives the char's vertical ink extent from measureCharsScaled, not its advance. It overwrites
     * charBuffer.
     */
    public float getCharWidth(char ch) {
        ensureBufferCapacity(1);
        charBuffer[0] = ch;
        return measureCharsScaled(charBuffer, 0, 1);
    }

    /**
     * Horizontal advance of one char, truncated to a whole number by measureLayout.
     */
    public float getCharAdvance(char ch) {
        ensureBufferCapacity(1);
        charBuffer[0] = ch;
        return measureChars(charBuffer, 0, 1);
    }

    public float getCharMinOffset(char ch) {
        ensureBufferCapacity(1);
        charBuffer[0] = ch;
        return minOffsetOf(charBuffer, 0, 1);
    }

    /**
     * Kerning is the pair width minus the right char's width. Example: "AV" measures 21 and "V"
     * alone measures 12, so the result is 9.
     */
    public float getKerning(char left, char right) {
        ensureBufferCapacity(2);
        charBuffer[0] = left;
        charBuffer[1] = right;
        float pairWidth = measureChars(charBuffer, 0, 2);
        return pairWidth - measureChars(charBuffer, 1, 1);
    }

    /**
     * A zero length returns 0 early, so the buffer is not touched and no layout state is reset.
     */
    public float measureSubstring(String str, int start, int length) {
        if (length == 0) {
            return 0.0f;
        } else {
            copyStringToBuffer(str, start, length);
            return measureChars(charBuffer, 0, length);
        }
    }

    public float getStringMinOffset(String str, int start, int length) {
        copyStringToBuffer(str, start, length);
        return minOffsetOf(charBuffer, 0, length);
    }

    public float measureString(String str) {
        return measureSubstring(str, 0, str.length());
    }

    public float stringWidth(String str) {
        return measureString(str);
    }

    public float measureBuilder(StringBuilder sb) {
        int len = sb.length();
        if (len == 0) {
            return 0.0f;
        } else {
            copyBuilderToBuffer(sb, 0, len);
            return measureChars(charBuffer, 0, len);
        }
    }

    public float measureBuilderRange(StringBuilder sb, int start, int len) {
        if (len == 0) {
            return 0.0f;
        } else {
            copyBuilderToBuffer(sb, start, len);
            return measureChars(charBuffer, 0, len);
        }
    }

    /**
     * Gives the pen width, the widest line when newlines are present, and not the ink edge.
     */
    public float measureChars(char[] chars, int offset, int length) {
        return measureLayout(chars, offset, length, false);
    }

    /**
     * The walk follows drawLaidOut's, so the advances match what gets drawn. forWidth switches the
     * result from pen width to the ink right edge of the last gob. The rectangle flags are reset
     * first because drawLaidOut reads rectVisible after this call.
     */
    private float measureLayout(char[] chars, int offset, int length, boolean forWidth) {
        rectVisible = false;
        rectOpen = false;
        rectEnded = false;

        // Drops any layout still cached from an earlier fallback run before this pass lays out new
        // ones.
        if (fontCache != null)
            fontCache.clear();

        if (fontData == null) {
            return 0.0f;
        } else {
            float totalWidth = 0.0f;
            float totalMeasuredWidth = 0.0f;
            int end = offset + length;
            layout.setSource(null, chars, offset, end);
            // a single char the gob font lacks is measured with the fallback font
            if (end == 1 && !forWidth && getGlyph(chars[offset]) == null
                    && layout.getSpecialSpaceWidth(chars[offset]) == Float.MAX_VALUE) {
                layout.ensureFont();
                pendingText.append(chars[offset]);
                layout.flushText();
                return layout.x;
            }
            // Handled before the walk so that the rectangle opens at pen x 0.
            if (rectStartPending) {
                rectStartPending = false;
                layout.applyControlCode('┆');
            }

            while (layout.hasMore()) {
                char ch = layout.nextChar();
                // A newline ends the line: the pending fallback run is flushed so its width
                // counts, an open rectangle is closed at the line end, and the pen goes back to 0
                // while the widest line is kept.
                if (ch == '\n') {
                    layout.flushText();
                    if (rectOpen && !rectEnded) {
                        layout.applyControlCode('┍');
                        // Set after the close because the '┍' handler clears rectWrapped.
                        rectWrapped = true;
                    }
                    totalMeasuredWidth = Math.max(totalMeasuredWidth, layout.x);
                    layout.x = 0.0f;
                } else if (CharUtils.isControlCode(ch)) {
                    layout.flushText();
                    layout.applyControlCode(ch);
                } else {
                    float advance;
                    // A monospaced layout ignores glyph widths. advanceBy replaces them with
                    // monospaceAdvance.
                    if (layout.monospaced) {
                        advance = 0.0f;
                    } else {
                        Drawable glyph = getGlyph(ch);
                        if (glyph == null) {
                            advance = layout.getSpecialSpaceWidth(ch);
                            if (advance == Float.MAX_VALUE) {
                                // The char is added to the fallback run and advances 0 here.
                                // flushText adds the run's real width when the run is flushed.
                                layout.appendToPending(ch);
                                advance = 0.0f;
                            }
                        } else {
                            layout.flushText();
                            if (forWidth) {
                                // Ink right edge of this gob: pen x plus depth plus width, times
                                // the scale. The last gob's value wins. Example: x 40, depth 1,
                                // width 9, scale 1 gives 50.
                                totalWidth = layout.x + (glyph.getDepth() + glyph.getWidth()) * layout.scale;
                            }
                            advance = glyph.getPreferredWidth();
                        }
                    }

                    layout.advanceBy(1, advance);
                }
            }

            layout.flushText();
            // A rectangle still open at the end is closed at the final pen x, so rectVisible
            // reflects it.
            if (rectOpen && !rectEnded) {
                layout.applyControlCode('┍');
                rectWrapped = true;
            }

            if (!forWidth) {
                totalWidth = Math.max(totalMeasuredWidth, layout.x);
            }

            // Truncated toward zero, so 37.8 is returned as 37.0.
            return (int)totalWidth;
        }
    }

    public static String formatIntPadded(int value, int windowSize, char padChar) {
        formatIntToBuffer(value, windowSize);
        // Every leading '0' except the last char is replaced, so a zero value keeps one digit.
        // Example: "00042" with ' ' gives "   42", and "000" gives "  0".
        if (padChar != '0') {
            for (int i = 0; i < numberBuilder.length() - 1 && numberBuilder.charAt(i) == '0'; ++i) {
                numberBuilder.setCharAt(i, padChar);
            }
        }
        return numberBuilder.toString();
    }

    public void drawSubstring(CanvasGraphics g, String str, int start, int length, float x, float y, int anchor) {
        copyStringToBuffer(str, start, length);
        drawChars(g, charBuffer, 0, length, x, y, anchor);
    }

    public void drawString(CanvasGraphics g, String str, float x, float y, int anchor) {
        int len = str.length();
        copyStringToBuffer(str, 0, len);
        drawChars(g, charBuffer, 0, len, x, y, anchor);
    }

    public void drawBuilder(CanvasGraphics g, StringBuilder sb, float x, float y, int anchor) {
        int len = sb.length();
        copyBuilderToBuffer(sb, 0, len);
        drawChars(g, charBuffer, 0, len, x, y, anchor);
    }

    public void drawText(CanvasGraphics g, StringBuilder sb, float x, float y, int anchor) {
        drawBuilder(g, sb, x, y, anchor);
    }

    /**
     * The shadow copy is drawn first, 2 units to the right, so the main copy lies on top. Both
     * copies use the same tint.
     */
    public void drawChars(CanvasGraphics g, char[] chars, int offset, int length, float x, float y, int anchor) {
        if (shadowed) {
            drawLaidOut(g, chars, offset, length, x + 2.0f, y, anchor);
        }
        drawLaidOut(g, chars, offset, length, x, y, anchor);
    }

    public void drawNumber(CanvasGraphics g, int n, int windowSize, float x, float y, int anchor) {
        drawInt(g, n, windowSize, x, y, anchor);
    }

    public void drawInt(CanvasGraphics g, int n, int windowSize, float x, float y, int anchor) {
        int len = formatIntToBuffer(n, windowSize);
        drawChars(g, charBuffer, 0, len, x, y, anchor);
    }

    /**
     * The buffer only ever grows. A new array does not keep the old contents, so callers fill it
     * after this call.
     */
    private static void ensureBufferCapacity(int capacity) {
        if (charBuffer == null || charBuffer.length < capacity) {
            charBuffer = new char[capacity];
        }
    }

    /**
     * The glyph this font draws for a mnemonic letter, shown as a shortcut hint.
     */
    public Drawable withMnemonic(char ch) {
        return getGlyph(ch);
    }

    /**
     * Returns null when the set is missing or has no glyph for the char. Fullwidth forms U+FF01 to
     * U+FF5E are shifted down by 0xFEE0 to U+0021 to U+007E, so '！' is looked up as '!'.
     */
    public Drawable getGlyph(char ch) {
        // fullwidth ASCII forms are looked up as their ASCII counterparts
        if (ch >= '！' && ch <= '～') {
            ch = (char)(ch - 65248);
        }

        if (fontData == null) {
            return null;
        } else {
            Drawable gob = null;
            if (glyphMap != null) {
                gob = glyphMap.get(ch);
            }
            // A glyph-map hit is returned as is. The accent and case changes below apply only to
            // the search in the decoded table.
            if (gob != null) {
                return gob;
            } else {
                char target = ch;
                if (accentRemoved) {
                    target = CharUtils.removeAccent(ch);
                }

                if (lowerCaseForced) {
                    target = CharUtils.toLowerCase(target);
                } else if (upperCaseForced) {
                    target = CharUtils.toUpperCase(target);
                }

                // The binary search needs glyphChars in ascending order. That holds when every
                // decoded delta in initFontData is non-negative.
                int left = 0;
                int right = glyphChars.length - 1;
                Gob[] gobArray = fontData.getGobs();

                while (left <= right) {
                    // '+' binds tighter than '>>', so this is (left + right) >> 1.
                    int mid = left + right >> 1;
                    char currentChar = glyphChars[mid];
                    if (currentChar < target) {
                        left = mid + 1;
                    } else {
                        if (currentChar <= target) {
                            gob = gobArray[mid];
                            // The visible flag holds fontData.isFont. drawChar paints glyphs whose
                            // flag is false with white at the current alpha instead of the text
                            // color.
                            gob.setVisible(fontData.isFont);
                            break;
                        }

                        right = mid - 1;
                    }
                }

                return gob;
            }
        }
    }

    public GlyphRenderer(GlyphRenderer other) {
        this(other, other.color);
    }

    /**
     * Copies the metrics and the case and accent flags, and shares the gob set, char table and
     * glyph map objects with other. Shadow, tint and pending-rectangle flags start at their
     * defaults. Because fontData is shared, dispose on either instance disposes the set both use.
     */
    public GlyphRenderer(GlyphRenderer other, int color) {
        this.fontData = other.fontData;
        this.glyphChars = other.glyphChars;
        this.glyphMap = other.glyphMap;
        this.advanceOffset = other.advanceOffset;
        this.heightOffset = other.heightOffset;
        this.logicalHeight = other.logicalHeight;
        this.baseline = other.baseline;
        this.spaceCharAdvance = other.spaceCharAdvance;
        this.maximumPhysicalHeight = other.maximumPhysicalHeight;
        this.leading = other.leading;
        this.monospaceAdvance = other.monospaceAdvance;
        this.accentRemoved = other.accentRemoved;
        this.lowerCaseForced = other.lowerCaseForced;
        this.upperCaseForced = other.upperCaseForced;
        this.logicalWidthUsedByAnchor = other.logicalWidthUsedByAnchor;
        this.color = color;
    }

    /**
     * Reads the header from gobs 0 to 6 and decodes each gob's char code, so gobs must have at
     * least 7 entries. A null set leaves the renderer empty, and every measuring method then
     * returns 0.
     */
    private void initFontData(final GobSet font) {
        this.fontData = font;
        if (font == null)
            return;

        // the first gobs carry the font metrics; gob 3 marks the format
        Gob[] gobs = font.getGobs();
        if (gobs[3].collBottom != (float)0xff)
            throw new RuntimeException("invalid gob font format");
        // The marker is cleared after it is checked, so running initFontData on the same set a
        // second time throws.
        gobs[3].collBottom = 0f;

        logicalHeight = gobs[0].collBottom;
        baseline = gobs[1].collBottom;
        spaceCharAdvance = gobs[2].collBottom;
        maximumPhysicalHeight = gobs[4].collBottom;
        leading = gobs[5].collBottom;
        monospaceAdvance = gobs[6].collBottom;

        // each gob's offset encodes the delta to the previous char code
        glyphChars = new char[gobs.length];
        char unicode = 0;
        for(int i = 0; i < gobs.length; i++) {
            Gob gob = gobs[i];
            // The code is a running sum of offsetX × 256 + offsetY. Example: starting from 0 with
            // offsetX 0 and offsetY 65 gives 65, and a next gob with offsetX 1 and offsetY 0 gives
            // 321. The offset fields are then reused to hold the real draw offsets from collLeft
            // and collTop.
            unicode = (char) (int) (unicode + (gob.offsetX * 256.0F + gob.offsetY));
            gob.offsetX = gob.collLeft;
            gob.offsetY = gob.collTop;
            glyphChars[i] = unicode;
        }
    }

    @Override
    public void dispose() {
        if (fontData != null) {
            fontData.dispose();
        }
    }

    public void setGlyphMap(IntMap<Drawable> glyphMap) {
        this.glyphMap = glyphMap;
    }

    /**
     * Creates the map on first use, with an initial capacity of 128.
     */
    public void putGlyph(char ch, Drawable glyph) {
        if (glyphMap == null) {
            glyphMap = new IntMap<>(128);
        }
        glyphMap.put(ch, glyph);
    }

    /**
     * Disposes the fallback font and generator and clears their references, so the next fallback
     * char builds them again in ensureFont.
     */
    public static void clearStaticBuffers() {
        if (bitmapFont != null)
            bitmapFont.dispose();
        if (fontGenerator != null)
            fontGenerator.dispose();
        fontGenerator = null;
        fontParameter = null;
        bitmapFont = null;
        glyphLayout = null;
        pendingText = null;
        scratchText = null;
    }

    /**
     * Scans until both markers have been seen or the range ends. Only the presence of '┆' decides
     * the result.
     */
    private boolean hasRectMarker(char[] chars, int offset, int length) {
        int end = offset + length;

        boolean hasStart = false;
        boolean hasEnd = false;
        while (offset < end &&
                (!hasStart || !hasEnd)) {
            if (chars[offset] == '┆') {
                hasStart = true;
            }
            if (chars[offset] == '┈') {
                hasEnd = true;
            }
            ++offset;
        }

        return hasStart;
    }

    /**
     * When the text has a rectangle or is horizontally anchored, it is measured first. That pass
     * sets rectVisible and the width used for anchoring. Only then are the glyphs drawn, with
     * tint, control codes and shader restored around the draw.
     */
    private void drawLaidOut(CanvasGraphics g, char[] chars, int offset, int length, float x, float y, int anchor) {
        rectVisible = false;
        rectOpen = false;
        rectEnded = false;
        float top = y;
        // Bit 64 makes y the baseline and bit 32 makes y the bottom. Without either, y is the top.
        if ((anchor & 64) != 0) {
            top = y - getBaseline();
        } else if ((anchor & 32) != 0) {
            top = y - getHeight();
        }
        float widthAdvance = 0.0f;

        boolean monospaced = isMonospaced();
        boolean hasRect = hasRectMarker(chars, offset, length) || rectStartPending;
        // Bits 1 and 8 need the width. With bit 1 the text is centered, otherwise it is
        // right-aligned.
        boolean needsAnchor = (anchor & 9) != 0;
        if (hasRect || needsAnchor) {
            float firstOffset = getCharLeftOffset(chars, offset);
            boolean forWidth = monospaced || logicalWidthUsedByAnchor;
            widthAdvance = measureLayout(chars, offset, length, forWidth);
            if (!forWidth) {
                // A first glyph with negative depth draws left of the pen, so its overhang is
                // added. Example: depth -3 on a 50-wide run gives 53.
                widthAdvance += firstOffset < 0.0f ? -firstOffset : 0.0f;
            }

            if (needsAnchor) {
                int width = (int)widthAdvance;
                // Integer halving: a width of 101 with bit 1 moves x left by 50.
                x -= (float)((anchor & 1) != 0 ? width / 2 : width);
            }

            if (hasRect && rectVisible) {
                // A rectangle measured at pen origin 0 is drawn here, before the glyphs, at the
                // final x and top.
                highlight.draw(g, x, top);
            }
        }

        if (fontData == null) {
            return;
        }

        int savedColor = g.getPaintArgb();
        if (tintEnabled) {
            // Keeps the alpha of the current paint and swaps in this renderer's RGB. The old paint
            // is put back after drawing.
            int argb = (0xff000000 & savedColor) | color;
            g.setPaintArgb(argb);
        }

        int end = offset + length;
        layout.setSource(g, chars, offset, end);
        layout.x = x;
        layout.y = top;
        // With drawRect true, '┍' draws the rectangle right away only when
        // highlight.drawBackground is also true.
        layout.drawRect = true;

        while (layout.hasMore()) {
            char ch = layout.nextChar();
            if (CharUtils.isControlCode(ch)) {
                layout.flushDraw(g);
                layout.applyControlCode(ch);
            } else {
                layout.drawChar(g, ch);
            }
        }

        // A fallback run at the end of the text would otherwise never be drawn. reset then drops
        // the reference to the graphics and the chars.
        layout.flushDraw(g);
        layout.reset();

        if (tintEnabled) {
            g.setPaintArgb(savedColor);
        }

        restoreShader(g);
    }

    private void restoreShader(CanvasGraphics g) {
        if (savedShader != null) {
            g.setShader(savedShader);
            savedShader = null;
        }
    }

    /**
     * Glyphs are drawn at 0,0 because drawChar has already translated and scaled the graphics to
     * the pen position.
     */
    protected void drawGlyph(CanvasGraphics g, Drawable gob, int x, int y) {
        gob.draw(g, x, y, 0);
    }

    /**
     * Smallest ascent among the chars that have glyphs. Chars without glyphs are skipped, and a
     * range with no glyphs gives 0.
     */
    public float minOffsetOf(char[] chars, int offset, int length) {
        if (fontData == null) {
            return 0.0f;
        } else {
            float minY = Float.MAX_VALUE;
            int end = offset + length;

            for(int i = offset; i < end; ++i) {
                Drawable gob = getGlyph(chars[i]);
                if (gob != null) {
                    float y = gob.getAscent();
                    if (minY > y) {
                        minY = y;
                    }
                }
            }

            if (minY == Float.MAX_VALUE) {
                minY = 0.0f;
            }

            return minY;
        }
    }

    /**
     * Depth of the first char's glyph, or 0 when it has none or start is past the end of the
     * array.
     */
    private float getCharLeftOffset(char[] chars, int start) {
        if (fontData != null && start < chars.length) {
            Drawable gob = getGlyph(chars[start]);
            if (gob != null) {
                return gob.getDepth();
            }
        }

        return 0.0f;
    }

    /**
     * Float.MIN_VALUE, the smallest positive float, marks "no char seen", so text made only of
     * spaces and control codes gives 1. Control codes are applied with no graphics, so only the
     * scale, pen and rectangle state change.
     */
    public float getMaxScale(char[] chars, int offset, int length) {
        float maxScale = Float.MIN_VALUE;
        layout.setSource(null, chars, offset, offset + length);

        while (layout.hasMore()) {
            char ch = layout.nextChar();
            if (CharUtils.isControlCode(ch)) {
                layout.applyControlCode(ch);
            } else if (!CharUtils.isSpace(ch) &&
                    maxScale < layout.scale) {
                maxScale = layout.scale;
            }
        }

        if (maxScale == Float.MIN_VALUE) {
            maxScale = 1.0f;
        }

        return maxScale;
    }

    /**
     * Lowest glyph bottom, ascent plus height, minus minOffset. Example: glyph bottoms 12 and 14
     * with minOffset 2 give 12.
     */
    private float measureAboveBaseline(char[] chars, int start, int length, float minOffset) {
        if (fontData == null) {
            return 0.0f;
        } else {
            float maxY = 0.0f;

            for(int i = start; i < start + length; ++i) {
                Drawable gob = getGlyph(chars[i]);
                if (gob != null) {
                    float bottom = gob.getAscent() + gob.getHeight();
                    if (maxY < bottom) {
                        maxY = bottom;
                    }
                } else if (!isSpace(chars[i]) && maxY < getHeight()) {
                    // the fallback font draws a char with no gob as high as this font's line
                    maxY = getHeight();
                }
            }

            return maxY - minOffset;
        }
    }

    @Override
    public String toString() {
        return "font advanceOffset:" + advanceOffset
                + ", heightOffset:" + heightOffset + ", logicalHeight:" + logicalHeight + ", baseline:" + baseline
                + ", spaceCharAdvance:" + spaceCharAdvance + ", maximumPhysicalHeight:" + maximumPhysicalHeight
                + ", leading:" + leading + ", monospaceAdvance:" + monospaceAdvance + ", accentRemoved:" + accentRemoved
                + ", lowerCaseForced:" + lowerCaseForced + ", upperCaseForced:" + upperCaseForced
                + ", logicalWidthUsedByAnchor:" + logicalWidthUsedByAnchor
                + ", supports chars:" + (glyphChars != null ? new String(glyphChars) : null) + ", mapping:" + glyphMap;
    }

    /**
     * Walk state for one pass. setSource must be called before hasMore and nextChar, and the same
     * instance is reused by measuring, drawing and getMaxScale.
     */
    private class TextLayout {
        CanvasGraphics graphics;
        char[] chars;
        int length;
        int offset;
        float x;
        float y;
        float scale = 1.0F;
        float scaleXBase = 1.0F;
        float scaleYBase = 1.0F;
        /**
         * Paint saved while a glyph whose visible flag is false is drawn in white.
         */
        int savedGlyphColor = 0;
        boolean drawRect;
        boolean monospaced;
        /**
         * Width of the '.' glyph, used by U+2008. It is computed on the first setSource and then
         * kept, with Float.MIN_VALUE meaning not yet computed.
         */
        float spaceWidth = Float.MIN_VALUE;

        /**
         * Draws the pending fallback run at the pen, advances the pen by the run's width and
         * empties the run. It does nothing when no run is pending.
         */
        private void flushDraw(CanvasGraphics g) {
            if (pendingText != null && pendingText.length() != 0) {
                BitmapFont.BitmapFontData data = bitmapFont.getData();
                // Ends any batched gob drawing so that the font's texture draw lands in order
                // after it.
                g.beginTextureMode();
                g.flushShader();
                float scaleRatio = g.getPhysicalToLogicalScaleFactor();
                data.scaleX = scaleXBase * layout.scale;
                data.scaleY = scaleYBase * layout.scale;
                // x and y are truncated before scaling, as drawChar does for gobs. The metrics are
                // the font's at size 42 in screen pixels: draw puts the baseline at y + ascent -
                // (ascent + capHeight) * its scale, so y puts it at this font's baseline.
                float xpx = (int) layout.x * scaleXBase + g.getTranslateX();
                float ypx = (int) layout.y * scaleYBase
                        + (getBaseline() - data.capHeight - data.ascent) * data.scaleY
                        + data.ascent * scaleRatio
                        + g.getTranslateY();
                // Flips to libGDX's y-up screen space using the scene height, then converts to
                // logical units.
                float ylogical = (SceneManager.getHeight() - ypx) / scaleRatio;
                data.scaleX /= scaleRatio;
                data.scaleY /= scaleRatio;
                bitmapFont.setColor(g.getPaintColor());
                GlyphLayout glyphLayout = bitmapFont.draw(g.textures, pendingText, xpx / scaleRatio, ylogical);
                // The advance flushText measured, so what follows is drawn where it was laid out.
                advanceBy(pendingText.length(), penAdvance(glyphLayout, data));
                pendingText.setLength(0);
                g.resetLastTexture();
            }

        }

        private void ensureFont() {
            // Built on first need with size 42 and generates glyphs incrementally. Every instance
            // shares the generator, font, cache and builders until clearStaticBuffers runs.
            if (fontGenerator == null) {
                fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("noto_sans_cjk_sc_regular.otf"));
                fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
                fontParameter.size = 42;
                fontParameter.renderCount = 4;
                fontParameter.incremental = true;
                fontParameter.minFilter = Texture.TextureFilter.Linear;
                fontParameter.magFilter = Texture.TextureFilter.Linear;
                fontParameter.color = Color.WHITE;
                bitmapFont = fontGenerator.generateFont(fontParameter);
                bitmapFont.setUseIntegerPositions(true);
                scratchText = new StringBuilder(2);
                pendingText = new StringBuilder(2);
                glyphLayout = Pools.obtain(GlyphLayout.class);
                fontCache = bitmapFont.newFontCache();
            }
        }

        private void appendToPending(char ch) {
            ensureFont();
            pendingText.append(ch);
        }

        /**
         * Measures the pending fallback run without drawing it. The run is laid out in the cache
         * at the origin, its width is added to the pen, and the run is emptied.
         */
        private void flushText() {
            if (pendingText != null && pendingText.length() != 0) {
                fontCache.clear();
                BitmapFont.BitmapFontData data = bitmapFont.getData();
                // The scale ratio comes from the canvas, not from this.graphics, because graphics
                // is null while measuring.
                float scaleRatio = UiFactory.getCanvas().getGraphics().getPhysicalToLogicalScaleFactor();
                data.scaleX = scaleXBase * layout.scale;
                data.scaleY = scaleYBase * layout.scale;
                data.scaleX /= scaleRatio;
                data.scaleY /= scaleRatio;
                GlyphLayout glyphLayout = fontCache.addText(pendingText, 0.0F, 0.0F);
                advanceBy(pendingText.length(), penAdvance(glyphLayout, data));
                pendingText.setLength(0);
            }

        }

        /**
         * The run's width in layout units (advanceBy scales it again). GlyphLayout.width ends at
         * the last glyph's ink. For a proportional glyph that trailing ink is swapped for its
         * xadvance, so the next char starts at the pen position.
         */
        private float penAdvance(GlyphLayout glyphLayout, BitmapFont.BitmapFontData data) {
            // Example: width 30, scaleX 0.5, padRight 1, and a last glyph with width 20, xoffset 2
            // and xadvance 24. The inset is 22 × 0.5 - 1 = 10, so the advance is (30 - 10) / 0.5 +
            // 24 = 64.
            float advance = glyphLayout.width / data.scaleX;
            if (!glyphLayout.runs.isEmpty() && !glyphLayout.runs.get(0).glyphs.isEmpty()) {
                BitmapFont.Glyph glyph = glyphLayout.runs.get(0).glyphs.peek();
                if (!glyph.fixedWidth) {
                    float scaledRightInset = (glyph.width + glyph.xoffset) * data.scaleX - data.padRight;
                    advance = (glyphLayout.width - scaledRightInset) / data.scaleX + glyph.xadvance;
                }
            }
            return advance;
        }

        /**
         * Moves the pen by count chars. Each char adds advanceOffset, plus 1 when shadowed. The
         * total is scaled and then truncated. Example: width 10, advanceOffset 1 and a shadow give
         * 12, and at scale 1.25 the pen moves 15.
         */
        private void advanceBy(int count, float width) {
            float advance = monospaced ? (float) count * monospaceAdvance : width;
            advance += (float) count * (advanceOffset + (float) (shadowed ? 1 : 0));
            x += (float) ((int) (advance * layout.scale));
        }

        /**
         * Float.MAX_VALUE means "not a special space", and callers test for that value.
         */
        private float getSpecialSpaceWidth(char ch) {
            switch (ch) {
                case ' ':
                case '\u00a0':
                    return spaceCharAdvance;
                case '\u2008':
                    return spaceWidth == 0.0F ? spaceCharAdvance : spaceWidth;
                case '\u2001':
                case '\u2002':
                case '\u2003':
                case '\u2004':
                case '\u2005':
                case '\u2006':
                    // U+2001 to U+2006 give the line height divided by 1 to 6. Example: U+2003
                    // gives a third of the height.
                    return getHeight() / (float) (ch - 8192);
                default:
                    return Float.MAX_VALUE;
            }
        }

        /**
         * No bounds check: callers must call hasMore first. Control codes with arguments move
         * offset further themselves.
         */
        public char nextChar() {
            return this.chars[this.offset++];
        }

        /**
         * length holds the end index, not a count, so offset is compared with it directly.
         */
        public boolean hasMore() {
            return this.offset < this.length;
        }

        public void reset() {
            setSource(null, null, 0, 0);
        }

        /**
         * Resets the pen, the scale and the scale bases for a new walk. With no graphics the base
         * scale is 1, which is the measuring case.
         */
        public void setSource(CanvasGraphics g, char[] chars, int offset, int length) {
            this.graphics = g;
            this.chars = chars;
            this.offset = offset;
            this.length = length;
            this.x = 0.0F;
            this.y = 0.0F;
            this.scale = 1.0F;
            this.scaleXBase = g != null ? g.getScaleX() : 1.0F;
            this.scaleYBase = g != null ? g.getScaleY() : 1.0F;
            this.drawRect = false;
            this.monospaced = isMonospaced();
            if (this.spaceWidth == Float.MIN_VALUE) {
                Drawable gob = getGlyph('.');
                this.spaceWidth = gob != null ? gob.getPreferredWidth() : 0.0F;
            }

        }

        /**
         * A special space only flushes and advances. A char with no glyph joins the fallback run
         * without moving the pen, and flushDraw advances for it later.
         */
        public void drawChar(CanvasGraphics g, char ch) {
            float width = getSpecialSpaceWidth(ch);
            if (width != Float.MAX_VALUE) {
                flushDraw(g);
            } else {
                Drawable gob = getGlyph(ch);
                if (gob == null) {
                    appendToPending(ch);
                    return;
                }

                flushDraw(g);
                float xpx = (int) layout.x * scaleXBase;
                float ypx = (int) layout.y * scaleYBase;
                // The translation and scale are undone below in reverse order, so the graphics
                // state is the same after each glyph.
                g.translate(xpx, ypx);
                g.setScale(scaleXBase * layout.scale, scaleYBase * layout.scale);
                if (!gob.isVisible()) {
                    this.savedGlyphColor = g.getPaintArgb();
                    int argb = (0xff000000 & this.savedGlyphColor) | 16777215;
                    g.setPaintArgb(argb);
                }

                drawGlyph(g, gob, 0, 0);
                if (!gob.isVisible()) {
                    g.setPaintArgb(this.savedGlyphColor);
                }

                g.setScale(scaleXBase, scaleYBase);
                g.translate(-xpx, -ypx);
                width = gob.getPreferredWidth();
            }

            advanceBy(1, width);
        }

        // inline control characters: alpha, highlight rectangle, color, shader, spacing and scale
        private void applyControlCode(char ch) {
            switch (ch) {
                case '┆':
                    if (!rectOpen) {
                        rectOpen = true;
                        rectEnded = false;
                        // The rectangle starts at the pen and is the line height plus 6, times the
                        // scale. Opening again while open does nothing.
                        highlight.rect.setBounds(x, y, 0.0F, (getHeight() + 6.0F) * scale);
                    }
                    break;
                case '┇': {
                    char high = 0;
                    if (offset < length) {
                        high = chars[offset++];
                    }
                    char low = 0;
                    if (offset < length) {
                        low = chars[offset++];
                    }
                    // Two chars form the 32-bit color: the first holds the high 16 bits, the
                    // second the low. Example: 0xFF00 then 0x8040 give 0xFF008040.
                    highlight.rect.color = high << 16 | low;
                    break;
                }
                case '┈':
                    highlight.drawBackground = false;
                    break;
                case '┉':
                    highlight.drawBackground = true;
                    break;
                case '┊':
                    highlight.drawHighlight = false;
                    break;
                case '┋':
                    highlight.drawHighlight = true;
                    break;
                case '┌':
                    if (offset < length) {
                        // The argument is read as a signed 16-bit value, so 0xFFFE shrinks the
                        // height by 2 × scale.
                        highlight.rect.height += (short) chars[offset++] * scale;
                    }
                    break;
                case '┍':
                    if (rectOpen) {
                        rectOpen = false;
                        // The width runs from the rectangle's start to the current pen.
                        highlight.rect.width = x - highlight.rect.x;
                        rectEnded = true;
                        rectVisible = !highlight.rect.isEmpty();
                        if (graphics != null && drawRect == highlight.drawBackground) {
                            highlight.draw(graphics, 0.0F, 0.0F);
                        }

                        rectWrapped = false;
                    }
                    break;
                case '└':
                    if (graphics != null) {
                        restoreShader(graphics);
                    }
                    break;
                case '┎':
                case '┏': {
                    char high = 0;
                    if (offset < length) {
                        high = chars[offset++];
                    }
                    char low = 0;
                    if (offset < length) {
                        low = chars[offset++];
                    }
                    // Same two-char color encoding as '┇'. '┎' then keeps the current alpha and
                    // '┏' uses the alpha from the argument.
                    int argb = high << 16 | low;
                    if (graphics != null) {
                        savedColor = graphics.getPaintArgb();
                        if (ch == '┎') {
                            argb = argb & 0xffffff | graphics.getAlpha() << 24;
                        }

                        graphics.setPaintArgb(argb);
                    }
                    break;
                }
                case '┐':
                case '┑':
                    if (graphics != null) {
                        int argb = savedColor;
                        if (ch == '┐') {
                            argb = argb & 0xffffff | graphics.getAlpha() << 24;
                        }

                        graphics.setPaintArgb(argb);
                    }
                    break;
                case '┒':
                case '┓':
                    // Only one flag shader at a time. The next char picks the flag gob but is not
                    // consumed, so it is still drawn as text.
                    if (graphics != null && savedShader == null) {
                        savedShader = graphics.getShader();
                        ShaderEffect lastEffect = UiFactory.getCanvas().getCachedShader(ch == '┒' ? Shader.FLAG : Shader.FLAG_MOVEMENT);
                        graphics.setShader(lastEffect);
                        Gob flagGob = null;
                        if (offset < length) {
                            Drawable gob = getGlyph(chars[offset]);
                            if (gob instanceof Gob) {
                                flagGob = (Gob) gob;
                            }
                        }
                        Country.setFlagUniforms(lastEffect, flagGob == null ? Country.getFlag(Country.defaultKey) : flagGob);
                    }
                    break;
                case '┕':
                    if (offset < length) {
                        // Moves the pen right by the argument times the scale, for example 6 at
                        // scale 2 moves it 12.
                        x += chars[offset++] * scale;
                    }
                    break;
                case '┖':
                    scale = 1.0F;
                    if (offset < length) {
                        // The argument is in 1/256 steps. Example: 384 gives 1.5, and with no
                        // argument the scale is 1.
                        scale = (float)chars[offset++] / 256.0F;
                    }
                    break;
                case '─':
                    if (graphics != null) {
                        savedAlpha = graphics.getAlpha();
                        graphics.setAlpha(64);
                    }
                    break;
                case '━':
                    if (graphics != null) {
                        savedAlpha = graphics.getAlpha();
                        graphics.setAlpha(128);
                    }
                    break;
                case '│':
                    if (graphics != null) {
                        savedAlpha = graphics.getAlpha();
                        graphics.setAlpha(192);
                    }
                    break;
                case '┄':
                    if (graphics != null) {
                        savedAlpha = graphics.getAlpha();
                        graphics.setAlpha(255);
                    }
                    break;
                case '┅':
                    if (graphics != null) {
                        graphics.setAlpha(savedAlpha);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
