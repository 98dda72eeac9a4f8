package app.scene;

import com.badlogic.gdx.assets.AssetManager;

import java.util.ArrayList;
import java.util.Stack;

import app.AppContext;
import app.CanvasGraphics;
import app.GameCanvas;
import app.ImageTexture;
import app.anim.FpsOverlay;
import app.anim.Gob;
import tbs.scene.layout.LayoutBase;
import tbs.scene.widget.Sprite2;

import calnenix.audio.UiFactory;
import calnenix.scene.games.CurrentGamesScene;

/**
 * Manages scene lifecycle and navigation.
 */
public class SceneManager {
	/** Current screen height in pixels. */
	public static float height;

	/** Singleton instance. */
	private static SceneManager instance;

	/** Enables debug logging and debug drawing. */
	public static boolean debugEnabled;

	/** Paused state flag. */
	private static boolean paused;

	/** When set, queued scene changes are applied immediately. */
	private static boolean flushing;

	/** Flag indicating a scene change is being processed. */
	private static boolean processingChange;

	/** Current screen width in pixels. */
	public static float width;

	/** Currently active scene. */
	private Scene currentScene;

	/** Stack of scenes for navigation. */
	private Stack<Scene> sceneStack = new Stack<>();

	/** History of scene names for debug logging. */
	private ArrayList<String> sceneHistory = new ArrayList<>(10);

	/** Temporary task queue for processing tasks. */
	private ArrayList<Runnable> taskQueue = new ArrayList<>();

	/** Tasks to run before scene updates. */
	private ArrayList<Runnable> preUpdateTasks = new ArrayList<>();

	/** Tasks to run after scene updates. */
	private ArrayList<Runnable> postUpdateTasks = new ArrayList<>();

	/** Tasks run every frame before the scene update. */
	private ArrayList<Runnable> updateTasks = new ArrayList<>();

	/** Pending scene changes to be processed. */
	private ArrayList<SceneChange> pendingChanges = new ArrayList<>();

	/** Registered scene lifecycle listeners. */
	private final ArrayList<Scene.SceneListener> listeners = new ArrayList<>(4);

	/** Reference to the game canvas. */
	private final GameApp canvas;

	/** Asset manager for loading resources. */
	public AssetManager assetManager;

	/** FPS overlay renderer for debug display. */
	private FpsOverlay renderer;

	/**
	 * Creates a new SceneManager.
	 *
	 * @param canvas the game canvas reference
	 */
	public SceneManager(GameApp canvas) {
		// Each new manager replaces the static instance, so the static helpers always act on the
		// most recently constructed one.
		instance = this;
		this.canvas = canvas;
		assetManager = new AssetManager();
		renderer = new FpsOverlay();
	}

	/**
	 * Returns the currently active scene, or null if none.
	 *
	 * @return the current scene
	 */
	public static Scene getActiveScene() {
		return instance == null ? null : instance.currentScene;
	}

	// Allocates a screen-sized image and its graphics, then fails with a NullPointerException.
	public static ImageTexture createRenderBuffer() {
		int w = (int) getWidth();
		int h = (int) getHeight();
		ImageTexture image = ImageTexture.create(w, h, true, 0);
		image.getGraphics();
		throw null;
	}

	/**
	 * Checks if there are pending scene changes to be processed.
	 *
	 * @return true if there are pending changes
	 */
	public static boolean hasPendingChanges() {
		// Requires an instance to be set; there is no null check here.
		return instance.pendingChanges.size() > 0;
	}

	/**
	 * Returns whether queued scene changes are applied immediately.
	 *
	 * @return true if changes are applied immediately
	 */
	public static boolean isFlushing() {
		return flushing;
	}

	/**
	 * Sets the singleton instance reference.
	 *
	 * @param stage the scene manager to set as instance
	 */
	public static void setInstance(SceneManager stage) {
		instance = stage;
		if (stage == null) {
			// Clearing the instance also clears the global overlay on Scene.
			Scene.setGlobalOverlay(null);
		}
	}

	public static String getSceneName(Scene scene) {
		return scene == null ? null : getSimpleName(scene.getClass());
	}

