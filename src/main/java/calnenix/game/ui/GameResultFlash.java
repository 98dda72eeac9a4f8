/*
 * Draws a full-screen grid of tinted tiles that fade in and back out in a wave, flashing a game
 * result color. Either constructor sets the color and a 1100 ms duration and starts the timer;
 * update advances it and keeps the sprite visible only while it runs, and drawChildren paints the
 * wipe while visible. Each draw splits the ARGB color into static channel fields and, per tile,
 * derives a start delay from the static wipeDirection and then an alpha from the timer.
 * wipeDirection is shared by all instances, so the Race constructor draws with whichever direction
 * was last set.
 */
package calnenix.game.ui;

import app.CanvasGraphics;
import app.GameCanvas;
import com.badlogic.gdx.math.Vector2;
import app.anim.ColorUtils;
import app.anim.Gob;
import app.anim.Point;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.property.IntProperty;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.Race;
import calnenix.scene.game.GameResultScene;

public class GameResultFlash extends Sprite2 {

    public enum WipeDirection {
        BOTTOM_UP,
        CURTAINS_HORIZONTAL,
        CENTER_RADIAL
    };

    /**
     * Only the RGB bytes of these colors reach the tiles; drawWipe computes its own alpha.
     */
    public static final int victoryColor = ColorUtils.argbFromFloats(0.4f, 0.6f, 0.4f, 1);
    public static final int drawColor = ColorUtils.argbFromFloats(0.7f, 0.7f, 1f, 1);
    public static final int defeatColor = ColorUtils.argbFromFloats(1f, 0.2f, 0.2f, 1);
    public static final int victoryShadeColor = ColorUtils.argbFromFloats(0.3f, 0.5f, 0.3f, 0.5f);
    public static final int drawShadeColor = ColorUtils.argbFromFloats(0.3f, 0.3f, 0.6f, 0.5f);
    public static final int defeatShadeColor = ColorUtils.argbFromFloats(0.5f, 0.1f, 0.1f, 0.5f);
    static int redChannel = 80;
    static int blueChannel = 80;
    static int greenChannel = 80;
    static WipeDirection wipeDirection = WipeDirection.BOTTOM_UP;

    // Indexed by Race ordinal; the first entry has no color of its own
    static final int[] colorByState = {-1, victoryColor, drawColor, defeatColor};

    final IntProperty color = new IntProperty("color", this, 0);
    private AnimatedFloat timer = new AnimatedFloat("time", 0);

    private int duration;

    public GameResultFlash (Race state) {
        // The first Race constant yields -1, whose RGB bytes are all 255.
        color.set(colorByState[state.ordinal()]);
        duration = 1100;
        restartAnimation(true);
    }

