/*
 * Draws a one-line performance readout in the window's top-left corner, 3 pixels in from each
 * edge, and keeps the frame rate it shows steady. update() adds the wall-clock time since its last
 * call and, once a second or more has built up, copies the platform's frames-per-second figure.
 * render() prints that figure with the static flush and render-call counters and then zeroes both
 * counters, so they count only what happened since the previous render. dispose() frees the font
 * and sprite batch.
 */
package app.anim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.HashMap;

public class FpsOverlay implements Disposable {
    public static int flushCount;
    public static int renderCalls;
    public static HashMap<String, Integer> counters = new HashMap<>();
    private BitmapFont font;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private float fps;
    long lastTimeMillis;
    private float accumulatedMillis;

    public FpsOverlay() {
        this.lastTimeMillis = TimeUtils.millis();
        this.accumulatedMillis = 0;
        this.fps = Gdx.graphics.getFramesPerSecond();
        this.font = new BitmapFont();
        this.batch = new SpriteBatch();
        this.camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void dispose() {
        this.font.dispose();
        this.batch.dispose();
    }

    public void render() {
        this.batch.begin();
        font.draw(batch, (int) fps + " fps, " + flushCount + " flushes, " + renderCalls + " rc",
                3, Gdx.graphics.getHeight() - 3);
        this.batch.end();
        renderCalls = 0;
        flushCount = 0;
    }

    public void update() {
        long deltaTime = TimeUtils.timeSinceMillis(this.lastTimeMillis);

        this.lastTimeMillis = TimeUtils.millis();
        this.accumulatedMillis += (float) deltaTime;
        // The time beyond 1000 ms is dropped rather than carried over, so the next refresh needs
        // another full second of updates.
        if (this.accumulatedMillis >= 1000) {
            this.accumulatedMillis = 0;
            this.fps = Gdx.graphics.getFramesPerSecond();
        }
    }
}