	public static String getSimpleClassName(String name) {
		if (name == null) {
			return null;
		} else {
			// 46 is the '.' character. "app.scene.SceneManager" gives "SceneManager"; a nested
			// class keeps its '$', as in "SceneManager$SceneChange".
			int beginIndex = name.lastIndexOf(46);
			return beginIndex != -1 ? name.substring(beginIndex + 1) : name;
		}
	}

	/**
	 * The scene is hidden before it is unloaded; each step runs only if the scene is in that
	 * state.
	 */
	static void tearDownScene(Scene scene) {
		hideScene(scene);
		unloadScene(scene);
	}

	static void hideScene(Scene scene) {
		if (scene.isVisible()) {
			scene.hide();
			scene.checkHidden();
		}

	}

	/**
	 * Matches by identity, checking the current scene first and then the stack from the top.
	 */
	public static boolean containsScene(Scene scene) {
		boolean found = false;
		if (scene == null) {
			return false;
		} else {
			Scene currentScene = instance.currentScene;
			if (currentScene != null && currentScene == scene) {
				found = true;
			}

			if (!found) {
				for (int i = instance.sceneStack.size() - 1; i >= 0; --i) {
					if (instance.sceneStack.get(i) == scene) {
						found = true;
						break;
					}

				}
			}

			return found;
		}
	}

	/**
	 * Tears down the current scene unless it is the given one, then pops the top of the stack.
	 *
	 * @param keep the scene that must not be torn down
	 * @return the popped scene, or null if the stack is empty
	 */
	private Scene popSceneBelow(Scene keep) {
		// The kept scene is normally the target of a TransitionScene, so it survives while the
		// transition itself is torn down.
		Scene current = this.currentScene;
		if (current != keep) {
			tearDownScene(current);
		}

		Scene below = null;
		if (!this.sceneStack.isEmpty()) {
			int last = this.sceneStack.size() - 1;
			below = this.sceneStack.get(last);
			this.sceneStack.remove(last);
		}

		return below;
	}

	/**
	 * Empties the stack, tearing down every scene except the given one.
	 *
	 * @param keep the scene that must not be torn down
	 */
	private void popAllScenesExcept(Scene keep) {
		// The kept scene is still removed from the stack, but it is neither hidden nor unloaded.
		while (!this.sceneStack.isEmpty()) {
			int last = this.sceneStack.size() - 1;
			Scene scene = this.sceneStack.get(last);
			if (scene != keep) {
				tearDownScene(scene);
			}

			this.sceneStack.remove(last);
		}
	}

	private void processNextChange() {
		// The flag makes enqueueChange only queue further changes while this one is applied. The
		// finally block clears it even if applying throws.
		SceneChange ssc = this.pendingChanges.remove(0);

		try {
			processingChange = true;
			this.applySceneChange(ssc);
		} finally {
			processingChange = false;
		}

	}

	/**
	 * Returns the singleton SceneManager instance.
	 *
	 * @return the scene manager
	 */
	public static SceneManager get() {return instance;}

	/**
	 * Returns the game canvas, or null if there is no instance.
	 *
	 * @return the game canvas
	 */
	public static GameApp getCanvas() {
		return instance != null ? instance.canvas : null;
	}

	public static float getHeight() {return height;}

	public static String getSimpleName(Class aClass) {
		return aClass == null ? null : getSimpleClassName(aClass.getName());
	}

	/**
	 * Returns the current screen width.
	 *
	 * @return width in pixels
	 */
	public static float getWidth() {return width;}

	static void loadScene(Scene scene) {
		if (!scene.isLoaded()) {
			// The scene is modal only while load() runs.
			scene.setModal(true);
			scene.load();
			scene.setModal(false);
			scene.checkLoaded();
		}

	}

	private boolean processPendingChanges() {
		boolean processed = false;

		// Changes queued while applying another are also drained here. Returns true if at least
		// one was applied.
		while (!this.pendingChanges.isEmpty()) {
			this.processNextChange();
			processed = true;
		}

		return processed;
	}

	public static void show(Scene scene) {
		pushScene(scene);
	}

