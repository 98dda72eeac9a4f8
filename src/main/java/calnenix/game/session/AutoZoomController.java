/*
 * Drives the in-game map's scale and keeps one screen point still while the scale changes. The
 * caller passes the elapsed time to update on each frame. update starts the entry zoom after
 * requestAutoZoom, advances the shared zoomAnimation, and then polls keyboard and double-tap
 * input. Pinch gestures arrive through the GestureDetector, and zoomAnimation reports to a
 * ZoomScaleListener that holds this controller. focusPoint and scrollOffset are shared by every
 * path: each rescale recomputes the viewport as focus / scale - offset.
 */
package calnenix.game.session;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

import app.AppContext;
import app.GameCanvas;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import app.scene.Pointer;
import app.scene.PointerManager;
import tbs.scene.animation.tween.Interpolator;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.widget.Sprite2;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.scene.ingame.InGameScene;

/**
 * Zooms the in-game map: the automatic zoom when entering a game, the double-tap zoom, the gesture zoom and,
 * on the emulator, the keyboard zoom.
 * <p/>
 * The preferred double-tap zoom level is persisted in record 56.
 */

public class AutoZoomController extends ByteSerializer {

    final CalneNixCanvas canvas;
    final InGameScene scene;
    /**
     * Screen position kept still under a zoom. It is set from a pointer on keyboard or double-tap
     * zoom, and to the canvas centre on a forced applyScale.
     */
    final Vector2 focusPoint = new Vector2();
    /**
     * Map-space offset of focusPoint, captured when a zoom starts as focus / scale - viewport.
     * Example: focus x 400 at scale 2 with viewportX 50 gives 150. After a rescale to 4 the
     * viewport becomes 400 / 4 - 150 = -50, so the same map point stays under the focus.
     */
    private final Vector2 scrollOffset;
    /**
     * Map scale captured when lastRatio last changed; applyZoom multiplies it by scale / ratio.
     */
    private float baseScale;
    // keyboard zoom
    private float zoomStep;
    /**
     * Created only when multitouch is available, otherwise it stays null.
     */
    public GestureDetector listener;
    private final AnimatedFloat zoomAnimation;

    /**
     * Target scale after map.clampScaleMin in applyZoom; animateToTarget eases back to it.
     */
    private float clampedScale;
    /**
     * Reference ratio of the current applyZoom sequence. A different value starts a new sequence,
     * and 0 (sent on keyboard release) ends one.
     */
    private float lastRatio;
    /**
     * Set by requestAutoZoom. It is cleared when the entry animation starts or when applyZoom runs
     * with nonzero inputs.
     */
    private boolean zoomPending;

    /**
     * Preferred double-tap zoom-in scale, static so all controllers share it. setZoomScale keeps
     * it above 0.9 and at most 1.5.
     */
    public static float savedZoom = 1.0f;


    private void saveSettings() {
        AppContext.get().getInputManager().saveRecord(56, toByteArray());
    }

    /**
     * Values at or below 0.9 are ignored and values above 1.5 are stored as 1.5. Each accepted
     * value is written to storage at once.
     */
    final void setZoomScale(float scaledZoom) {
        if (scaledZoom > 0.9f) {
            savedZoom = Math.min(scaledZoom, 1.5f);
            saveSettings();
        }
    }

    /**
     * loadSettings runs here, so savedZoom is reloaded from storage whenever a controller is
     * built.
     */
    private void setupInput(InGameScene scene) {
        if (PointerManager.multitouchAvailable) {
            listener = new GestureDetector(new PinchListener(this, scene));
        }

        loadSettings();
    }

    /**
     * Eases to clampedScale over 200 ms. It is skipped when the map is already there or while
     * another animation runs, so a running double-tap or entry zoom is not restarted.
     */
    final void animateToTarget() {
        final Game map = scene.getScreen();
        if (map.getScale() != clampedScale && !zoomAnimation.isAnimating()) {
            zoomAnimation.animate(map.getScale(), clampedScale, 200, Interpolator.EASE_OUT_QUAD);
        }
    }

    /**
     * A missing record leaves savedZoom unchanged. A record that fails to parse is deleted, so
     * later loads keep the default.
     */
    private void loadSettings() {
        final PersistentStorage input = AppContext.get().getInputManager();
        try {
            final byte[] inputSettings = input.loadRecord(56);
            if (inputSettings != null) {
                readFrom(new ByteArrayReader(inputSettings));
            }
        } catch (Exception e) {
            e.printStackTrace();
            input.deleteRecord(56);
        }
    }


