/*
 * Draws a numbered badge for a count: it picks a one- or two-digit frame and writes the number
 * inside it using the default shader.
 */
package calnenix.audio;

import app.CanvasGraphics;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import app.anim.GlyphRenderer;
import app.anim.Shape;
import tbs.scene.widget.Painter;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.ui.Shader;

public class CountryBadge implements Painter {
    public int badgeCount;

    private final UiFactory game = UiFactory.getInstance();
    private final DrawableSprite badgeSprite = new DrawableSprite(game.uiFrames.getFrame(65));
    private final Sprite2 source;
    public GlyphRenderer numberFont;

    private float offsetX, offsetY;

    public CountryBadge(Sprite2 source) {
        this.source = source;
        this.numberFont = game.smallFont;
        Shape countryBadgeBounds = new Shape();
        // The text anchor comes from a region of the single-digit frame, using its left edge and
        // its bottom edge.
        this.badgeSprite.frame.readRegionValue(countryBadgeBounds, -1);
        offsetX = countryBadgeBounds.x;
        offsetY = countryBadgeBounds.y + countryBadgeBounds.height;
    }

    @Override
    public void draw(CanvasGraphics canvas, float x, float y) {
        // A count of zero or less draws nothing. Larger counts are capped at 99, e.g. 150 is shown
        // as 99 on the wide frame.
        if (badgeCount <= 0) {
            return;
        }
        int badgeNumber = Math.min(badgeCount, 99);
        // The caller's shader is saved here and restored after drawing, so later drawing keeps it.
        ShaderProgram shader = canvas.getShader();
        canvas.setShader(game.canvas.getCachedShader(Shader.DEFAULT));
        // two-digit numbers use the wider badge frame
        badgeSprite.setDrawable(game.uiFrames.getFrame(badgeNumber > 9 ? 66 : 65));
        badgeSprite.draw(canvas, x, y);
        x += offsetX;
        y += offsetY;
        numberFont.drawInt(canvas, badgeNumber, 1, x - 7, y, 64);
        canvas.setShader(shader);
    }
}