	public static boolean isShowing(Class sceneClass) {
		return isSceneOpen(sceneClass);
	}

	/**
	 * Pushes a new scene onto the stack, making it current.
	 *
	 * @param scene the scene to push
	 */
	public static void pushScene(Scene scene) {
		if (scene == null) {
			throw new NullPointerException("createScene requires a non null scene");
		} else {
			// For a scene that cannot switch, an existing scene of the same class or a subclass is
			// queued for removal ahead of the push.
			if (!scene.canSwitchScene()) {
				Scene tmpStage = findScene(scene.getClass());
				if (tmpStage != null) {
					removeOptionalScene(tmpStage);
				}
			}

			enqueueChange(new SceneChange(1, scene));
		}
	}

	private void runUpdateTasks() {
		// Update tasks stay registered and run every frame, newest first. Changes they queue are
		// applied before the next task runs.
		for (int i = this.updateTasks.size() - 1; i >= 0; --i) {
			( this.updateTasks.get(i)).run();
			this.processPendingChanges();
		}

	}

	public static void removeOptionalScene(Scene scene) {
		if (scene != null) {
			enqueueChange(new SceneChange(7, scene));
		}

	}

	/**
	 * Replaces the current scene with a new scene.
	 *
	 * @param scene the replacement scene
	 */
	public static void replaceScene(Scene scene) {
		enqueueChange(new SceneChange(4, scene));
	}

	/**
	 * Sets the initial/root scene, clearing all existing scenes.
	 *
	 * @param scene the first scene to set
	 */
	public static void setFirstScene(Scene scene) {
		enqueueChange(new SceneChange(3, scene));
	}

	static void showScene(Scene scene) {
		loadScene(scene);
		if (!scene.isVisible()) {
			scene.show();
			scene.checkVisible();
		}

	}

	static void unloadScene(Scene scene) {
		if (scene.isLoaded()) {
			scene.unload();
			scene.checkUnloaded();
		}

	}

	public static void removePostUpdateTask(Runnable task) {
		get().postUpdateTasks.remove(task);
	}

	/**
	 * Sets the paused state flag.
	 *
	 * @param paused the new flag value
	 */
	public static void setPaused(boolean paused) {
		SceneManager.paused = paused;
	}

	/**
	 * Finds a scene of the specified class in the stack. Searches from top to bottom.
	 *
	 * @param sceneClass the class to search for
	 * @return the found scene, or null if not found
	 */
	public static Scene findScene(Class sceneClass) {
		if (instance == null) {
			return null;
		} else {
			Scene foundScene = null;
			Scene currentScene = instance.currentScene;
			// Uses isAssignableFrom, so subclasses match, unlike the exact class test in
			// isSceneOpen.
			if (currentScene != null && sceneClass.isAssignableFrom(currentScene.getClass())) {
				return SceneManager.instance.currentScene;
			} else {
				for (int i = SceneManager.instance.sceneStack.size() - 1; i >= 0; --i) {
					if (sceneClass.isAssignableFrom(( SceneManager.instance.sceneStack.get(i)).getClass())) {
						foundScene = SceneManager.instance.sceneStack.get(i);
						break;
					}
				}

				return foundScene;
			}
		}
	}

	public static boolean isPendingChangeTo(Class sceneClass) {
		boolean pending = false;

		// Only changes whose getScene() is non-null count, and only on an exact class. Pops and
		// removals never match.
		for (int i = instance.pendingChanges.size() - 1; i >= 0 && !pending; --i) {
			Class pClass = ( instance.pendingChanges.get(i)).getSceneClass();
			pending = pClass == sceneClass;
		}

		return pending;
	}

	public static boolean isSceneOrPendingChangeTo(Class sceneClass) {
		return isSceneOpen(sceneClass) || isPendingChangeTo(sceneClass);
	}

	public static boolean isSceneOpen(Class sceneClass) {
		boolean open = false;
		Scene currentScene = instance.currentScene;
		if (currentScene != null && currentScene.getClass() == sceneClass) {
			open = true;
		}

		if (!open) {
			for (int i = instance.sceneStack.size() - 1; i >= 0; --i) {
				if (( instance.sceneStack.get(i)).getClass() == sceneClass) {
					open = true;
					break;
				}
			}
		}

		return open;
	}

