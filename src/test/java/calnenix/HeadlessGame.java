package calnenix;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

import app.anim.Point;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.command.ServerCommand;
import calnenix.desktop.DesktopPlatform;
import calnenix.scene.InitialLoadingScene;
import config.BuildConfig;
import tbs.scene.widget.Sprite2;

/**
 * Test harness: runs the program's own desktop start (GdxApplicationListener with the
 * DesktopPlatform, as DesktopLauncher does) on libGDX's headless backend, with no window. The
 * screen is 540x960 like the desktop window, input goes to the processor the game sets (see tap)
 * and GL calls do nothing (every handle is 1, every status "done"), so the game loads, lays out
 * and "draws" its scenes for real, only no pixel is made.
 * The local files (saved records, player files) go to a temporary folder, not the working
 * directory.
 *
 * One game runs per JVM. Everything that touches the game runs on its loop thread: use run, call
 * and waitUntil. A crash on the loop thread fails the waiting test with its cause, and the next
 * start() starts the game anew.
 */
public final class HeadlessGame {

    /** GL_ACTIVE_UNIFORMS, GL_ACTIVE_ATTRIBUTES: no shader has any. GL_MAX_TEXTURE_SIZE. */
    private static final int ACTIVE_UNIFORMS = 0x8B86, ACTIVE_ATTRIBUTES = 0x8B89, MAX_TEXTURE_SIZE = 0x0D33;
    private static final long TIMEOUT_MS = 60000;
    private static HeadlessGame instance;

    private final AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
    private final Path dataDir;
    private HeadlessApplication application;

    private HeadlessGame() throws IOException {
        dataDir = java.nio.file.Files.createTempDirectory("calnenix-test");
    }

    /** Starts the game once and waits until it has left the loading scene. */
    public static synchronized HeadlessGame start() throws Exception {
        if (instance != null && instance.crash.get() != null) {
            // A test before crashed the game: the next one gets a new start, not the dead one.
            instance.application.exit();
            ServerCommand.resetAll();
            instance = null;
        }
        if (instance == null) {
            HeadlessGame game = new HeadlessGame();
            game.launch();
            instance = game;
        }
        instance.waitUntil(() -> SceneManager.getActiveScene() != null
                && !(SceneManager.getActiveScene() instanceof InitialLoadingScene));
        return instance;
    }

    private void launch() {
        BuildConfig.isDesktop = true;
        System.setProperty("tbs.games.iso639", "EN");
        System.setProperty("tbs.games.os.version", "1.0");
        System.setProperty("tbs.games.device.model", "headless");
        final GdxApplicationListener game = new GdxApplicationListener(new DesktopPlatform(new BuildConfig()));
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        application = new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                Gdx.graphics = screen(Gdx.graphics);
                Gdx.files = localFilesIn(Gdx.files, dataDir.toFile());
                Gdx.input = new MockInput() {
                    private InputProcessor processor;

                    @Override
                    public void setInputProcessor(InputProcessor processor) {
                        this.processor = processor;
                    }

                    @Override
                    public InputProcessor getInputProcessor() {
                        return processor;
                    }
                };
                Gdx.gl = Gdx.gl20 = noGl();
                guard(game::create);
            }

            @Override
            public void render() {
                guard(game::render);
            }

