/*
 * Runs one frame of the app per render call. It fits the virtual size to the camera viewport, runs
 * queued HTTP and user callbacks, and ticks the subclass's game logic. It repaints into an
 * offscreen buffer only when something marked the screen modified, then draws that buffer to the
 * screen. InputHandler callbacks put key events in deferred lists and pointer events in a queue;
 * keyUpdateStates turns the deferred lists into per-frame key states. Static flags shared across
 * the app decide when a repaint happens, and exitApp tears everything down once and posts the
 * final exit.
 */
package app;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.utils.Disposable;

import app.collections.IntList;
import app.input.PointerEventQueue;
import app.platform.AudioPlayer;
import app.platform.TextInputDialog;
import app.platform.GameHost;
import app.platform.HttpTask;
import app.platform.ScreenFitter;
import app.resource.ResourceCache;
import app.resource.ResourceLoader;

import app.scene.PointerManager;

import app.anim.Size;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Properties;

public abstract class GameCanvas implements GameHost, Disposable {

	/**
	 * Gate for setScreenModified; render turns it off while painting and back on afterwards.
	 */
	private static volatile boolean screenModificationTracked;
	/**
	 * The last three values of screenModified, newest first. Any true entry forces a draw, so one
	 * change is painted on the frame it happens and on the three frames after it.
	 */
	private static final boolean[] screenModifiedHistory;
	/**
	 * Set by setScreenRefreshForced and turned into screenModified only after a paint finishes.
	 */
	private static volatile boolean screenModifiedDelayed;
	/**
	 * Milliseconds passed to the latest render call, or 0 on the frame after a START, INTERRUPT or
	 * RESUME event.
	 */
	public static int msElapsed;
	public static int orientationAngle;
	public static boolean iOS6And7bug_invertInputAxis;
	public static boolean DEBUG_KEYS;
	public static boolean displayFocusRequired;
	/**
	 * Set true by modification requests and by pointer presses; cleared when render paints.
	 */
	private static volatile boolean screenModified;
	public final String appVersion;
	public final String buildTime;
	public final AppContext midlet;
    private final InputMultiplexer multiplexer;
    private final InputAdapter touchAndKeyListener;
	private final AudioPlayer audioManager;
	private final HttpTransactionQueue httpManager;
	private final OffscreenBuffer bufferRenderer;
	private final CanvasGraphics graphics;
	private final Size virtualSize;
	private final Size screenSize;
	public final PointerEventQueue pointerInputBuffer;
	private final IntList keysTyped;
	private final IntList keysPressed;
	private final IntList keysReleased;
	/**
	 * Keys pressed or released since the last keyUpdateStates, written by keyProcessEvent under
	 * keyMonitor and folded into the per-frame lists there.
	 */
	private final IntList keysPressedDeferred;
	private final IntList keysReleasedDeferred;
	/**
	 * Guards the deferred lists written by keyProcessEvent and the per-frame lists rebuilt by
	 * keyUpdateStates and keyResetStates.
	 */
	private final Object keyMonitor;
	private final ArrayList<Runnable> userCallbacks;
	public PainterDelegate delegatePainterGameView;
	/**
	 * Multiplies physical screen coordinates into virtual buffer coordinates; taken from
	 * ScreenFitter whenever the viewport or virtual size changes.
	 */
	float physicalToLogicalScaleFactor;
	public int frameIndex;
	public boolean paused;
	public boolean vibrationSupported;

	private boolean disposed;
	private boolean exitingApp;
	private boolean keyIsAnyTyped;
	/**
	 * Makes the next render report msElapsed as 0.
	 */
	private boolean resetMsElapsed;
	/**
	 * Time of the last paintGameView call; a gap of over 500 ms forces a draw.
	 */
	private long screenLastUpdateTime;
	private boolean startCompleted;
	private boolean started;
	private boolean vibrationEnabled;

	static {
		GameCanvas.screenModificationTracked = true;
		screenModifiedHistory = new boolean[3];
		GameCanvas.DEBUG_KEYS = false;
	}

