package android.uniwar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.AppContext;
import app.anim.Point;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import calnenix.account.LoginRequest2;
import calnenix.game.session.Race;
import calnenix.net.command.LeaderboardCommand;
import calnenix.scene.leaderboard.LeaderboardType;
import tbs.scene.widget.Sprite2;

/**
 * Starts the game's Android activity under Robolectric and runs its libGDX application as the
 * device's GL thread would: the surface appears once (the listener's create and resize), then
 * frames are drawn. Robolectric has no GL, so the device's GL is a stand-in that accepts every
 * call, compiles every shader and hands out names; nothing is drawn.
 * Needs {@link ShadowAndroidGraphics}.
 */
public class AndroidGameFixture {
    /** The device's screen, as tall as the desktop window. */
    private static final int WIDTH = 540;
    private static final int HEIGHT = 960;

    public final ActivityController<UniWarActivity> controller;
    public final UniWarActivity activity;
    private final AndroidGraphics graphics;

    public AndroidGameFixture(ActivityController<UniWarActivity> controller) {
        // The device plays any sound file: a second long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        this.controller = controller;
        this.activity = controller.setup().get();
        this.graphics = (AndroidGraphics) Gdx.graphics;
    }

    public AndroidGameFixture() {
        this(Robolectric.buildActivity(UniWarActivity.class));
    }

    /** The surface is created: the game's listener is created and sized. */
    public AndroidGameFixture surfaceCreated() {
        graphics.setGL20(deviceGL());
        graphics.onSurfaceChanged((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null), WIDTH, HEIGHT);
        return this;
    }

    /** One frame on the GL thread, then the main thread's queue; frames come at 60 a second. */
    public void frame() {
        graphics.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Draws frames until the condition holds; false if it never did within the frames given. */
    public boolean framesUntil(int maxFrames, BooleanSupplier condition) {
        for (int i = 0; i < maxFrames; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frame();
        }
        return condition.getAsBoolean();
    }

    /** Draws frames until a scene of the given class is the active one; null if none came. */
    public <T extends Scene> T framesUntilScene(int maxFrames, Class<T> type) {
        framesUntil(maxFrames, () -> type.isInstance(SceneManager.getActiveScene()));
        return type.isInstance(SceneManager.getActiveScene()) ? type.cast(SceneManager.getActiveScene()) : null;
    }

    /** The first sprite of the given class in the active scene. */
    public static <T> T findSprite(Class<T> type) {
        return type.cast(find(type::isInstance));
    }

    /** A tap on the button of the active scene whose action is of the named class. */
    public void tap(String actionClassName) {
        Sprite2 button = find(sprite -> sprite instanceof ButtonSprite && ((ButtonSprite) sprite).getActionListener() != null
                && ((ButtonSprite) sprite).getActionListener().getClass().getSimpleName().equals(actionClassName));
        if (button == null) {
            throw new AssertionError("No button for " + actionClassName + " in " + SceneManager.getActiveScene().getClass());
        }
        ((ButtonSprite) button).schedulePress();
    }

    /** A finger's tap on the middle of the sprite: pressed for one frame, then released. */
    public void tap(Sprite2 target) {
        Point corner = target.getAbsoluteBounds();
        float scale = AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor();
        int x = Math.round((corner.x + target.width.get() / 2) / scale);
        int y = Math.round((corner.y + target.height.get() / 2) / scale);
        Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT);
        frame();
        Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT);
        frame();
    }

    /** Logs in with the typed name and the password "secret"; waits for the answer, added to done. */
    public void logIn(String name, boolean returnToGames, List<Boolean> done) {
        int before = done.size();
        LoginRequest2.Config login = new LoginRequest2.Config();
        login.username = name;
        login.password = "secret";
        login.returnToGames = returnToGames;
        login.addListener(done::add);
        LoginRequest2.loginWithNewCredentials(login);
        assertTrue(framesUntil(300, () -> done.size() > before));
    }

    /** As the quick game asks for a random opponent; waits for the answer, added to done. */
    public void askForRandomOpponent(List<Boolean> done) {
        int before = done.size();
        LeaderboardCommand ask = new LeaderboardCommand(LeaderboardType.SOLO, 0, Race.Invalid.ordinal());
        ask.addListener(done::add);
        ask.execute();
        assertTrue(framesUntil(300, () -> done.size() > before));
    }

    /** The active scene's sprites, searched breadth first. */
    private static Sprite2 find(Predicate<Sprite2> wanted) {
        ArrayDeque<Sprite2> queue = new ArrayDeque<>();
        queue.add(SceneManager.getActiveScene().getRoot());
        while (!queue.isEmpty()) {
            Sprite2 sprite = queue.poll();
            if (wanted.test(sprite)) {
                return sprite;
            }
            queue.addAll(sprite.sprites);
        }
        return null;
    }

    /**
     * The device runs the screen the game started for a result (a sign-in screen) and hands its
     * result back to the game's activity. False if no screen was started.
     */
    public boolean runStartedScreen(int maxFrames) {
        ShadowActivity shadow = shadowOf(activity);
        framesUntil(maxFrames, () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity screen = Robolectric.buildActivity(type, started.intent).create().get();
        shadow.receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return true;
    }

    private static GL20 deviceGL() {
        int[] names = {1};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            } else if (name.equals("glGetIntegerv") && (int) args[0] == GL20.GL_MAX_TEXTURE_SIZE) {
                ((IntBuffer) args[1]).put(0, 4096);
            } else if (name.equals("glCheckFramebufferStatus")) {
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            } else if (name.startsWith("glCreate") || name.startsWith("glGen")) {
                return type == int.class ? names[0]++ : null;
            }
            if (type == String.class) {
                return "";
            }
            if (type == int.class) {
                return 0;
            }
            if (type == boolean.class) {
                return false;
            }
            return null;
        });
    }
}
