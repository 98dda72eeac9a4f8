/*
 * Base scene for one screen. It owns a root sprite tree, tween effects, queued dialogs, overlay
 * layers and focus handling, and it moves through load, show, hide and unload. The throws in
 * setVisible and setLoaded, together with the check methods, enforce that a visible scene is
 * always loaded, so the order must be load, show, hide, unload. Each tick lays out the root,
 * advances sprites, effects and dialogs, and then handles back and direction keys when the scene
 * is active and visible. Child scenes attached through setParentScene join their parent on load
 * and are discarded when the parent unloads.
 */
package app.scene;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.AppContext;
import app.GameCanvas;
import app.CanvasGraphics;
import app.collections.IntList;
import app.input.PointerEvent;
import app.input.PointerKeyManager;
import app.platform.PlatformServices;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.property.BooleanProperty;
import tbs.scene.animation.tween.TweenGroup;
import tbs.scene.input.InputEventDispatcher;
import tbs.scene.input.InputEventListener;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.Orientation;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.Direction;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

public class Scene {

    /**
     * Copied into relayoutOnLoop by the constructor, so changing it affects only scenes created
     * afterwards.
     */
    public static boolean defaultEnabled = true;

    /**
     * Shared by all scenes: it is drawn after each scene's overlay layers and advanced in each
     * scene's update.
     */
    private static Sprite2 globalOverlay;

    private static int idCounter = 0;
    public final BooleanProperty visibleState = new BooleanProperty("sceneVisible");
    /**
     * Taken from a static counter at construction, so the first scene created gets 1, the next
     * gets 2, and so on.
     */
    public final int sceneId = ++idCounter;
    public final AnimatedFloat dynamicWidth = new AnimatedFloat("dynamicWidth");
    public final AnimatedFloat dynamicHeight = new AnimatedFloat("dynamicHeight");
    public final AnimatedFloat dynamicHalfWidth = new AnimatedFloat("dynamicHalfWidth");
    public final AnimatedFloat dynamicHalfHeight = new AnimatedFloat("dynamicHalfHeight");
    /**
     * Run by unload after the scene has been cleared and frameCount reset to 0.
     */
    public Runnable unloadCallback;
    /**
     * Multiplies the delta given to sprites, effects and update in tick, while elapsedMillis still
     * counts real time. The scaled value is truncated, so a scale of 0.5 with 33 ms gives 16.
     */
    public float timeScale = 1.0f;
    /**
     * Drawn after the tint layer in draw, and advanced in update.
     */
    public Sprite2 topLayer;

    private PointerKeyManager pointerKeyManager = new PointerKeyManager();
    private final ArrayList<SceneLifecycleListener> lifecycleListeners = new ArrayList(0);

    private String connectionState = "OFFLINE";
    private InputHandler backHandler;
    private InputEventDispatcher inputHandlers;
    private ConcurrentLinkedQueue<MessageOverlay> pendingPopups;
    private List<Sprite2> overlayLayers;
    private Scene parentScene;
    /**
     * Debug-only batches. Each list is paired by index with a PointList of packed positions,
     * filled by the addDeferred methods. They are drawn and then emptied in draw when
     * SceneManager.debugEnabled is set.
     */
    private ArrayList<Sprite2> deferredLayers;
    private PointList deferredLayerPositions;
    private ArrayList<Sprite2> deferredUnderlays;
    private PointList deferredUnderlayPositions;
    private ArrayList<Sprite2> deferredOverlays;
    private PointList deferredOverlayPositions;
    private ColorFillSprite tintLayer;

    private final ArrayList<TweenGroup> effects = new ArrayList(0);
    private final Sprite2 root;
    /**
     * Starts as the shared immutable empty list and is replaced by a real list on the first
     * addChildScene. The add and remove helpers compare by identity with that empty list.
     */
    private List<Scene> childScenes;
    private final FocusManager focusManager;

    private long loadTime;
    protected int frameCount;
    protected long elapsedMillis;
    private boolean loaded;
    private boolean inputEnabled;
    private boolean autoLayout;
    private boolean modal;
    private boolean strictLayering;
    /**
     * Re-entry guards: a nested layoutAll or layout call made while one is running returns without
     * doing anything.
     */
    private boolean layoutInProgress;
    private boolean sizingInProgress;
    /**
     * Orientation recorded by refreshScene. It is NONE after construction and after unload, so
     * isOrientationChanged reports true until the next refresh.
     */
    private Orientation screenMode;
    private boolean clearing;
    protected boolean updatesInput;
    protected int drawCount;