	/**
	 * Routes all input through a multiplexer that holds only the InputHandler, and catches the
	 * back and menu keys. It then reads the build and version values from build.properties; any
	 * failure while reading makes construction throw a RuntimeException.
	 */
	public GameCanvas(AppContext midlet) {
		this.vibrationEnabled = true;
		this.virtualSize = new Size();
		this.screenSize = new Size();
		this.graphics = new CanvasGraphics();
		this.physicalToLogicalScaleFactor = 1.0f;
		this.keysTyped = new IntList();
		this.keysPressed = new IntList();
		this.keysReleased = new IntList();
		this.keysPressedDeferred = new IntList();
		this.keysReleasedDeferred = new IntList();
		this.keyMonitor = new Object();
		this.userCallbacks = new ArrayList();
		this.midlet = midlet;
		this.audioManager = midlet.getAudioManager();
		this.httpManager = new HttpTransactionQueue();
		this.pointerInputBuffer = new PointerEventQueue();
		(this.bufferRenderer = new OffscreenBuffer(Pixmap.Format.RGB565)).setEnabled(false);
		ResourceCache.clear();
		this.touchAndKeyListener = this.createTouchListeners();
		this.multiplexer = new InputMultiplexer();
		this.multiplexer.addProcessor(this.touchAndKeyListener);
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		Gdx.input.setInputProcessor(this.multiplexer);
		try {
			final Properties buildProps = new Properties();
			buildProps.load(new ByteArrayInputStream(ResourceLoader.getBytes("build.properties")));
			this.buildTime = buildProps.getProperty("build");
			this.appVersion = buildProps.getProperty("version");
		}
		catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public static boolean areScreenModificationTracked() {
		return GameCanvas.screenModificationTracked;
	}

	private void callCompletedHttpTransactionUserCallbacks() {
		this.httpManager.callCompletedHttpTransactionUserCallbacks();
	}

	/**
	 * Runs and removes queued callbacks in the order they were added, skipping nulls. The lock is
	 * held throughout, so other threads adding callbacks wait until the queue is drained, while a
	 * callback queued by a running callback on this thread runs in the same pass.
	 */
	private void callUserCallbacks() {
		synchronized (this.userCallbacks) {
			while (!this.userCallbacks.isEmpty()) {
				final Runnable r = this.userCallbacks.remove(0);
				if (r != null) {
					r.run();
				}
			}
		}
	}

	private InputAdapter createTouchListeners() {
		return new InputHandler(this);
	}

	public static GameCanvas get() {
		return AppContext.get().getCanvas();
	}

	public static boolean isAndroid() {
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}

	public static boolean isEmulator() {
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}

	public static boolean isIOS() {
		return Gdx.app.getType() == Application.ApplicationType.iOS;
	}

	/**
	 * True if any of the last three frames had screenModified set.
	 */
	private boolean isScreenHistoryModified() {
		final boolean[] screenModifiedHistory = GameCanvas.screenModifiedHistory;
		for (int length = screenModifiedHistory.length, i = 0; i < length; ++i) {
			if (screenModifiedHistory[i]) {
				return true;
			}
		}
		return false;
	}

	public static void setScreenModificationTracked(final boolean screenModificationTracked) {
		GameCanvas.screenModificationTracked = screenModificationTracked;
	}

	/**
	 * Only ever sets the flag to true, and only while tracking is on; passing false never clears
	 * it.
	 */
	public static void setScreenModified(final boolean screenModified) {
		if (GameCanvas.screenModificationTracked && screenModified) {
			GameCanvas.screenModified = screenModified;
		}
	}

	/**
	 * The delayed flag is re-applied after the next paint completes. This also covers calls made
	 * while painting, when the direct request is ignored.
	 */
	public static void setScreenRefreshForced() {
		setScreenModified(true);
		GameCanvas.screenModifiedDelayed = true;
	}

	public static void setTimeBasedShaderUsed() {
		setScreenRefreshForced();
	}

	/**
	 * Recomputes the virtual size from the camera viewport on each frame, but changes state only
	 * when the virtual or screen size differs from the stored one. It then copies both sizes,
	 * refreshes the scale factor and buffer viewport, and logs the fitter. SIZE_CHANGED fires
	 * except on the first frame, where frameIndex is still 0 because render increments it
	 * afterwards.
	 */
	private void updateBufferFromScreenCamera(final OrthographicCamera camera) {
		final Size screenSize = new Size((int) camera.viewportWidth, (int) camera.viewportHeight);
		final int platform = this.midlet.getPlatformInt();
		final ScreenFitter fitter = new ScreenFitter(screenSize, platform, "");
		final Size virtualSize = fitter.getVirtualSize();
		if (!this.virtualSize.sameSizeAs(virtualSize) || !this.screenSize.sameSizeAs(screenSize)) {
			this.virtualSize.copyFrom(virtualSize);
			this.screenSize.copyFrom(screenSize);
			this.physicalToLogicalScaleFactor = fitter.getScreenToBufferRatio();
			this.bufferRenderer.setViewport(this.virtualSize.width, this.virtualSize.height);
			System.err.println(fitter);
			if (this.frameIndex != 0) {
				this.onSystemEvent(SystemEvent.SIZE_CHANGED);
			}
		}
	}

	/**
	 * Shifts the history one slot towards the end, dropping the oldest value, and stores the
	 * current flag at index 0; for example [T,F,F] becomes [F,T,F].
	 */
	private void updateScreenHistory() {
		System.arraycopy(GameCanvas.screenModifiedHistory, 0, GameCanvas.screenModifiedHistory, 1, GameCanvas.screenModifiedHistory.length - 1);
		GameCanvas.screenModifiedHistory[0] = GameCanvas.screenModified;
	}

	public void addCompletedHttpTransaction(final HttpTask task) {
		this.httpManager.addCompletedHttpTransaction(task);
	}

	public void addUserCallback(final Runnable r) {
		synchronized (this.userCallbacks) {
			this.userCallbacks.add(r);
		}
	}

	/**
	 * Puts the gesture detector ahead of the touch and key handler so it sees each event first;
	 * InputMultiplexer passes an event on only when the earlier processor returns false.
	 */
	public void addZoomListener(final GestureDetector gestureDetector) {
		this.multiplexer.clear();
		this.multiplexer.addProcessor(gestureDetector);
		this.multiplexer.addProcessor(this.touchAndKeyListener);
		Gdx.input.setInputProcessor(this.multiplexer);
	}

	@Override
	public void dispose() {
		// Guarded so that repeated calls release the buffer, graphics and audio only once.
		if (!this.disposed) {
			this.disposed = true;
			this.bufferRenderer.dispose();
			this.graphics.dispose();
			this.audioManager.dispose();
		}
	}

	/**
	 * Runs at most once. Subclasses get the EXIT event while resources still exist; then resources
	 * are released, the shared instance and resource cache are cleared, and the actual exit is
	 * posted to run later on the app's thread.
	 */
	public final void exitApp() {
		if (!this.exitingApp) {
			this.exitingApp = true;
			this.onSystemEvent(SystemEvent.EXIT);
			this.dispose();
			AppContext.setInstance(null);
			ResourceCache.clear();
			Gdx.app.postRunnable(new ExitTask(this));
		}
	}

	/**
	 * Float division of the virtual height by the width: 800 by 480 gives about 1.667, and a zero
	 * width yields infinity or NaN rather than an exception.
	 */
	public float getAspectRatioVertical() {
		return this.getHeight() / this.getWidth();
	}

	public CanvasGraphics getGraphics() {
		return this.graphics;
	}

	public float getHeight() {
		return this.virtualSize.height;
	}

	public Size getPhysicalScreenSize() {
		return this.screenSize;
	}

	public float getPhysicalToLogicalScaleFactor() {
		return this.physicalToLogicalScaleFactor;
	}

	public TextInputDialog getTextEditor() {
		return AppContext.get().getTextEditor();
	}

	public float getWidth() {
		return this.virtualSize.width;
	}

	public final boolean isExitingApp() {
		return this.exitingApp;
	}

	public boolean isStartCompleted() {
		return this.startCompleted;
	}

	public boolean keyIsAnyTyped() {
		return this.keyIsAnyTyped;
	}

	public boolean keyIsPressed(final int keyCode) {
		return this.keysPressed.contains(keyCode);
	}

	public boolean keyIsReleased(final int keyCode) {
		return this.keysReleased.contains(keyCode);
	}

	public boolean keyIsTyped(final int keyCode) {
		return this.keysTyped.contains(keyCode);
	}

	public void keyPressed(final int key) {
		this.keyProcessEvent(key, true);
	}

	/**
	 * Key 0 means unmapped and is ignored. A key already in its list is not added twice, so
	 * repeats before the next update count once.
	 */
	void keyProcessEvent(final int key, final boolean pressed) {
		if (key == 0) {
			return;
		}
		synchronized (this.keyMonitor) {
			final IntList handledKeys = pressed ? this.keysPressedDeferred : this.keysReleasedDeferred;
			if (!handledKeys.contains(key)) {
				handledKeys.add(key);
			}
		}
	}

	public void keyReleased(final int key) {
		this.keyProcessEvent(key, false);
	}

	/**
	 * Also clears pointer input, so nothing pressed before an interruption survives it.
	 */
	public void keyResetStates() {
		synchronized (this.keyMonitor) {
			this.keysTyped.clear();
			this.keysReleased.clear();
			this.keysPressed.clear();
			this.keysPressedDeferred.clear();
			this.keysReleasedDeferred.clear();
			this.keyIsAnyTyped = false;
		}
		this.pointerInputBuffer.reset();
	}

	/**
	 * Typed keys are those newly pressed since the last update that were not already held. Keys
	 * released in the previous update leave the pressed list only now, so a released key stays
	 * pressed for the frame in which it is reported released. Trace for key K: a deferred press
	 * gives typed {K} and pressed {K}; a later release gives released {K} with pressed still {K};
	 * the next update drops K from pressed and clears released.
	 */
	public void keyUpdateStates() {
		// Update key states.
		synchronized (this.keyMonitor) {
			this.keysTyped.clear();
			this.keysTyped.addAll(this.keysPressedDeferred);
			this.keysTyped.removeAll(this.keysPressed);
			this.keyIsAnyTyped = this.keysTyped.size() > 0;
			this.keysPressed.removeAll(this.keysReleased);
			this.keysPressed.addAllUnique(this.keysPressedDeferred);
			this.keysReleased.clear();
			this.keysReleased.addAll(this.keysReleasedDeferred);
			this.keysReleasedDeferred.clear();
			this.keysPressedDeferred.clear();
			if (GameCanvas.DEBUG_KEYS) {
				System.err.println("Keys typed:" + this.keysTyped + ", pressed:" + this.keysPressed + ", released:" + this.keysReleased);
			}
		}
	}

	/**
	 * START, INTERRUPT and RESUME each force a repaint, zero the next msElapsed, drop key and
	 * pointer state and free the offscreen buffer. Only START marks startup as complete, and the
	 * other events do nothing here.
	 */
	public void onSystemEvent(final SystemEvent systemEvent) {
		if (systemEvent == SystemEvent.START || systemEvent == SystemEvent.INTERRUPT || systemEvent == SystemEvent.RESUME) {
			setScreenModified(true);
			this.resetMsElapsed = true;
			this.keyResetStates();
			this.bufferRenderer.free();
			if (systemEvent == SystemEvent.START) {
				this.startCompleted = true;
			}
		}
	}

	/**
	 * Rebuilds the multiplexer with only the touch and key handler, removing any gesture detector.
	 */
	public void removeZoomListener(final GestureDetector gestureDetector) {
		this.multiplexer.clear();
		this.multiplexer.addProcessor(this.touchAndKeyListener);
		Gdx.input.setInputProcessor(this.multiplexer);
	}

	/**
	 * Frame order: elapsed time, size update, one-time START, callbacks, logic, then a conditional
	 * paint into the offscreen buffer and an unconditional draw of that buffer to the screen.
	 */
	public void render(final OrthographicCamera camera, final int elapsedTimeMillis) {
		if (this.exitingApp) {
			return;
		}
		// The first frame uses the given time; START then sets resetMsElapsed, so the second frame
		// reports 0.
		GameCanvas.msElapsed = (this.resetMsElapsed ? 0 : elapsedTimeMillis);
		this.resetMsElapsed = false;
		this.updateBufferFromScreenCamera(camera);
		// Vibration support is probed once, on the first frame, before START is delivered.
		if (!this.started) {
			this.started = true;
			this.vibrationSupported = Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator);
			this.onSystemEvent(SystemEvent.START);
		}
		++this.frameIndex;
		this.callCompletedHttpTransactionUserCallbacks();
		this.callUserCallbacks();
		// With an empty virtual size no logic runs and nothing is drawn, although the callbacks
		// have already run.
		if (this.virtualSize.isEmpty()) {
			this.audioManager.onPause();
			return;
		}
		// Logic and painting are both skipped while the platform facade reports interactive.
		if (!this.midlet.getPlatformFacade().isInteractive()) {
			this.tickGameLogic();
		}
		// tickGameLogic may have called exitApp, which disposed the buffer and graphics, so
		// drawing must stop here.
		if (this.exitingApp) {
			return;
		}
		// Draw if the current flag is set while the text editor is hidden, or if any of the last
		// three frames was modified, even with the editor shown.
		boolean draw = (GameCanvas.screenModified && !AppContext.get().getTextEditor().isVisible()) || this.isScreenHistoryModified();
		if (!AppContext.get().getTextEditor().isVisible()) {
			// A pressed pointer is ORed in after draw was decided; if this frame does not paint,
			// the flag carries over and makes the next frame draw.
			GameCanvas.screenModified |= PointerManager.isAnyPointerPressed();
		}
		// Forces a full paint when more than 500 ms have passed since the last one, even if
		// nothing was modified.
		if (System.currentTimeMillis() - this.screenLastUpdateTime > 500L) {
			draw = true;
		}
		// On desktop the buffer pass runs on every frame, but without draw only the delegate
		// painter is called, with gameViewPainted false.
		if ((draw || isEmulator()) && !this.midlet.getPlatformFacade().isInteractive()) {
			this.updateScreenHistory();
			GameCanvas.screenModified = false;
			// With tracking off, setScreenModified calls made by the painters are ignored.
			GameCanvas.screenModificationTracked = false;
			this.bufferRenderer.begin(camera);
			Gdx.gl20.glViewport(0, 0, (int) this.screenSize.width, (int) this.screenSize.height);
			this.graphics.start(camera, this.physicalToLogicalScaleFactor);
			if (draw) {
				this.paintGameView(this.graphics);
				this.screenLastUpdateTime = System.currentTimeMillis();
			}
			if (this.delegatePainterGameView != null) {
				this.delegatePainterGameView.paint(this.graphics, draw);
			}
			this.graphics.stop();
			this.bufferRenderer.stop();
			GameCanvas.screenModificationTracked = true;
			// A forced refresh is applied only now that tracking is back on, so the next frame
			// draws again.
			if (GameCanvas.screenModifiedDelayed) {
				GameCanvas.screenModifiedDelayed = false;
				setScreenModified(true);
			}
		}
		// The buffer is drawn to the screen on every frame, whether or not it was repainted above.
		this.bufferRenderer.render(this.graphics, camera);
		Gdx.gl20.glFlush();
		this.audioManager.onPause();
	}