            @Override
            public void resize(int width, int height) {
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void dispose() {
            }
        }, config);
    }

    private void guard(Runnable step) {
        if (crash.get() != null) {
            return;
        }
        try {
            step.run();
        } catch (Throwable t) {
            t.printStackTrace();
            crash.set(t);
        }
    }

    public CalneNixCanvas canvas() throws Exception {
        return call(() -> (CalneNixCanvas) app.AppContext.get().getCanvas());
    }

    public Scene activeScene() throws Exception {
        return call(SceneManager::getActiveScene);
    }

    /** Runs the task on the game loop, between two frames, and waits for it. */
    public void run(Runnable task) throws Exception {
        call(() -> {
            task.run();
            return null;
        });
    }

    public <T> T call(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result.set(task.call());
            } catch (Throwable t) {
                failure.set(t);
            }
            done.countDown();
        });
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            checkAlive(end);
        }
        if (failure.get() instanceof Exception) {
            throw (Exception) failure.get();
        } else if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    /** Taps the middle of the sprite as a finger would: pressed for one frame, then released. */
    public void tap(Sprite2 target) throws Exception {
        int[] at = call(() -> {
            Point corner = target.getAbsoluteBounds();
            float scale = app.AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor();
            return new int[] {Math.round((corner.x + target.width.get() / 2) / scale),
                    Math.round((corner.y + target.height.get() / 2) / scale)};
        });
        run(() -> Gdx.input.getInputProcessor().touchDown(at[0], at[1], 0, Input.Buttons.LEFT));
        run(() -> Gdx.input.getInputProcessor().touchUp(at[0], at[1], 0, Input.Buttons.LEFT));
        run(() -> {
        });
    }

    /** Checks the condition once a frame, on the game loop, until it holds. */
    public void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!call(condition)) {
            checkAlive(end);
            Thread.sleep(20);
        }
    }

    private void checkAlive(long end) {
        if (crash.get() != null) {
            throw new AssertionError("the game crashed", crash.get());
        }
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out; the active scene is " + SceneManager.getActiveScene());
        }
    }

    /** The headless graphics with the desktop window's size; frame times stay the backend's. */
    private static Graphics screen(final Graphics frames) {
        return new MockGraphics() {
            @Override
            public int getWidth() {
                return 540;
            }

            @Override
            public int getHeight() {
                return 960;
            }

            @Override
            public int getBackBufferWidth() {
                return 540;
            }

            @Override
            public int getBackBufferHeight() {
                return 960;
            }

            @Override
            public float getPpiX() {
                return 96;
            }

            @Override
            public float getPpiY() {
                return 96;
            }

            @Override
            public float getDeltaTime() {
                return frames.getDeltaTime();
            }

            @Override
            public long getFrameId() {
                return frames.getFrameId();
            }
        };
    }

    /** The backend's files, but local ones live in the given folder. */
    private static Files localFilesIn(final Files files, final File folder) {
        return new Files() {
            @Override
            public FileHandle getFileHandle(String path, FileType type) {
                return type == FileType.Local ? local(path) : files.getFileHandle(path, type);
            }

            @Override
            public FileHandle classpath(String path) {
                return files.classpath(path);
            }

            @Override
            public FileHandle internal(String path) {
                return files.internal(path);
            }

            @Override
            public FileHandle external(String path) {
                return files.external(path);
            }

            @Override
            public FileHandle absolute(String path) {
                return files.absolute(path);
            }

            @Override
            public FileHandle local(String path) {
                return files.absolute(new File(folder, path).getPath());
            }

            @Override
            public String getExternalStoragePath() {
                return files.getExternalStoragePath();
            }

            @Override
            public boolean isExternalStorageAvailable() {
                return files.isExternalStorageAvailable();
            }

            @Override
            public String getLocalStoragePath() {
                return folder.getPath() + File.separator;
            }

            @Override
            public boolean isLocalStorageAvailable() {
                return true;
            }
        };
    }

    private static GL20 noGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class, GL30.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("glGet") && args != null && args[args.length - 1] instanceof IntBuffer) {
                        IntBuffer out = (IntBuffer) args[args.length - 1];
                        int what = args.length >= 2 && args[args.length - 2] instanceof Integer ? (Integer) args[args.length - 2] : 0;
                        out.put(out.position(), what == ACTIVE_UNIFORMS || what == ACTIVE_ATTRIBUTES ? 0
                                : what == MAX_TEXTURE_SIZE ? 4096 : 1);
                        return null;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 1;
                    } else if (type == boolean.class) {
                        return true;
                    } else if (type == float.class) {
                        return 0f;
                    } else if (type == String.class) {
                        return "";
                    }
                    return null;
                });
    }
}
