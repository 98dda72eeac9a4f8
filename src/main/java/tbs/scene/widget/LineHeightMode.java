/*
 * Defines named ways to measure a line's height and turns one measurement into the height of a
 * block of lines.
 */
package tbs.scene.widget;

import app.LegacyEnum;
import app.anim.GlyphRenderer;

public final class LineHeightMode extends LegacyEnum {

    public static final LineHeightMode Logical = new LineHeightMode("LOGICAL", 0);
    public static final LineHeightMode Physical = new LineHeightMode("PHYSICAL", 1);
    public static final LineHeightMode Maximum = new LineHeightMode("MAXIMUM", 2);
    public static final LineHeightMode UpperCase = new LineHeightMode("UPPER_CASE", 3);
    public static final LineHeightMode LowerCase = new LineHeightMode("LOWER_CASE", 4);

    public static final LineHeightMode[] Values = {Logical, Physical, Maximum};

    public LineHeightMode(String string, int n) {
        super(string, n);
    }

    /**
     * Picks a per-line height by mode, adds the spacing once per line and multiplies by the line
     * count, with counts below one treated as one. For example, a height of 10, spacing of 2 and 3
     * lines give 36, and 0 lines give 12.
     */
    public float measureLineHeight(GlyphRenderer glyphRenderer, int lines, float lineSpacing, HeightProvider heightProvider) {
        float lineHeight;
        if (this == Physical) {
            lineHeight = heightProvider.getLastLineHeight();
        } else if (this == Maximum) {
            lineHeight = glyphRenderer.getMaximumPhysicalHeight();
        } else if (this == UpperCase) {
            lineHeight = glyphRenderer.getCharWidth('A');
        } else if (this == LowerCase) {
            lineHeight = glyphRenderer.getCharWidth('a');
        } else {
            lineHeight = glyphRenderer.getHeight();
        }
        // A zero measurement from any mode falls back to the renderer's plain height.
        if (lineHeight == 0)
            lineHeight = glyphRenderer.getHeight();

        lineHeight += lineSpacing;
        return lineHeight * Math.max(1, lines);
    }
}