	/**
	 * Pops scenes from the stack until reaching a scene of the specified class.
	 *
	 * @param scoClass the scene class to stop at
	 */
	public static void popScenesUntil(Class scoClass) {
		enqueueChange(new SceneChange(6, scoClass));
	}

	/**
	 * Removes an optional scene of the specified class from the stack.
	 *
	 * @param sceneClass the class of scene to remove
	 */
	public static void removeOptionalSceneOfClass(Class sceneClass) {
		Scene scene = findScene(sceneClass);
		if (scene != null) {
			removeOptionalScene(scene);
		}

	}

	/**
	 * Ticks the topmost scene of the specified class by one.
	 *
	 * @param sceneType the class of scene to tick
	 */
	public static void sendSceneEvent(Class sceneType) {
		Scene scene = findScene(sceneType);
		if (scene != null) {
			scene.tick(1);
		}

	}

	/**
	 * Returns the currently active scene.
	 *
	 * @return the current scene, or null if none
	 */
	public final Scene getCurrentScene() {
		return this.currentScene;
	}

	/**
	 * Returns the number of scenes in the navigation stack.
	 *
	 * @return the stack depth
	 */
	public final int getSceneStackDepth() {
		return this.sceneStack.size();
	}

	/**
	 * Checks if the current screen orientation is landscape.
	 *
	 * @return true if width > height
	 */
	public boolean isLandscape() {
		return getWidth() > getHeight();
	}

	/**
	 * Checks if there are pending scene changes being processed.
	 *
	 * @return true if busy with scene changes
	 */
	public boolean isBusy() {
		return this.pendingChanges.size() > 0;
	}

	/**
	 * Updates the stored screen dimensions from the canvas.
	 */
	public void updateScreenSize() {
		width = this.canvas.getWidth();
		height = this.canvas.getHeight();
		LayoutBase.updateOrientation();
	}

