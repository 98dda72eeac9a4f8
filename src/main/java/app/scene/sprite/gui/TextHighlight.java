/*
 * Keeps a rectangle over a character range of a TextSource's content and paints it as two tinted
 * nine-patch sprites. setRange measures the text before the offset and the range itself with the
 * source's font to place the rectangle, and remove collapses it to zero size. draw paints a
 * background patch tinted with the rect color and, while drawHighlight is set, a highlight patch
 * on top whose tint carries the graphics alpha.
 */
package app.scene.sprite.gui;

import app.CanvasGraphics;
import app.anim.GlyphRenderer;
import app.anim.Quad;
import tbs.scene.widget.NinePatchSprite;

/**
 * Utility for highlighting text in <code>TextSource</code>s
 */
public class TextHighlight {

    public final Quad rect = new Quad();
    public boolean drawBackground = true;
    public boolean drawHighlight = true;
    /**
     * A value of 0 makes the highlight patch reuse the rect color instead of a separate color.
     */
    private int highlightBackground;
    private final TextSource source;
    /**
     * Both patches are created lazily on the first draw that needs them.
     */
    private NinePatchSprite highlightLabel, backgroundLabel;

    public TextHighlight(TextSource source) {
        this.highlightBackground = 0;
        this.source = source;
    }

    private void ensureHighlightLabel() {
        if (highlightLabel == null) {
            this.highlightLabel = new NinePatchSprite(GuiSettings.get().iconYes);
        }
    }

    private void ensureBackgroundLabel() {
        if (backgroundLabel == null) {
            this.backgroundLabel = new NinePatchSprite(GuiSettings.get().iconOk);
        }
    }

    public void setAlphaColor(float alpha, int color) {
        // Alpha from 0 to 1 becomes 0 to 255 in the top byte; for example, 0.5 gives 127, so the
        // color becomes 0x7F000000 ORed with color. The color's own top byte should be zero
        // because it is ORed in, not replaced.
        int a = (int) (alpha * 255f);
        color = (a << 24) | color;
        setColor(color);
    }

    public void setHighlightBackground(int highlightBackground) {
        this.highlightBackground = highlightBackground;
    }

    public void draw(CanvasGraphics g, float px, float py) {
        // An empty rectangle or a color of exactly 0 draws nothing.
        if (rect.isEmpty() || rect.color == 0)
            return;
        ensureBackgroundLabel();
        backgroundLabel.drawTinted(g, px + rect.x, py + rect.y, rect.width, rect.height, rect.color);
        if (drawHighlight) {
            // The current graphics alpha is ORed into the top byte of the rect color or of
            // highlightBackground.
            int color = (g.getAlpha() << 24) | rect.color;
            int highlightColor = this.highlightBackground == 0 ? color : (g.getAlpha() << 24) | this.highlightBackground;
            ensureHighlightLabel();
            highlightLabel.drawTinted(g, px + rect.x, py + rect.y, rect.width, rect.height, highlightColor);
        }
    }

    public void remove() {
        rect.setSize(0, 0);
    }

    public void setColor(int color) {
        rect.color = color;
    }

    public void setRange(int offset, int length) {
        TextSource src = source;
        if (src == null) return;
        String s = src.getContent();
        // A negative offset, a non-positive length or an offset past the end clears the highlight.
        if (offset < 0 || length <= 0 || offset >= s.length()) {
            remove();
            return;
        }
        // The range is clipped to the content; with a length of 10, offset 8 and length 5 become
        // length 2.
        if (offset + length > s.length()) {
            length = s.length() - offset;
            if (length <= 0) {
                remove();
                return;
            }
        }
        GlyphRenderer font = source.getFont();
        float left = font.measureSubstring(s, 0, offset);
        float right = font.measureSubstring(s, offset, length);
        rect.x = left;
        rect.y = 0;
        rect.width = right;
        // The rectangle starts at the top of the text and is 2 taller than the font height.
        rect.height = font.getHeight() + 2;
    }
}