    /**
     * When set, updateHierarchy also runs refreshScene for every scene in the chain it walks.
     */
    private boolean relayoutOnLoop;

    public Scene() {
        inputEnabled = true;
        autoLayout = true;
        childScenes = Collections.EMPTY_LIST;

        root = new OwnerSceneNode(this);
        screenMode = Orientation.NONE;
        SceneManager.get().logTransition(this, "NEW");

        root.setTooltip(Sprite2.getTypeName(this));
        root.setDebugTag("Root");
        root.policyHeight = root.policyWidth = SizeSource.FILL;

        focusManager = new FocusManager(this, root);

        this.updatesInput = true;
        this.relayoutOnLoop = Scene.defaultEnabled;
    }

    protected void appendDescription(StringBuilder sb) {
        sb.append("id:");
        sb.append(getSceneId());
    }

    public static void setGlobalOverlay(Sprite2 layer) {
        globalOverlay = layer;
    }

    private void addChildScene(Scene subScene) {
        if (childScenes == Collections.EMPTY_LIST) {
            childScenes = new ArrayList();
        }
        childScenes.add(subScene);
    }

    private void removeChildScene(Scene subScene) {
        if (childScenes != Collections.EMPTY_LIST) {
            childScenes.remove(subScene);
        }
    }

    private void resetAnimatedValues() {
        visibleState.reset();
        dynamicWidth.reset();
        dynamicHeight.reset();
        dynamicHalfWidth.reset();
        dynamicHalfHeight.reset();
        root.resetAnimatedValues();
    }

    private void clearInputHandlers() {
        if (inputHandlers != null) {
            inputHandlers.clear();
        }
    }

    /**
     * Validates the root layout only while autoLayout is on. tick calls it both before and after
     * the per-frame updates, so layout changed during the frame is validated before the keys are
     * handled.
     */
    private void checkLayout() {
        if (autoLayout) {
            int before = tbs.scene.widget.Sprite2.layoutCount;
            root.validateLayout();
            GameCanvas.isEmulator();
        }
    }

    /**
     * Returns null only when no dialog was ever shown. Otherwise, finished dialogs are
     * unhighlighted and removed from the queue, and the rest are returned in queue order. Removing
     * entries while iterating is allowed because ConcurrentLinkedQueue iterators are weakly
     * consistent.
     */
    private List<MessageOverlay> collectActiveDialogs() {
        if (pendingPopups == null) {
            return null;
        } else {
            List<MessageOverlay> activeDialogs = new ArrayList();
            List<MessageOverlay> expiredDialogs = new ArrayList();
            Iterator iterator = this.pendingPopups.iterator();

            while (iterator.hasNext()) {
                MessageOverlay dialog = (MessageOverlay) iterator.next();
                if (dialog != null) {
                    if (dialog.isFinished()) {
                        dialog.unhighlight();
                        pendingPopups.remove(dialog);
                    } else {
                        activeDialogs.add(dialog);
                    }
                }
            }
            return activeDialogs;
        }
    }

    /**
     * Fires the back handler with the released pointer event when a backspace key is typed and
     * input is enabled.
     */
    private void handleBackKey() {
        if (isInputEnabled()) {
            if (backHandler != null) {
                if (SceneManager.getCanvas().keyIsTyped('\b')) {
                    backHandler.onInput(PointerEvent.releasedEvent, null);
                }
            }
        }
    }

    /**
     * A typed key takes precedence over a held one on each axis, so at most one horizontal and one
     * vertical move is sent per tick. The held case passes firstPress as false.
     */
    private void handleKeyNavigation() {
        GameCanvas canvas = SceneManager.getCanvas();
        if (canvas.keyIsTyped(1)) {
            triggerKey(Direction.LEFT, true);
        } else if (canvas.keyIsTyped(4)) {
            triggerKey(Direction.RIGHT, true);
        } else if (canvas.keyIsPressed(1)) {
            triggerKey(Direction.LEFT, false);
        } else if (canvas.keyIsPressed(4)) {
            triggerKey(Direction.RIGHT, false);
        }

        if (canvas.keyIsTyped(2)) {
            triggerKey(Direction.UP, true);
        } else if (canvas.keyIsTyped(3)) {
            triggerKey(Direction.DOWN, true);
        } else if (canvas.keyIsPressed(2)) {
            triggerKey(Direction.UP, false);
        } else if (canvas.keyIsPressed(3)) {
            triggerKey(Direction.DOWN, false);
        }

        if (canvas.keyIsTyped(5)) {
            focusManager.activateFocused();
        }

    }

