/*
 * A widget that draws a Drawable, either a single SpriteFrame or an AnimPlayer, inside its box.
 * setDrawable records which kind it holds and sizes any flexible axis to the drawable plus
 * padding. drawContent draws at natural size with alignment offsets or, when needsRedraw is set
 * and the padded box or scale differs from the drawable, scales the graphics so the drawable fills
 * that box. Around the draw, it puts the widget shader on the animation sheet or the graphics,
 * turns off linear filtering for mirrored or pixelated sprites, and restores both afterwards.
 * update advances the animation and can fold its offset into the widget position.
 */
package tbs.scene.sprite;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.CanvasGraphics;
import app.GameCanvas;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.ColorUtils;
import app.anim.Drawable;
import app.anim.GobSet;
import app.anim.Margin;
import app.anim.Size;
import app.anim.SpriteFrame;
import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

public class DrawableSprite extends Sprite2 {

    public Drawable drawable;
    private Alignment hAlign = Alignment.START, vAlign = Alignment.START;
    private boolean restartOnEnd;
    /**
     * A scale of 1 means the drawable fits the widget box; any other value multiplies the
     * drawable's own size.
     */
    private float scale = 1f;

    // unused
    private float unusedScale = 1.0F;
    /**
     * When set, drawing is shifted back by the drawable's depth and ascent, scaled the same way as
     * the drawable.
     */
    private boolean centered;
    public GameCanvas canvas;
    public SpriteFrame frame;
    public AnimPlayer sprite;
    public int frameIndex = 0;

    /**
     * When set, each animating update calls applyOffset.
     */
    public boolean followPosition;

    public boolean needsRedraw = true, animating = true, mirrored = false;

    /** Drawn without linear filtering, like a mirrored drawable. */
    public boolean pixelated;

    /**
     * The tint's alpha byte is replaced by the widget alpha at draw time.
     */
    public int tint = 16777215;

    /** Glyph drawn in the bottom-right corner as the keyboard shortcut hint; null draws none. */
    public Drawable shortcut;

