/*
 * Supplies the string and font that TextHighlight measures to place its rectangle.
 */
package app.scene.sprite.gui;

import app.anim.GlyphRenderer;

public interface TextSource {
    GlyphRenderer getFont();
    String getContent();
}