	/**
	 * Removes a scene lifecycle listener.
	 *
	 * @param listener the listener to remove
	 */
	public void removeListener(Scene.SceneListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Returns the scene one level below the specified scene in the stack.
	 *
	 * @param scene the reference scene
	 * @return the scene at stack level - 1, or null if none
	 */
	public final Scene getSceneBelow(Scene scene) {
		// The current scene counts as one level above the top of the stack, so for it the result
		// is the top entry. A scene not in the stack gives index -1, so the result is null.
		int index = scene == this.currentScene ? this.sceneStack.size() : this.sceneStack.indexOf(scene);
		return this.getSceneAt(index - 1);
	}

	/**
	 * Resets pointer state, sets the clip bounds and reads the screen size.
	 */
	public void initialize() {
		PointerManager.reset();
		Gob.setClipEnabled(false);
		Gob.setBounds(0.0F, 0.0F, this.canvas.getWidth(), this.canvas.getHeight());
		this.updateScreenSize();
	}

	/**
	 * Checks if the current screen orientation is portrait.
	 *
	 * @return true if height > width
	 */
	public boolean isPortrait() {
		return getHeight() > getWidth();
	}

	/**
	 * Gets the scene at the specified stack index.
	 *
	 * @param index the stack index
	 * @return the scene at the index, or null if invalid
	 */
	public final Scene getSceneAt(int index) {
		return index >= 0 && index < this.sceneStack.size() ? ( this.sceneStack.get(index)) : null;
	}

	/**
	 * Updates the scene manager and current scene. Called once per frame by the game loop.
	 *
	 * @param deltaTime time elapsed since last frame in milliseconds
	 */
	public void update(int deltaTime) {
		// Order per frame: apply queued changes, run one-shot pre-update tasks, then persistent
		// update tasks. The scene is then ticked again while ticking keeps producing changes, so a
		// newly current scene is ticked in the same frame.
		this.processPendingChanges();
		this.runTasks(this.preUpdateTasks);
		this.runUpdateTasks();

		do {
			if (this.canvas.isExitingApp()) {
				return;
			}

			if (this.currentScene != null) {
				updateScene(this.currentScene, deltaTime);
			}
		} while (this.processPendingChanges());

		this.runTasks(this.postUpdateTasks);

		this.assetManager.update(deltaTime);
		this.renderer.update();

		// Platform messages are polled only while the current-games scene is on top. Each one is
		// shown by a pre-update task on the next frame.
		if (this.getCurrentScene() instanceof CurrentGamesScene) {
			String text = AppContext.get().getPlatformFacade().pollDownloadQueue();
			if (text != null) {
				addPreUpdateTask(new ShowMessageTask(this, text));
			}
		}

	}

	/**
	 * When the change's scene is a TransitionScene, its target scene is exempt from teardown
	 * during the pops below.
	 */
	private void applySceneChange(SceneChange ssc) {
		Scene secondary = null;
		Scene transitionScene = ssc.scene;
		if (transitionScene instanceof TransitionScene) {
			secondary = ((TransitionScene) transitionScene).toScene;
		}

		switch (ssc.type) {
		case 1:
			// A pushed-over scene is hidden but stays loaded on the stack.
			if (this.currentScene != null) {
				hideScene(this.currentScene);
				this.sceneStack.add(this.currentScene);
			}

			this.currentScene = ssc.scene;
			break;
		case 3:
			// Setting the scene that is already current does nothing.
			if (this.currentScene != ssc.scene) {
				if (this.currentScene != null) {
					tearDownScene(this.currentScene);
				}

				popAllScenesExcept(secondary);
				this.currentScene = ssc.scene;
			}
			break;
		case 4:
			if (this.currentScene != null) {
				tearDownScene(this.currentScene);
			}
			this.currentScene = ssc.scene;
			break;
		case 5:
		case 6:
			// Pops until the current scene's class equals sceneClass exactly. A null class pops
			// until the stack runs out. Type 5 then pushes the scene it found and puts the new
			// scene on top.
			if ((ssc.sceneClass == null || ssc.sceneClass != this.currentScene.getClass())
					&& (ssc.scene == null || ssc.scene != this.currentScene)) {
				do {
					this.currentScene = popSceneBelow(secondary);
					// On an emulator only, running out of scenes prints where the change was
					// requested.
					if (this.currentScene == null && GameCanvas.isEmulator()) {
						ssc.callerTrace.printStackTrace();
						System.err.println("Stage unable to pop:" + ssc.sceneClass);
					}
				} while (this.currentScene != null && this.currentScene.getClass() != ssc.sceneClass);

				if (ssc.type == 5) {
					this.sceneStack.add(this.currentScene);
					this.currentScene = ssc.scene;
				}
			} else if (ssc.type == 5) {
				hideScene(this.currentScene);
				this.sceneStack.add(this.currentScene);
				this.currentScene = ssc.scene;
			} else if (ssc.type == 6) {
				// Type 6 with the target already current returns before the show and history
				// steps.
				return;
			}
			break;
		case 7:
			// A scene that is not current is torn down and removed from wherever it sits in the
			// stack. The current scene is unchanged, so the method returns early.
			if (this.currentScene != ssc.scene) {
				for (int i = 0; i < this.sceneStack.size(); ++i) {
					if (( this.sceneStack.get(i)) == ssc.scene) {
						tearDownScene(ssc.scene);
						this.sceneStack.remove(i);
						break;
					}
				}

				return;
			}

			this.currentScene = popSceneBelow(secondary);
			break;
		case 2:
		default:
			break;
		}

		if (this.currentScene == null) {
			// Stays silent while more changes are queued, because one of them may set a scene.
			if (GameCanvas.isEmulator() && this.pendingChanges.size() == 0) {
				ssc.callerTrace.printStackTrace();
				System.err.println("Stage.currentScene is null");
			}
		} else {
			showScene(this.currentScene);
			this.logTransition(this.currentScene, "UPDATE/DRAW");
			this.currentScene.resetInput();
			if (debugEnabled) {
				this.currentScene.getPointerKeyManager().dump();
			}
		}

		// A pushed scene slides beneath the top scenes it accepts, stopping at the first one it
		// does not accept. Example: stack [A,B,C] and pushed D, where D accepts C and B but not A.
		// Then bestIdx is 1, the stack becomes [A,D,B], and C is current again.
		if (ssc.type == 1 && this.currentScene != null) {
			int bestIdx = -1;

			for (int i = this.sceneStack.size() - 1; i >= 0; --i) {
				Scene scene = this.sceneStack.get(i);
				if (!this.currentScene.acceptsScene(scene)) {
					break;
				}

				bestIdx = i;
			}

			if (bestIdx != -1) {
				Scene current = this.sceneStack.pop();
				this.sceneStack.add(bestIdx, this.currentScene);
				hideScene(this.currentScene);
				this.currentScene = current;
				showScene(this.currentScene);
			}
		}

		if (this.currentScene != null) {
			StringBuilder sb = new StringBuilder(Sprite2.getTypeName(this.currentScene));
			this.appendSceneName(this.currentScene, sb);
			this.sceneHistory.add(0, sb.toString());
			// The history is newest first and capped at 16 entries.
			if (this.sceneHistory.size() > 16) {
				this.sceneHistory.remove(this.sceneHistory.size() - 1);
			}
		}

	}

	public static void addPostUpdateTask(Runnable task) {
		ArrayList<Runnable> postUpdateTasks = get().postUpdateTasks;
		// Duplicates are ignored, as judged by equals.
		if (!postUpdateTasks.contains(task)) {
			postUpdateTasks.add(task);
		}

	}

	public static void broadcastEvent(Scene.BroadcastEvent.EventType eventID) {
		broadcastEvent(eventID, null);
	}

	private void runTasks(ArrayList<Runnable> tasks) {
		// The list is copied and cleared first, so tasks added while running go to the next call.
		// Tasks not reached when the loop stops are not put back.
		this.taskQueue.clear();
		this.taskQueue.addAll(tasks);
		tasks.clear();

		while (!this.taskQueue.isEmpty() && !this.isBusy()) {
			( this.taskQueue.remove(0)).run();
			this.processPendingChanges();
		}

	}

	public static void broadcastEvent(Scene.BroadcastEvent.EventType eventID, Object context) {
		broadcastEvent(eventID, context, null);
	}

	public static void addUpdateTask(Runnable task) {
		ArrayList<Runnable> updateTasks = get().updateTasks;
		if (!updateTasks.contains(task)) {
			updateTasks.add(task);
		}

	}

	public static void broadcastEvent(Scene.BroadcastEvent.EventType eventID, Object context, Class<? extends Scene> snsType) {
		ArrayList<Scene.SceneListener> listeners = get().listeners;
		Scene.BroadcastEvent e = new Scene.BroadcastEvent(eventID, context);

		for (Scene.SceneListener listener : listeners) {
			// With a type given, only listeners whose class is snsType or one of its supertypes
			// receive the event.
			if (snsType != null && !listener.getClass().isAssignableFrom(snsType)) {
				continue;
			}

			listener.onBroadcast(e);
		}
	}

	public static void addPreUpdateTask(Runnable task) {
		ArrayList<Runnable> preUpdateTasks = get().preUpdateTasks;
		if (!preUpdateTasks.contains(task)) {
			preUpdateTasks.add(task);
		}

	}

	public void addListener(Scene.SceneListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}

	}

