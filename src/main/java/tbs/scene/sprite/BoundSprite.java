/*
 * A sprite that plays an AnimPlayer, takes its size from the animation's current transformation
 * and can copy its position each frame from a source sprite. update first consumes a pending reset
 * by running that frame with zero delta. It then either animates its own position or mirrors the
 * source, updates alpha, and advances the animation while the sprite is visible. The hit point and
 * minimum size add the current frame's measurements to the margins once an animation is selected.
 */
package tbs.scene.sprite;

import app.CanvasGraphics;
import app.GameCanvas;
import app.anim.AnimPlayer;
import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;

import java.util.ArrayList;

public class BoundSprite extends Sprite2 {

    /**
     * A static list that removeFromParent adds a sprite to while refreshPending is set.
     */
    public static ArrayList<BoundSprite> instances = new ArrayList<>();

    public final GameCanvas canvas;
    private boolean restartOnEnd;
    public AnimPlayer sprite;
    private Sprite2 source;
    private boolean refreshPending, resetPending;
    private float scaleFactor = 1f;

    private void syncFromSource() {
        xProp.setValue(source.xProp.floatValue());
        yProp.setValue(source.yProp.floatValue());
    }

    private void fitToSprite(AnimPlayer animPlayer) {
        // An animation index of -1 means no animation is selected; the size is then left as it
        // was.
        boolean notEmpty = animPlayer.getAnimationIndex() != -1;
        if (notEmpty) {
            width.setValue(animPlayer.getWidthAt(animPlayer.transformation));
            height.setValue(animPlayer.getHeightAt(animPlayer.transformation));
        }
    }

    /**
     * The same -1 check guards every current-frame measurement below, which falls back to 0.
     */
    private boolean isInitialized() {
        return sprite.getAnimationIndex() != -1;
    }

    @Override
    public void removeFromParent() {
        super.removeFromParent();
        if (refreshPending) addInstance(this);
    }

    @Override
    public float getMinHeight() {
        return marginBottom + (isInitialized() ?
                sprite.getCurrentFrame().getHeightAt(sprite.transformation) : 0);
    }

    @Override
    public float getMinWidth() {
        return marginRight + (isInitialized() ?
                sprite.getCurrentFrame().getWidthAt(sprite.transformation) : 0);
    }

    @Override
    public float getHitX() {
        return getDrawX() + marginLeft + (isInitialized() ?
                sprite.getCurrentFrame().getDepthAt(sprite.transformation) : 0);
    }

    @Override
    public float getHitY() {
        return getDrawY() + marginTop + (isInitialized() ?
                sprite.getCurrentFrame().getAscentAt(sprite.transformation) : 0);
    }

    @Override
    public void update(int delta) {
        if (resetPending) {
            resetPending = false;
            // The first update after a reset advances nothing, so positions, alpha and the
            // animation do not jump.
            delta = 0;
        }
        if (source == null) {
            xProp.update(delta);
            yProp.update(delta);
        } else syncFromSource();
        alpha.update(delta);
        onUpdate(delta);

        if (sprite != null && visible.get()) {
            // AnimPlayer.update returning false means the animation ended; with restartOnEnd set,
            // the sprite removes itself.
            boolean ended = !sprite.update(delta);
            if (ended && restartOnEnd)
                removeFromParent();
        }
    }

    public BoundSprite() {
        this(new AnimPlayer());
    }

    public BoundSprite(AnimPlayer sprite) {
        super(SizeSource.FIXED, SizeSource.FIXED, false);
        // The canvas is captured at construction from the SceneManager.
        canvas = SceneManager.getCanvas();
        this.sprite = sprite;
        fitToSprite(sprite);
    }

    @Override
    protected void drawContent(CanvasGraphics g, float px, float py) {
        int baseAlpha = g.getAlpha();
        int a = alpha.get();
        // The alpha is changed and restored only when it differs from the current graphics alpha.
        if (a != baseAlpha) g.setAlpha(a);
        float x = px + getDrawX();
        float y = py + getDrawY();
        sprite.paint(g, x, y);
        if (a != baseAlpha) g.setAlpha(baseAlpha);
    }

    private static void addInstance(BoundSprite instance) {
        instances.add(instance);
    }

}
