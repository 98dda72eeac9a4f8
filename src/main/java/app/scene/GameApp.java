/*
 * Runs a scene-based game on top of GameCanvas. System events go to the active scene, and each
 * logic tick is split into bounded update steps. Each step polls input and advances the
 * SceneManager, while painting is handed to the SceneManager's render. Subclasses supply the first
 * scene, which is installed when the START event arrives. After the update steps, any pending
 * deep-link callback is run, but only if the app was fully initialized before the tick began.
 */
package app.scene;

import app.AppContext;
import app.GameCanvas;
import app.CanvasGraphics;
import calnenix.audio.UiFactory;
import calnenix.account.LoginRequest2;
import calnenix.command.CommandListener;
import calnenix.scene.DeepLinkNavigator;

public abstract class GameApp extends GameCanvas {

    public final AppContext midlet;
    protected final SceneManager stage;
    /**
     * Upper bound on the milliseconds passed to one update step. The default value means a tick is
     * never split.
     */
    protected int maxMillisPerUpdate = Integer.MAX_VALUE;
    public boolean appFullyInitialized;

    protected GameApp(AppContext midlet) {
        super(midlet);
        this.midlet = midlet;
        this.stage = new SceneManager(this);
    }

    @Override
    public void onSystemEvent(SystemEvent type) {
        // While the app is exiting, nothing is sent to the scene, but the superclass still
        // receives the event and the screen is still marked modified. EXIT is never forwarded to a
        // scene. Events other than START are dropped when no scene is active.
        if (!isExitingApp()) {
            if (type == SystemEvent.START) {
                systemEventStart();
            } else if (type != SystemEvent.EXIT) {
                Scene scene = SceneManager.getActiveScene();
                if (scene != null) {
                    if (type == SystemEvent.RESUME) {
                        scene.resetInput();
                        PointerManager.reset();
                        scene.onResume();
                    } else if (type == SystemEvent.INTERRUPT) {
                        scene.resetInput();
                        PointerManager.reset();
                        scene.onInterrupt();
                    } else if (type == SystemEvent.SIZE_CHANGED) {
                        SceneManager.get().updateScreenSize();
                        scene.updateHierarchy();
                    }
                }
            }
        }

        super.onSystemEvent(type);
        GameCanvas.setScreenModified(true);
    }

    public abstract Scene createFirstScene();

    @Override
    public void paintGameView(CanvasGraphics g) {
        stage.render(g);
    }

    protected void systemEventStart() {
        // The stage is initialized before the first scene is created and set. A zero-length update
        // then runs at once, so that scene is processed before the first timed tick.
        stage.initialize();
        SceneManager.setFirstScene(createFirstScene());
        stage.update(0);
    }

    @Override
    public void tickGameLogic() {
        boolean initializedBefore = appFullyInitialized;
        int remainingMs = GameCanvas.msElapsed;
        // Splits the elapsed time into steps of at most maxMillisPerUpdate. With a limit of 20 and
        // 50 ms elapsed, the steps are 20, 20 and 10. The body runs once even when 0 ms elapsed,
        // giving a single zero-length step.
        do {
            int ms = Math.min(maxMillisPerUpdate, remainingMs);
            updateInputAndLogic(ms);
            remainingMs -= ms;
        } while (remainingMs > 0);

        // Pending deep-link callbacks are run only once full initialization was done before this
        // tick: the start's login (registerPlatform, queued by the tick that completes it) takes a
        // link pending then. A logged-out user is sent through login first.
        if (initializedBefore) {
            CommandListener pendingCallback = DeepLinkNavigator.takePendingCallback();
            if (pendingCallback != null) {
                if (UiFactory.getCanvas().isLoggedIn()) {
                    pendingCallback.onComplete(true);
                } else {
                    LoginRequest2.login(pendingCallback);
                }
            }
        }
    }

    public void updateInputAndLogic(int deltaMs) {
        Scene scene = SceneManager.getActiveScene();
        if (scene == null) {
            return;
        }
        // Pointer and key states are polled only for scenes that opt in through updatesInput.
        if (scene.updatesInput) {
            PointerManager.update();
            keyUpdateStates();
        }
        if (!isExitingApp()) {
            stage.update(deltaMs);
            // Dirty flags are cleared after each step, so a pointer change is reported to one step
            // only.
            PointerManager.clearDirtyFlags();
        }
    }
}