    /**
     * setupInput runs before zoomAnimation exists. The animation starts from the map's current
     * scale, so scene.getScreen() must already return a map.
     */
    public AutoZoomController(InGameScene scene) {
        baseScale = 1;
        lastRatio = 0;
        scrollOffset = new Vector2();
        zoomStep = 1f;
        this.canvas = UiFactory.getInstance().canvas;
        this.scene = scene;
        setupInput(scene);

        this.zoomPending = false;
        zoomAnimation = new AnimatedFloat("auto_zoom_state", scene.getScreen().getScale());
        zoomAnimation.setListener(new ZoomScaleListener(this));
    }

    public final void requestAutoZoom() {
        zoomPending = true;
    }

    /**
     * Called only on the emulator. With ratio 1, applyZoom scales from the scale at the press, so
     * three held frames give 1.01^3 ≈ 1.0303 times it. The release call applyZoom(map, 0, 0) only
     * resets lastRatio, so the next press captures a fresh base.
     */
    public void updateKeyboardZoom() {
        final Game map = scene.getScreen();
        if (map == null) {
            return;
        }
        // While key 129 is down, the first pointer's press position becomes the keyboard zoom
        // focus.
        if (canvas.keyIsPressed(129)) {
            final Pointer pointer = PointerManager.getPointer(0);
            if (pointer.isPressed()) {
                focusPoint.set(pointer.x, pointer.y);
            }
        }
        if (canvas.keyIsPressed(43) || canvas.keyIsPressed(45)
                || canvas.keyIsPressed(48)) {
            if (canvas.keyIsPressed(43) ||
                    canvas.keyIsPressed(48)) {
                zoomStep *= 1 + (5 / 500.f);
            } else {
                zoomStep /= 1 + (5 / 500.f);
            }
            applyZoom(map, 1, zoomStep);
        } else {
            zoomStep = 1;
            applyZoom(map, 0, 0);
        }
    }

    /**
     * Scans up to five pointers and acts on the first double tap that is not cancelled and whose
     * event time is more than 300 past Pointer.lastReleaseTime. A double tap outside the map touch
     * area ends the scan for this frame.
     */
    public void updateTouchZoom() {
        if (!canvas.settings.zoomEnabled) {
            return;
        }
        final Game map = scene.getScreen();
        for (int i = 0; i < 5; i++) {
            final Pointer pointer = PointerManager.getPointer(i);
            if (pointer.doubleTapped && !pointer.tapCancelled && pointer.lastEventTime - Pointer.lastReleaseTime > 300) {
                final Sprite2 hit = scene.findLayerAt(pointer.x, pointer.y);
                if (!map.gameButtons.mapTouchArea.equals(hit)) {
                    return;
                }
                scrollOffset.x = pointer.x / map.getScale() - map.viewportX.get();
                scrollOffset.y = pointer.y / map.getScale() - map.viewportY.get();
                // zoom in when zoomed out, otherwise zoom out
                float target = map.getMaxScale();
                // Below 0.75 the target is the max scale, or savedZoom when that max is itself
                // under 0.75. At 0.75 or above the target is 0.5, unless the max is under 0.75, in
                // which case it stays the max. Example: scale 0.5 with max 2 animates to 2; scale
                // 1 with max 2 animates to 0.5.
                if (map.getScale() < 0.75f) {
                    if (target < 0.75f) {
                        target = savedZoom;
                    }
                } else {
                    if (!(target < 0.75f)) {
                        target = 0.5f;
                    }
                }
                zoomAnimation.animate(map.getScale(), target, 300, Interpolator.EASE_OUT_QUAD);
                focusPoint.set(new Vector2(pointer.x, pointer.y));
                break;
            }
        }
    }

    /**
     * On the first frame with a pending request, the map snaps to 90% of its max scale around the
     * canvas centre and the request stays pending. On the first later visible frame, it animates
     * over 1000 ms to the max scale, or to 1.2 on the first tutorial mission.
     */
    public void update(int delta) {
        if (scene.isFirstFrame() && zoomPending) {
            applyScale(scene.getScreen(), scene.getScreen().getMaxScale() * 0.9f, true);
        } else {
            if (!scene.isFirstFrame() && zoomPending && scene.isVisible()) {
                zoomPending = false;
                final Game map = scene.getScreen();
                if (map.isTutorial() && map.missionState.index == 0) {
                    this.zoomAnimation.animate(map.getScale(), 1.2, 1000, Interpolator.EASE_OUT_QUAD);
                } else {
                    this.zoomAnimation.animate(map.getScale(), map.getMaxScale(), 1000, Interpolator.EASE_OUT_QUAD);
                }
            }
        }

        if (zoomAnimation.isAnimating()) {
            zoomAnimation.update(delta);
        }

        if (GameCanvas.isEmulator()) {
            updateKeyboardZoom();
        }
        updateTouchZoom();
    }