	/**
	 * A change applies at once only when flushing and not already inside a change. Otherwise it
	 * waits for the next update().
	 */
	private static void enqueueChange(SceneChange sc) {
		instance.pendingChanges.add(sc);
		if (!processingChange && isFlushing()) {
			instance.processPendingChanges();
		}

	}

	public static void updateScene(Scene scene, int deltaTime) {
		// The scene is shown, and loaded if needed, before its first tick.
		showScene(scene);
		scene.tick(deltaTime);
	}

	public final void logTransition(Scene scene, String prefix) {
		if (debugEnabled) {
			System.out.println(this.describeState(scene, prefix));
		}
	}

	private void appendSceneName(Scene scene, StringBuilder buffer) {
		if (scene != null) {
			buffer.append("(");
			scene.appendDescription(buffer);
			buffer.append(")");
		}

	}

	/**
	 * Renders the current scene.
	 *
	 * @param g the graphics context for rendering
	 */
	public void render(CanvasGraphics g) {
		Scene scene = this.currentScene;
		if (scene != null) {
			scene.draw(g);
			// The scene's drawing is flushed before the debug and FPS overlays are drawn.
			g.flush();

			if (debugEnabled) {
				this.currentScene.getPointerKeyManager().render(g);
			}

			if (UiFactory.getCanvas().settings.showFps) {
				this.renderer.render();
			}
		}

	}