    /**
     * Walks from the end so each removal keeps the remaining indices valid, then discards each
     * child through SceneManager.
     */
    private void disposeChildScenes() {
        for (int i = childScenes.size() - 1; i >= 0; --i) {
            Scene scene = childScenes.remove(i);
            scene.discard();
        }
    }

    /**
     * Enforces the rule that only a loaded scene may be visible. The state is set and logged
     * before the check runs.
     */
    private void setVisible(boolean visible) {
        visibleState.set(visible);
        SceneManager.get().logTransition(this, visible ? "SHOW" : "HIDE");
        if (visible && !loaded) {
            throw new RuntimeException("Forbidden to show an unloaded scene");
        }
    }

    /**
     * Enforces the same rule from the other side: unloading throws while the scene is still
     * visible, so hide must come before unload.
     */
    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
        SceneManager.get().logTransition(this, loaded ? "LOAD" : "UNLOAD");
        if (isVisible() && !loaded) {
            throw new RuntimeException("Forbidden to unload a visible scene");
        }
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public boolean isModal() {
        return modal;
    }

    /**
     * tick increments frameCount before anything else, so this is true during the first tick after
     * load or unload. unload resets it to 0.
     */
    public final boolean isFirstFrame() {
        return frameCount == 1;
    }

    /**
     * Compares the current orientation with the one refreshScene last recorded.
     */
    public final boolean isOrientationChanged() {
        Orientation mode = SceneManager.get().isLandscape() ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        return screenMode != mode;
    }

    public void clearOverlayLayers() {
        if (overlayLayers != null) {
            overlayLayers.clear();
        }

    }

    /**
     * Detaches every root child, walking backwards so the indices stay valid as children leave.
     */
    public void resetLayers() {
        for (int i = root.size() - 1; i >= 0; --i) {
            Sprite2 layer = root.get(i);
            layer.removeFromParent();
        }

    }

    public void clearEffects() {
        effects.clear();
    }

    public void discard() {
        SceneManager.removeOptionalScene(this);
    }

    public void hideLayers() {
        int size = root.size();
        for (int i = 0; i < size; ++i) {
            Sprite2 layer = root.get(i);
            layer.hideLayers();
        }

    }

    /**
     * Runs with clearing set to true for the whole sequence. Layers are disposed before
     * resetLayers detaches them, and focus is cleared only after the layers are gone.
     */
    public void clearScene() {
        this.clearing = true;
        this.resetInput();
        this.disposeLayers();
        this.clearEffects();
        this.resetAnimatedValues();
        this.clearInputHandlers();
        this.clearOverlayLayers();
        this.resetLayers();
        this.focusManager.clear();
        this.clearing = false;
    }

    /**
     * Marks the whole tree for revalidation, then resizes and validates the root. Finally it
     * records the orientation, so isOrientationChanged reads false until the device rotates.
     */
    public final void refreshScene() {
        layoutAll();
        layout();
        screenMode = SceneManager.get().isLandscape() ? Orientation.LANDSCAPE : Orientation.PORTRAIT;

    }

    /**
     * setVisible throws here if the scene is not loaded. elapsedMillis restarts at 0 so it
     * measures the time since this show.
     */
    public void show() {
        resetInput();
        PointerManager.reset();
        setVisible(true);
        elapsedMillis = 0L;
        refreshScene();
        focusManager.refreshFocus();
    }