	public void setOrientation(final Orientation orientation) {
		AppContext.get().getPlatformFacade().setOrientation(orientation);
	}

	/**
	 * Does nothing unless a vibrator was reported on the first frame and vibration is enabled; any
	 * error from the platform call is swallowed.
	 */
	public final void vibrationActivate(final int milliseconds) {
		if (this.vibrationSupported && this.vibrationIsEnabled()) {
			try {
				this.midlet.vibrate(milliseconds);
			}
			catch (Throwable t) {}
		}
	}

	public final boolean vibrationIsEnabled() {
		return this.vibrationEnabled;
	}

	public final void vibrationSetEnabled(final boolean enabled) {
		if (this.vibrationIsEnabled() != enabled) {
			this.vibrationEnabled = enabled;
		}
	}

	/**
	 * Called from render only on frames where draw is true, between graphics start and stop.
	 */
	public abstract void paintGameView(final CanvasGraphics graphics);

	/**
	 * Called once per frame from render when the virtual size is non-empty and the platform is not
	 * interactive; it may call exitApp.
	 */
	public abstract void tickGameLogic();

	public enum Orientation {
		UNSPECIFIED, 
		ROTATE_NONE, 
		ROTATE_90;
	}

	public enum SystemEvent {
		NONE, 
		START, 
		INTERRUPT, 
		RESUME, 
		EXIT, 
		SIZE_CHANGED;
	}
}