    /**
     * Tile counts use tileWidth (80 here), but tiles are placed at the effect sprite's own width;
     * with scale 1 each axis gets twice (fitted count + 2), so a 1280-wide display gives (16 + 2)
     * × 2 = 36 columns, and j starts at -2 to cover the left edge.
     */
    private void drawWipe (CanvasGraphics g, int tileWidth) {
        final float scale = 1.0f;
        g.setScale(scale);
        float displayWidth = GameCanvas.get().getWidth();
        float displayHeight = GameCanvas.get().getHeight();
        int columns0 = (int) displayWidth / tileWidth;
        int rows0 = (int) displayHeight / tileWidth;
        int columns = (int) ((columns0 + 2) / scale * 2);
        int rows = (int) ((rows0 + 2) / scale * 2);
        Gob tileGob = UiFactory.getCanvas().resources.getEffectsAtlas().getGob(91);
        Point p = new Point();
        int maxTimeOn = 300;
        int maxTimeBetween = 200;
        // Recomputed on each draw, so a changed color shows on the next frame.
        blueChannel = color.get() & 0xFF;
        greenChannel = (color.get() >> 8) & 0xFF;
        redChannel = (color.get() >> 16) & 0xFF;
        Vector2 v2 = new Vector2(displayWidth, displayHeight);
        float w2 = (displayWidth / 2f);
        float h2 = (displayHeight / 2f);
        final float f500o = 500f;
        // Full diagonal; half of it, the center-to-corner distance, is the radial wipe's reference
        // length.
        final float maxDistance = v2.len();
        for ( int i = 0; i < rows; i++ ) {
            for ( int j = -2; j < columns; j++ ) {
                computePosition(j, i, p, (int) tileGob.getWidth());
                float distance;
                // distance is a start delay in ms: BOTTOM_UP delays each row by i × 300 / rows in
                // integer math, so with 40 rows row 20 starts at 150 ms.
                if ( wipeDirection == WipeDirection.BOTTOM_UP ) {
                    distance = (i * maxTimeOn / rows);
                } else if ( wipeDirection == WipeDirection.CENTER_RADIAL ) {
                    v2.set(w2 - p.x / scale, h2 - p.y / scale);
                    distance = v2.len();
                    // The radial wipe flips at 500 ms: before, corners start at once and the
                    // center 300 ms later; after, the center starts at once and the corners 300 ms
                    // later.
                    if ( timer.get() > f500o ) {
                        distance = distance * maxTimeOn / (maxDistance / 2f);
                    } else {
                        distance = (float) ((1.0 - (double) (distance / (maxDistance / 2f))) * maxTimeOn);
                    }
                } else if ( wipeDirection == WipeDirection.CURTAINS_HORIZONTAL ) {
                    // Before 500 ms the lower-indexed half of the rows takes an increasing delay
                    // and the rest a decreasing one; after 500 ms the halves swap.
                    if ( timer.get() < f500o && i < (rows / 2)
                            || timer.get() > f500o && i >= (rows / 2) ) {
                        distance = (i * maxTimeOn / rows);
                    } else {
                        distance = ((rows - i) * maxTimeOn / rows);
                    }
                } else {
                    distance = 0;
                }
                // Alpha is sin(t1·π/2) − sin(t2·π/2): it rises over 300 ms after a tile's delay,
                // holds, then falls over 300 ms starting 500 ms after the delay. A zero-delay tile
                // at 650 ms has t1 = 1 and t2 = 0.5, so alpha ≈ (1 − 0.707) × 255 = 74.
                float timerOn = Math.max(0, timer.get() - distance);
                float t1 = Math.min(1, timerOn / maxTimeOn);
                float t2 = timerOn > f500o ? Math.min(1, (timerOn - maxTimeOn - maxTimeBetween) / maxTimeOn) : 0;
                int c = (((int) ((Math.min(1, Math.max(0,
                        Math.sin(t1 * Math.PI / 2)))
                        - Math.min(1, Math.max(0,
                        Math.sin(t2 * Math.PI / 2)))) * 255)) << 24) | (redChannel << 16)
                        | (greenChannel << 8) | blueChannel;

                tileGob.drawWithState(g, p.x, p.y, 0, c);
            }
        }
    }

    /**
     * Here i is the column and j the row. Odd rows shift right by half a cell and rows sit 3/4 of
     * a cell apart, so with cellSize 64, row 1 column 0 lands at (32, 48) before half the sprite's
     * x and y is added.
     */
    public void computePosition (int i, int j, Point p, int cellSize) {
        int x0 = (i * cellSize);
        x0 = j % 2 > 0 ? x0 + (cellSize >> 1) : x0;
        int y0 = (j * cellSize * 3) >> 2;
        int x = (int) (x0 + xProp.getValue() / 2f);
        int y = (int) (y0 + yProp.getValue() / 2f);
        p.x = x;
        p.y = y;
    }

    @Override
    protected void drawChildren (CanvasGraphics g, float parentTransformX, float parentTransformY) {
        if ( visible.get() ) {
            // The wipe is drawn beneath the children.
            drawWipe(g, 80);
        }
        super.drawChildren(g, parentTransformX, parentTransformY);
    }

    /**
     * true runs the timer from 0 up to duration over duration ms; false runs it from duration back
     * down to 0 over the same time.
     */
    public void restartAnimation (boolean playToEnd) {
        if ( playToEnd ) {
            timer.animate(0.0, duration, duration);
        } else {
            timer.animate(duration, 0.0, duration);
        }

    }

    @Override
    public void update (int deltaMillis) {
        super.update(deltaMillis);
        timer.update(deltaMillis);
        // The flash hides itself as soon as the timer stops.
        visible.set(timer.isAnimating());
    }

    public GameResultFlash (GameResultScene.Outcome outcome) {
        super();
        // Each outcome also sets the shared wipe direction: victory uses the row-ordered wipe,
        // defeat the radial one, draw the curtains.
        switch ( outcome ) {
            case VICTORY:
                color.set(victoryColor);
                wipeDirection = WipeDirection.BOTTOM_UP;
                break;
            case DEFEAT:
                color.set(defeatColor);
                wipeDirection = WipeDirection.CENTER_RADIAL;
                break;
            case DRAW:
                color.set(drawColor);
                wipeDirection = WipeDirection.CURTAINS_HORIZONTAL;
                break;
        }
        duration = 1100;
        restartAnimation(true);
    }
}