    /**
     * The listener is removed before UNLOAD listeners run, and setLoaded(false) throws if the
     * scene is still visible. Child scenes are discarded last, after this scene has detached
     * itself from its own parent.
     */
    public void unload() {
        if (this instanceof SceneListener) {
            SceneManager.get().removeListener((SceneListener) this);
        }
        this.setLoaded(false);
        this.fireLifecycle(SceneLifecycleListener.LoadState.UNLOAD);
        this.clearScene();
        this.frameCount = 0;
        if (unloadCallback != null) {
            unloadCallback.run();
        }

        this.screenMode = Orientation.NONE;
        if (parentScene != null) {
            parentScene.removeChildScene(this);
        }
        this.disposeChildScenes();
    }

    /**
     * Mirrors the screen size into animated properties; a 720 by 1280 screen gives halves of 360
     * and 640.
     */
    public final void updateDynamicSizes() {
        float dynamicWidth = SceneManager.getWidth();
        float dynamicHeight = SceneManager.getHeight();
        this.dynamicWidth.set(dynamicWidth);
        this.dynamicHeight.set(dynamicHeight);
        this.dynamicHalfWidth.set(dynamicWidth / 2);
        this.dynamicHalfHeight.set(dynamicHeight / 2);

    }

    public void logEvent(String eventId) {
        logEventWithValue(eventId, null, 0L);
    }

    public Sprite2 getFocusedSprite() {
        return focusManager.getFocused();
    }

    public void setConnectionState(String state) {
        connectionState = state;
    }