    /**
     * Zooms the map to the scale it had when {@code ratio} last changed, multiplied by {@code scale / ratio},
     * keeping the focus point in place.
     *
     * @param map   A {@link Game} object.
     * @param ratio The reference value; a change of it resets the base scale.
     * @param scale The current value compared with the reference.
     */
    public void applyZoom(final Game map, final float ratio, final float scale) {
        // A new ratio starts a sequence: the current scale becomes the base and the focus point's
        // map-space offset is stored. Later calls then scale relative to the start, e.g. base 1,
        // ratio 100 and scale 150 give 1.5.
        if (this.lastRatio != ratio) {
            this.lastRatio = ratio;
            this.baseScale = map.getScale();
            this.scrollOffset.x = this.focusPoint.x / map.getScale() - map.viewportX.get();
            this.scrollOffset.y = this.focusPoint.y / map.getScale() - map.viewportY.get();
        }
        final float newScale = scale / ratio;
        // Zero inputs, as sent on keyboard release, leave the map untouched.
        if (newScale != Float.NaN && scale != 0 && ratio != 0) {
            map.mapDraggedFlag = false;
            final float initialScale = map.getScale();
            final float targetScale = this.baseScale * newScale;
            // zoom constraints
            this.clampedScale = map.clampScaleMin(targetScale);
            map.setScale(targetScale, false);
            // Any manual zoom cancels a pending entry zoom and stops a running animation.
            this.zoomPending = false;
            this.zoomAnimation.setAnimating(false);
            // beyond the allowed scale the zoom only follows with damping
            if (targetScale != this.clampedScale) {
                // atan keeps any overshoot below π/2. Going 0.5 past the limit shows about 0.46
                // past it, and going 5 past shows about 1.37 past it.
                map.setScale(this.clampedScale + (float) Math.atan((targetScale - this.clampedScale) * 1.0f), false);
            }
            // Tile size and viewport are recomputed only when the scale really changed.
            if (initialScale != map.getScale()) {
                // The int cast truncates, e.g. 32 * 0.7 = 22.4 becomes 22.
                map.tileSizeScaled = (int) (map.tileSize * map.getScale());
                map.viewportX.set(this.focusPoint.x / map.getScale() - scrollOffset.x);
                map.viewportY.set(this.focusPoint.y / map.getScale() - scrollOffset.y);
            }
        }
    }

    @Override
    public void readFrom(ByteArrayReader reader) {
        // Stored as an int in thousandths, so 1250 reads back as 1.25.
        savedZoom = reader.readInt() / 1000f;
    }

    @Override
    public void writeTo(ByteArrayWriter writer) {
        // Digits beyond thousandths are truncated, e.g. 1.2345 is written as 1234.
        writer.writeInt((int) (savedZoom * 1000));
    }

    /**
     * With force, the focus becomes the canvas centre and the offset is captured from the current
     * viewport. Without force, the offset from the last zoom start is reused. Unlike applyZoom,
     * this also clears pointerHeld.
     */
    void applyScale(Game map, float scale, boolean force) {
        if (force) {
            this.focusPoint.set(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f);
            this.scrollOffset.x = this.focusPoint.x / map.getScale() - map.viewportX.get();
            this.scrollOffset.y = this.focusPoint.y / map.getScale() - map.viewportY.get();
        }
        if (scale != Float.NaN) {
            map.mapDraggedFlag = false;
            map.pointerHeld = false;
            final float beforeZoom = map.getScale();
            map.setScale(scale, false);
            if (beforeZoom != map.getScale()) {
                map.tileSizeScaled = (int) (map.tileSize * map.getScale());
                map.viewportX.set(this.focusPoint.x / map.getScale() - this.scrollOffset.x);
                map.viewportY.set(this.focusPoint.y / map.getScale() - this.scrollOffset.y);
            }
        }
    }
}