    @Override
    public float fitInside(float size) {
        float baseScale = super.fitInside(size);
        // Any scale other than 1 from the base fit turns on scaled drawing.
        if (baseScale != 1f) needsRedraw = true;
        return baseScale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setShortcut(Drawable glyph) {
        shortcut = glyph;
    }

    /**
     * True lets the next draw scale the drawable to the widget size (needsRedraw).
     */
    public void setScaleToFit(boolean fit) {
        needsRedraw = fit;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void applyOffset() {
        // Moves the animation's offset into the widget position and zeroes it, so the drawn spot
        // stays the same; with x 10 and a sprite x of 5, the result is x 15 and a sprite x of 0.
        xProp.setValue(xProp.get() + sprite.getX());
        yProp.setValue(yProp.get() + sprite.getY());
        sprite.setX(0);
        sprite.setY(0);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        boolean notEmpty = drawable != null;
        // type 1 is a single frame, type 2 an animation player
        switch (drawable != null ? drawable.getType() : 0) {
            case 1 -> {
                frame = (SpriteFrame) drawable;
                sprite = null;
            }
            case 2 -> {
                sprite = (AnimPlayer) drawable;
                frame = null;
                // An AnimPlayer with no animation selected (-1) counts as empty and gives a size
                // of zero.
                if (sprite.getAnimationIndex() == -1)
                    notEmpty = false;
            }
            default -> {
                frame = null;
                sprite = null;
            }
        }

        // The drawable is measured with frameIndex, and only flexible axes are resized.
        float drawableWidth = notEmpty ? drawable.getWidthAt(frameIndex) : 0;
        float drawableHeight = notEmpty ? drawable.getHeightAt(frameIndex) : 0;
        if (isWidthFlexible()) width.setValue(drawableWidth + padding.getHorizontal());
        if (isHeightFlexible()) height.setValue(drawableHeight + padding.getVertical());
    }

    public void setHAlign(Alignment hAlign) {
        this.hAlign = hAlign;
    }

    public void setVAlign(Alignment vAlign) {
        this.vAlign = vAlign;
    }

    @Override
    public float getHitX() {
        float w = width.floatValue();
        // The drawable width is clamped to at least 1 so the ratio never divides by zero.
        float drawableWidth = drawable == null ? 0 : Math.max(1f, drawable.getWidth());
        float drawableDepth = drawable == null ? 0 : drawable.getDepth() + marginLeft;
        // Depth plus marginLeft is scaled by the widget-to-drawable width ratio; with depth 4, no
        // margin, a drawable of 20 and a widget of 40, the offset is 8.
        float scale = drawableWidth != 0 ? (drawableDepth * w / drawableWidth) : drawableDepth;
        return getDrawX() + scale;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    @Override
    public float getHitY() {
        float h = height.floatValue();
        float drawableHeight = drawable == null ? 0 : Math.max(1f, drawable.getHeight());
        float drawableAscent = drawable == null ? 0 : drawable.getAscent() + marginTop;
        // This works like getHitX, using ascent plus marginTop and the height ratio.
        float scale = drawableHeight != 0 ? (drawableAscent * h / drawableHeight) : drawableAscent;
        return getDrawY() + scale;
    }

    public void fitInside(float width, float height) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // Scales the drawable's size to fit the box, then splits the spare width into left and
        // right padding. With a width of 100 and a fitted width of 61, left is 19.5 and right is
        // 20; the vertical padding is left unchanged.
        Size size = new Size(drawable.getWidth(), drawable.getHeight());
        size.fitInside(width, height);
        setCentered(true);
        this.needsRedraw = true;
        setHAlign(Alignment.CENTER);
        Margin padding = this.padding;
        padding.left = (width - size.width) / 2;
        padding.right = (width + 1 - size.width) / 2;
        setSize(size.width + padding.getHorizontal(), size.height + padding.getVertical());
        resetLayoutState();
    }

    public void stretchTo(float width, float height) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        // Like fitInside, but this clears the dirty state first and sets the horizontal padding to
        // zero, so the widget is exactly the fitted size.
        clearDirty();
        Size size = new Size(drawable.getWidth(), drawable.getHeight());
        size.fitInside(width, height);
        setCentered(true);
        this.needsRedraw = true;
        setHAlign(Alignment.CENTER);
        Margin padding = this.padding;
        padding.left = 0;
        padding.right = 0;
        setSize(size.width + padding.getHorizontal(), size.height + padding.getVertical());
        resetLayoutState();
    }

    @Override
    public void update(int delta) {
        super.update(delta);

        // The animation advances only while animating is set.
        if (sprite != null && animating) {
            boolean ended = !sprite.update(delta);
            if (ended && restartOnEnd)
                removeFromParent();
            if (followPosition) {
                applyOffset();
            }
        }
    }

    public DrawableSprite(GobSet obs, int animIndex) {
        this(obs.getAnimSet(), animIndex);
    }

    public DrawableSprite(Animation animation, int animIndex) {
        this(new AnimPlayer(animation, animIndex));
    }

    public DrawableSprite(Drawable drawable) {
        super(SizeSource.FIXED, SizeSource.FIXED, false);
        canvas = SceneManager.getCanvas();
        setDrawable(drawable);
    }

    /**
     * frameIndex is the transform the drawable is measured and drawn with; 1 mirrors it
     * vertically.
     */
    public DrawableSprite(Drawable drawable, int frameIndex) {
        super(SizeSource.FIXED, SizeSource.FIXED, false);
        canvas = SceneManager.getCanvas();
        this.frameIndex = frameIndex;
        setDrawable(drawable);
    }

    @Override
    protected void drawContent(CanvasGraphics g, float px, float py) {
        if (drawable == null) return;
        // Linear filtering is turned off while mirrored or pixelated. It is switched back afterwards
        // only if it was on before.
        boolean linSav = g.isLinearFilter();
        if (mirrored || pixelated) g.setLinearFilter(false);
        // This holds the previous shader so it can be restored after drawing.
        ShaderProgram shaderSav = null;
        px += getDrawX();
        py += getDrawY();
        // The widget box corner, before the animation offset, anchors the shortcut glyph.
        final float boxX = px, boxY = py;

        if (sprite != null) {
            px += sprite.getX();
            py += sprite.getY();
        }

        if (shader != null) {
            // For an AnimPlayer, the shader is set on its animation sheet instead of on the
            // graphics.
            if (sprite != null) {
                Animation sheet = sprite.getAnimSet();
                if (sheet != null) {
                    shaderSav = sheet.shader;
                    sheet.shader = shader;
                }
            } else {
                shaderSav = g.getShader();
                g.setShader(shader);
            }
        }

        float drawableWidth = drawable.getWidthAt(frameIndex);
        float drawableHeight = drawable.getHeightAt(frameIndex);
        float outerWidth, outerHeight;
        if (this.scale == 1) {
            outerWidth = width.floatValue();
            outerHeight = height.floatValue();
        } else {
            outerHeight = scale * drawableHeight;
            outerWidth = drawableWidth * scale;
        }
        // The drawable fills the outer size minus the padding.
        float finalWidth = outerWidth - padding.getHorizontal();
        float finalHeight = outerHeight - padding.getVertical();
        int combTint = ColorUtils.replaceAlpha(alpha.get(), tint);
        // The scaled path runs only when needsRedraw is set and the scale or padded box differs
        // from the drawable's size.
        if (needsRedraw && (this.scale != 1 || finalWidth != drawableWidth || finalHeight != drawableHeight)) {
            float xUnscale = g.getScaleX();
            float yUnscale = g.getScaleY();
            float xScale = this.scale;
            // Each axis scales to fill the box; for example, a box width of 40 and a drawable of
            // 20 give an xScale of 2.
            if (xScale == 1) xScale = finalWidth / drawableWidth;
            float yScale = this.scale;
            if (yScale == 1) yScale = finalHeight / drawableHeight;
            if (centered) {
                px -= drawable.getDepthAt(frameIndex) * xScale;
                py -= drawable.getAscentAt(frameIndex) * yScale;
            }
            px += hAlign == Alignment.START ? 0 : hAlign.scale(width.floatValue() - outerWidth);
            py += vAlign == Alignment.START ? 0 : vAlign.scale(height.floatValue() - outerHeight);
            // The translation uses the graphics scale read before setScale. The push calls are
            // matched by pops so later drawing keeps the old transform.
            g.pushTranslation();
            {
                g.pushScale();
                g.setScale(xScale, yScale);
                {
                    g.translate(px * xUnscale, py * yUnscale);
                    drawable.drawWithState(g, 0, 0, frameIndex, combTint);
                }
                g.popScale();
            }
            g.popTranslation();
        } else {
            if (centered) {
                px -= drawable.getDepthAt(frameIndex);
                py -= drawable.getAscentAt(frameIndex);
            }
            // At natural size, alignment splits the space between the outer box and the drawable.
            px += hAlign == Alignment.START ? 0 : hAlign.scale(outerWidth - drawableWidth);
            py += vAlign == Alignment.START ? 0 : vAlign.scale(outerHeight - drawableHeight);
            drawable.drawWithState(g, px, py, frameIndex, combTint);
        }
        if (shortcut != null) {
            // The shortcut sits in the bottom-right corner of the widget box, with the same tint.
            shortcut.drawWithState(g, boxX + width.floatValue() - shortcut.getWidth(),
                    boxY + height.floatValue() - shortcut.getHeight(), 0, combTint);
        }

        if (shader != null) {
            if (sprite != null) {
                Animation sheet = sprite.getAnimSet();
                if (sheet != null) {
                    sheet.shader = shaderSav;
                }
            } else g.setShader(shaderSav);
        }
        // Filtering is restored only when it was on before and was turned off here.
        if ((mirrored || pixelated) && linSav) g.setLinearFilter(linSav);
    }
}