    public void addLifecycleListener(SceneLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * Only records the parent. The link takes effect when load adds this scene to the parent's
     * children.
     */
    public Scene setParentScene(Scene scene) {
        parentScene = scene;
        return this;
    }

    /**
     * Coordinates are truncated to int and packed into PointList, so fractions are dropped.
     */
    public void addDeferredUnderlay(Sprite2 layer, float x, float y) {
        if (deferredUnderlays == null) {
            deferredUnderlays = new ArrayList(64);
            deferredUnderlayPositions = new PointList(64);
        }

        deferredUnderlays.add(layer);
        deferredUnderlayPositions.add((int) x, (int) y);
    }

    /**
     * Sizes the root to the screen and validates it, then requests focus for getDefaultLayer. If
     * that request returns false, it falls back to refreshFocus.
     */
    public void layout() {
        if (!sizingInProgress) {
            sizingInProgress = true;
            root.setSize(SceneManager.getWidth(), SceneManager.getHeight());
            root.validateLayout();
            root.debugInspect();
            Sprite2 defaultLayer = getDefaultLayer();
            if (!focusManager.requestFocus(defaultLayer)) {
                focusManager.refreshFocus();
            }

            sizingInProgress = false;
        }
    }

    /**
     * A hidden scene still validates its layout before it draws.
     */
    public void draw(CanvasGraphics g) {
        if (!isVisible()) {
            checkLayout();
        }

        // Paint order, back to front: root tree, overlay layers in insertion order, global
        // overlay, active dialogs, tint, and top layer.
        root.draw(g, 0.0F, 0.0F);
        if (overlayLayers != null) {
            Iterator iterator = overlayLayers.iterator();

            while (iterator.hasNext()) {
                Sprite2 layer = (Sprite2) iterator.next();
                layer.draw(g, 0.0F, 0.0F);
            }
        }

        if (globalOverlay != null) {
            globalOverlay.draw(g, 0.0F, 0.0F);
        }

        List<MessageOverlay> snapshot = collectActiveDialogs();
        if (snapshot != null) {
            Iterator iterator = snapshot.iterator();

            while (iterator.hasNext()) {
                MessageOverlay dialog = (MessageOverlay) iterator.next();
                dialog.draw(g, 0.0F, 0.0F);
            }
        }

        // The tint is resized to the screen on every draw, so it stays full-screen after a size
        // change.
        ColorFillSprite tint = tintLayer;
        if (tint != null) {
            tint.setSize(SceneManager.getWidth(), SceneManager.getHeight());
            tintLayer.draw(g, 0.0F, 0.0F);
        }

        Sprite2 top = topLayer;
        if (top != null) {
            top.draw(g, 0.0F, 0.0F);
        }

        ++drawCount;
        // The debug passes draw with the clip widened to the whole screen, and the previous clip
        // is restored afterwards so later drawing is unaffected.
        if (SceneManager.debugEnabled) {
            float prevClipX = g.getClipLeft();
            float prevClipY = g.getClipBottom();
            float prevClipW = g.getClipWidth();
            float prevClipH = g.getClipHeight();
            g.setClip(0.0F, 0.0F, SceneManager.getWidth(), SceneManager.getHeight());
            this.drawDeferredLayers(g);
            this.drawDeferredUnderlays(g);
            this.drawDeferredOverlays(g);
            g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
        }

    }

    /**
     * Walks from this scene down through getPreviousScene until it returns null, updating sizes
     * and calling onUpdateLayout on each scene. Whether each scene is also refreshed depends on
     * this scene's relayoutOnLoop flag, not on each scene's own flag.
     */
    public final void updateHierarchy() {
        Scene scene = this;

        do {
            scene.updateDynamicSizes();
            scene.onUpdateLayout();
            if (relayoutOnLoop) {
                scene.refreshScene();
            }
            scene = scene.getPreviousScene();
        } while (scene != null);

    }

    /**
     * frameCount and elapsedMillis advance before the delta is scaled. As a result, elapsedMillis
     * counts unscaled time, and isFirstFrame is already true during the first tick's key check.
     */
    public final void tick(int deltaTime) {
        GameCanvas.orientationAngle = Gdx.input.getRotation();
        checkLayout();
        frameCount++;
        elapsedMillis += deltaTime;
        if (timeScale != 1.0F) {
            deltaTime = (int) (timeScale * deltaTime);
        }
        root.update(deltaTime);

        int i;
        // Effects are advanced in one pass and finished ones removed in a second pass. The --i
        // after each removal stops the element shifted into the removed slot from being skipped.
        for (i = 0; i < effects.size(); ++i) {
            TweenGroup effect = effects.get(i);
            effect.update(deltaTime);
        }

        for (i = 0; i < effects.size(); ++i) {
            TweenGroup effect = effects.get(i);
            if (effect.isFinished()) {
                effects.remove(i);
                --i;
            }
        }

        update(deltaTime);
        this.checkLayout();
        // Keys are handled only by the active, visible scene, and not on its first frame.
        // Returning early on that frame also skips the tint update.
        if (SceneManager.getActiveScene() == this && isVisible()) {
            if (this.isFirstFrame()) {
                return;
            }
            this.handleBackKey();
            this.handleKeyNavigation();
        }
        if (tintLayer != null) {
            tintLayer.update(deltaTime);
        }

    }

    /**
     * Assertion helpers that throw when a transition has left the scene in the wrong loaded or
     * visible state.
     */
    public final void checkHidden() {
        if (isVisible()) {
            throw new RuntimeException("visible must be false after calling hideScene()");
        }
    }

    /**
     * Draws entries in reverse order of addition at their stored positions, then empties both
     * lists so each batch is drawn once.
     */
    public void drawDeferredLayers(CanvasGraphics g) {
        if (deferredLayers != null) {
            for (int i = deferredLayers.size() - 1; i >= 0; --i) {
                Sprite2 layer = deferredLayers.get(i);
                layer.drawDebugBorder(g, deferredLayerPositions.getX(i), deferredLayerPositions.getY(i));
            }

            deferredLayers.clear();
            deferredLayerPositions.clear();
        }

    }

    /**
     * Stacks active dialogs upward from 80% of the screen height, starting with the newest.
     * Example: screen height 1000, an older dialog of height 100 and a newest of height 60. The
     * newest gets target 800, and y drops by half its height to 770. The older one gets 770,
     * anchorY TOP, and y drops by 100. A dialog whose yProp is already non-zero only moves when
     * the new target is smaller.
     */
    protected void updateDialogs(int deltaTime) {
        List<MessageOverlay> activeDialogs = collectActiveDialogs();
        if (activeDialogs != null) {
            float y = SceneManager.getHeight() * 0.8F;

            for (int i = activeDialogs.size() - 1; i >= 0; --i) {
                MessageOverlay dialog = activeDialogs.get(i);
                if (dialog.yProp.get() == 0.0F) {
                    dialog.yProp.set(y);
                } else {
                    dialog.yProp.set(Math.min(dialog.yProp.get(), y));
                }

                float spacing;
                if (i < activeDialogs.size() - 1) {
                    dialog.anchorY = Alignment.TOP;
                    spacing = dialog.height.get();
                } else {
                    spacing = dialog.height.get() / 2.0F;
                }
                y -= spacing;
                dialog.update(deltaTime);
            }
        }

    }

    public final void checkLoaded() {
        if (!loaded) {
            throw new RuntimeException("loaded must be true after calling load()");
        }
    }

    /**
     * Both addLayer and addLayerAt refuse to add while strictLayering is set.
     */
    public void addLayer(Sprite2 layer) {
        if (strictLayering) {
            throw new RuntimeException("use addToLayer() instead");
        }
        root.addChild(layer);
    }

    public final void checkVisible() {
        if (!isVisible()) {
            throw new RuntimeException("visible must be true after calling showScene()");
        }
    }

    /**
     * A layer that is already present is ignored, so each overlay is drawn once per frame.
     */
    public void addOverlayLayer(Sprite2 layer) {
        if (overlayLayers == null) {
            overlayLayers = new ArrayList();
        }

        if (!overlayLayers.contains(layer)) {
            overlayLayers.add(layer);
        }

    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public final void checkUnloaded() {
        if (loaded) {
            throw new RuntimeException("loaded must be false after calling unload()");
        }
    }

    /**
     * Builds a new single-entry map from key and value for each call.
     */
    public void logAnalyticsEvent(String eventId, String key, String value) {
        PlatformServices facade = AppContext.get().getPlatformFacade();
        facade.setLanguage(Sprite2.getTypeName(this));
        Map<String, String> parameters = new HashMap();
        parameters.put(key, value);
        facade.logAnalyticsEventWithParams(eventId, parameters);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isVisible() {
        return visibleState.get();
    }

    /**
     * Key states are reset only when a canvas exists; keys held through the pointer key manager
     * are released in every case.
     */
    public void resetInput() {
        GameCanvas canvas = SceneManager.getCanvas();
        if (canvas != null) {
            canvas.keyResetStates();
        }

        pointerKeyManager.releaseKeys();
    }

    public void disposeLayers() {
        root.dispose();
    }

    public Viewport getRootView() {
        Sprite2 layer = root;
        return layer.findFirstViewport();
    }

    /**
     * Runs in this order: timestamp, loaded flag, sizes, LOAD listeners, then listener
     * registration. LOAD listeners therefore already see isLoaded as true and the current dynamic
     * sizes.
     */
    public void load() {
        long start = System.currentTimeMillis();
        loadTime = start;
        setLoaded(true);
        updateDynamicSizes();
        fireLifecycle(SceneLifecycleListener.LoadState.LOAD);
        // Scenes that implement SceneListener are registered on load; unload removes them.
        if (this instanceof SceneListener) {
            SceneManager.get().addListener((SceneListener) this);
        }

        // Joining the parent's children lets the parent's unload discard this scene.
        if (parentScene != null) {
            parentScene.addChildScene(this);
        }

    }

    public String getConnectionState() {
        return connectionState;
    }

    public void onUpdateLayout() {
    }

    public InputHandler createDiscardHandler() {
        return new DiscardSceneHandler(this);
    }

    public CommandListener createDiscardOnCompleteListener() {
        return new DiscardOnCompleteListener(this);
    }

    public InputEventDispatcher getInputHandlers() {
        return inputHandlers;
    }

    public Sprite2 findLayer(Object tag) {
        return getRoot().findByTag(tag);
    }

    public Sprite2 getRoot() {
        return root;
    }

    public PointerKeyManager getPointerKeyManager() {
        return pointerKeyManager;
    }

    public Sprite2 findLayerAt(float x, float y) {
        return root.hitTest(x, y);
    }

    public void onScroll(float position) {
    }

    public void onZoom(float scale) {
    }

    /**
     * Asks SceneManager for the scene below this one; updateHierarchy uses it to walk down the
     * stack.
     */
    public Scene getPreviousScene() {
        return SceneManager.get().getSceneBelow(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(" has ");
        sb.append(root.size());
        sb.append(" layers:\n");
        int size = root.size();
        for (int i = 0; i < size; ++i) {
            sb.append("  Layer ");
            sb.append(i + 1);
            sb.append(") ");
            sb.append(root.get(i));
        }
        return sb.toString();
    }

    public int getSceneId() {
        return sceneId;
    }

    /**
     * Per-frame hook called from tick with the scaled delta. An override that skips super leaves
     * dialogs, the global overlay and topLayer unadvanced.
     */
    public void update(int deltaTime) {
        Sprite2 overlay = globalOverlay;
        if (overlay != null) {
            overlay.update(deltaTime);
        }
        updateDialogs(deltaTime);
        Sprite2 top = topLayer;
        if (top != null) {
            top.update(deltaTime);
        }
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Created lazily as a full-screen fill with alpha 0, so it stays invisible until a caller
     * raises the alpha. draw and tick only touch it once it exists.
     */
    public ColorFillSprite getTintLayer() {
        if (tintLayer == null) {
            tintLayer = new ColorFillSprite(0);
            tintLayer.setPolicies(SizeSource.FILL, SizeSource.FILL);
            tintLayer.alpha.set(0);
        }

        return tintLayer;
    }

    public void hide() {
        resetInput();
        PointerManager.reset();
        setVisible(false);
        hideLayers();
    }

    /**
     * Clears adjustments and schedules revalidation without validating; the actual pass happens
     * later in layout or checkLayout.
     */
    public final void layoutAll() {
        if (!layoutInProgress) {
            layoutInProgress = true;
            root.resetAdjustments();
            root.revalidateLater();
            layoutInProgress = false;
        }

    }

    /**
     * True if any key is held, or if any of pointers 0 to 4 is pressed, dragged or released.
     */
    public boolean isAnyInputPressed() {
        boolean pressed = PointerManager.isAnyKeyPressed();

        for (int i = 0; i < 5; ++i) {
            Pointer p = PointerManager.getPointer(i);
            pressed |= p.pressed || p.dragged || p.released;
        }

        return pressed;
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners during its callback without
     * breaking the loop.
     */
    private void fireLifecycle(SceneLifecycleListener.LoadState state) {
        Iterator iterator = (new ArrayList(lifecycleListeners)).iterator();

        while (iterator.hasNext()) {
            SceneLifecycleListener listener = (SceneLifecycleListener) iterator.next();
            listener.onStateChanged(state);
        }

    }

    /**
     * Reports the event with the current connectionState, which starts as OFFLINE until
     * setConnectionState changes it.
     */
    public void logEventWithValue(String eventId, String category, long value) {
        PlatformServices facade = AppContext.get().getPlatformFacade();
        facade.setLanguage(Sprite2.getTypeName(this));
        facade.trackEvent(connectionState, eventId, category, value);
    }

    public void removeInputHandler(InputEventListener listener) {
        if (inputHandlers != null) {
            inputHandlers.removeListener(listener);
        }

    }

    /**
     * Same pattern as drawDeferredLayers, but drawing outlines for the overlay batch.
     */
    public void drawDeferredOverlays(CanvasGraphics g) {
        if (deferredOverlays != null) {
            for (int i = deferredOverlays.size() - 1; i >= 0; --i) {
                Sprite2 layer = deferredOverlays.get(i);
                layer.drawDebugOutline(g, deferredOverlayPositions.getX(i), deferredOverlayPositions.getY(i));
            }

            deferredOverlays.clear();
            deferredOverlayPositions.clear();
        }

    }

    public void addInputHandler(InputEventListener listener) {
        if (inputHandlers == null) {
            inputHandlers = new InputEventDispatcher();
        }

        inputHandlers.addListener(listener);
    }

    /**
     * Same pattern as drawDeferredLayers, but drawing fills for the underlay batch.
     */
    public void drawDeferredUnderlays(CanvasGraphics g) {
        if (deferredUnderlays != null) {
            for (int i = deferredUnderlays.size() - 1; i >= 0; --i) {
                Sprite2 layer = deferredUnderlays.get(i);
                layer.drawDebugFill(g, deferredUnderlayPositions.getX(i), deferredUnderlayPositions.getY(i));
            }

            deferredUnderlays.clear();
            deferredUnderlayPositions.clear();
        }

    }

    public void addLayerAt(int index, Sprite2 layer) {
        if (strictLayering) {
            throw new RuntimeException("use addToLayer() instead");
        }
        root.addChildWithPriority(index, layer);
    }

    public void removeOverlayLayer(Sprite2 layer) {
        if (overlayLayers != null) {
            overlayLayers.remove(layer);
        }

    }

    /**
     * Before the new dialog is queued, every waiting non-priority dialog is dropped and each
     * priority dialog has its fade steps bumped. Only priority dialogs remain alongside the new
     * one.
     */
    public void showDialog(MessageOverlay dialog) {
        if (pendingPopups == null) {
            pendingPopups = new ConcurrentLinkedQueue();
        }

        Iterator iterator = pendingPopups.iterator();

        while (iterator.hasNext()) {
            MessageOverlay d = (MessageOverlay) iterator.next();
            if (!d.isPriority()) {
                pendingPopups.remove(d);
            } else {
                d.bumpFadeSteps();
            }
        }

        pendingPopups.add(dialog);
    }

    public void removeLayer(Sprite2 layer) {
        focusManager.requestFocus(layer);
    }

    public void addDeferredOverlay(Sprite2 layer, float x, float y) {
        if (deferredOverlays == null) {
            deferredOverlays = new ArrayList(64);
            deferredOverlayPositions = new PointList(64);
        }

        deferredOverlays.add(layer);
        deferredOverlayPositions.add((int) x, (int) y);
    }

    public void insertLayer(Sprite2 layer) {
        focusManager.removeFocus(layer);
    }

    public boolean triggerKey(Direction direction, boolean firstPress) {
        return focusManager.handleNavigation(direction, firstPress);
    }

    public void addDeferredLayer(Sprite2 layer, float x, float y) {
        if (deferredLayers == null) {
            deferredLayers = new ArrayList(64);
            deferredLayerPositions = new PointList(64);
        }

        deferredLayers.add(layer);
        deferredLayerPositions.add((int) x, (int) y);
    }

    public void setBackHandler(InputHandler handler) {
        backHandler = handler;
    }

    public boolean canSwitchScene() {
        return true;
    }

    public void onInterrupt() {
    }

    public void onResume() {
    }

    public boolean acceptsScene(Scene scene) {
        return false;
    }

    public Sprite2 getDefaultLayer() {
        return null;
    }

    /**
     * Message passed to SceneListener.onBroadcast. consumed is its only mutable field, and params
     * is always the immutable empty map.
     */
    public static class BroadcastEvent {

        public final EventType type;
        public final Object target;
        public final Map<String, Object> params;
        public boolean consumed;

        public BroadcastEvent(EventType type, Object target) {
            this.type = type;
            this.target = target;
            params = (Map<String, Object>) Collections.EMPTY_MAP;
        }

        @Override
        public String toString() {
            return "BroadcastEvent{" + "type=" + type + ", target=" + target + ", params=" + params + ", consumed=" + consumed + '}';
        }

        public static enum EventType {
            CHANGE_TAB, GOOGLE_REWARDED_VIDEO_NOT_AVAILABLE, FACEBOOK_REWARDED_VIDEO_NOT_AVAILABLE, GOOGLE_REWARDED_VIDEO_DOWNLOADED, FACEBOOK_REWARDED_VIDEO_DOWNLOADED;
        }
    }

    /**
     * Stores 2D points in an IntList with one packed int per point.
     */
    private static class PointList {

        private final IntList points;

        public PointList(int size) {
            points = new IntList(size);
        }

        public void add(int x, int y) {
            points.add(pack(x, y));
        }

        public void clear() {
            points.clear();
        }

        /**
         * Reverses pack. For x = 10 and y = 20, the packed value is 655380; shifting right by 16
         * gives 10, and masking with 32767 gives 20.
         */
        public int getX(int index) {
            return points.elementData[index] >> 16;
        }

        public int getY(int index) {
            return points.elementData[index] & 32767;
        }

        public int size() {
            return points.size();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Path has " + this.size() + " step(s)\n");

            for (int i = 0; i < this.size(); ++i) {
                sb.append("  ");
                sb.append(i + 1);
                sb.append(") ");
                sb.append(this.getX(i));
                sb.append(",");
                sb.append(this.getY(i));
                sb.append('\n');
            }

            return sb.toString();
        }

        // x goes into the high 16 bits, y into the low 15 bits
        private int pack(int x, int y) {
            return (x & 32767) << 16 | y & 32767;
        }
    }

    /**
     * A scene that implements this is added as a SceneManager listener on load() and removed on
     * unload().
     */
    public interface SceneListener {

        void onBroadcast(BroadcastEvent event);
    }
}