	/**
	 * Example output: "##### Scene ##### depth:1, current:B(...), B.UPDATE/DRAW(...), stack:[0=A],
	 * tick:..., history:[...]".
	 */
	public String describeState(Scene scene, String formula) {
		String stack;
		if (!this.sceneStack.isEmpty()) {
			StringBuilder stackBuffer = new StringBuilder("[");

			for (int i = 0; i < this.sceneStack.size(); ++i) {
				Class<?> sceneClass = (this.sceneStack.get(i)).getClass();
				stackBuffer.append(i == 0 ? "" : ", ").append(i).append('=').append(getSimpleName(sceneClass));
			}

			stack = stackBuffer.append(']').toString();
		} else {
			stack = "[]";
		}

		StringBuilder buffer = new StringBuilder();
		buffer.append("##### Scene #####").append(" depth:").append(this.sceneStack.size()).append(", current:").append(
				getSceneName(this.currentScene));
		this.appendSceneName(this.currentScene, buffer);
		buffer.append(", ").append(getSceneName(scene)).append(".").append(formula);
		this.appendSceneName(scene, buffer);
		return buffer.append(", stack:").append(stack).append(", tick:").append(GameCanvas.get().frameIndex).append(", history:").append(this.sceneHistory).toString();
	}

	/**
	 * One queued navigation request. Types: 1 push, 2 pop, 3 set first, 4 replace, 5 set on top, 6
	 * pop until, 7 remove optional.
	 */
	static class SceneChange {
		/** Exception capturing the caller's stack trace. */
		final Exception callerTrace = new Exception("Scene change caller");

		/** The type of scene change operation. */
		final int type;

		/** The scene involved in this change. */
		final Scene scene;

		/** Target scene class for class-based changes. */
		final Class sceneClass;

		SceneChange(int sceneType, Scene scene) {
			this(sceneType, scene, null);
		}

		private String getName() {
			String name = "UNKNOWN";
			switch (this.type) {
			case 1:
				name = "PUSH_SCENE";
				break;
			case 2:
				name = "POP_SCENE";
				break;
			case 3:
				name = "SET_FIRST_SCENE";
				break;
			case 4:
				name = "REPLACE_SCENE";
				break;
			case 5:
				name = "SET_SCENE_ON_TOP";
				break;
			case 6:
				name = "POP_SCENE_UNTIL";
				break;
			case 7:
				name = "REMOVE_OPTIONAL_SCENE";
				break;
			default:
				break;
			}

			return name;
		}

		public Class getSceneClass() {
			Scene scene = this.getScene();
			return scene != null ? scene.getClass() : null;
		}

		/**
		 * Type 7 carries a scene but reports none here, so removals are invisible to
		 * isPendingChangeTo.
		 */
		public Scene getScene() {
			Scene scene = null;
			switch (this.type) {
			case 1:
			case 3:
			case 4:
			case 5:
				scene = this.scene;
				break;
			default:
				break;
			}

			return scene;
		}

		@Override
		public String toString() {
			return "SceneChange{type=" + this.type + ", name:" + this.getName() + ", scene=" + (this.scene != null ?
					"instanceOf:" + Sprite2.getTypeName(this.scene) : null) + ", sceneClass=" + this.sceneClass + '}';
		}

		SceneChange(int sceneType, Class scoClass) {
			this(sceneType, null, scoClass);
		}

		private SceneChange(int sceneType, Scene scene, Class scoClass) {
			this.type = sceneType;
			this.scene = scene;
			this.sceneClass = scoClass;
		}
	}
}
