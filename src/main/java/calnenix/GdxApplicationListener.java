/*
 * Connects libGDX lifecycle callbacks to the game canvas. create builds the AppContext, registers
 * it as the shared instance, makes the camera and applies an initial resize. The other callbacks
 * read appContext, so create has to run first. render passes the frame time to the canvas in
 * milliseconds and turns any throwable into a crash that carries the scene state. pause and resume
 * set the canvas's paused flag and send a matching system event.
 */
package calnenix;

import app.AppContext;
import app.GameCanvas;
import app.platform.PlatformServices;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

import app.scene.SceneManager;
import calnenix.scene.ingame.InGameScene;

public class GdxApplicationListener implements ApplicationListener {

	private AppContext appContext;
	private OrthographicCamera camera;
	private final PlatformServices platformFacade;

	public GdxApplicationListener(PlatformServices platformFacade) {
		this.platformFacade = platformFacade;
	}

	@Override
	public void create() {
		final float width = Gdx.graphics.getWidth();
		final float height = Gdx.graphics.getHeight();
		// Writes device diagnostics to stderr from system properties, along with the surface size
		// and the platform version code.
		System.err.println(GdxApplicationListener.class + " ### LIFECYCLE CREATE ### iso639:" + System.getProperty("tbs.games." + "iso639") +
				", OS:" + System.getProperty("tbs.games.os.version") +
				", wXh@dpi:" + width + "x" + height + "@" + platformFacade.getVersionCode() +
				", model:" + System.getProperty("tbs.games.device.model"));
		appContext = new AppContext(platformFacade, CalneNixCanvas.class);
		AppContext.setInstance(appContext);
		camera = new OrthographicCamera(width, height);
		// Calling resize directly sets up the projection and marks the screen modified before the
		// first frame.
		resize((int) width, (int) height);
	}

	@Override
	public void dispose() {
		System.err.println(GdxApplicationListener.class + " ### LIFECYCLE DISPOSE ###");
		appContext.getCanvas().exitApp();
	}

	/**
	 * Never returns normally. It builds a memo from the current scene's description, adds the
	 * in-game screen when that scene exists, prints the original trace and then throws a wrapper.
	 */
	public void handleCrash(Throwable e) {
		SceneManager sceneManager = SceneManager.get();
		String memo = "";
		if (sceneManager != null) {
			memo = sceneManager.describeState(sceneManager.getCurrentScene(), "");
			InGameScene inGameScene = (InGameScene) SceneManager.findScene(InGameScene.class);
			if (inGameScene != null) {
				memo += "\n" + inGameScene.getScreen();
			}
		}
		e.printStackTrace();
		final RuntimeException floraCrash = new RuntimeException(memo, e);
		// The wrapper's own stack trace is emptied, so the report shows only the memo and the
		// cause's original frames.
		floraCrash.setStackTrace(new StackTraceElement[0]);
		throw floraCrash;
	}

	@Override
	public void pause() {
		System.err.println(GdxApplicationListener.class + " ### LIFECYCLE PAUSE ###");
		GameCanvas canvas = appContext.getCanvas();
		canvas.paused = true;
		canvas.onSystemEvent(GameCanvas.SystemEvent.INTERRUPT);
	}

	@Override
	public void render() {
		try {
			// Delta seconds are converted to whole milliseconds; 0.0167 s becomes 16.
			this.appContext.getCanvas().render(camera, (int) (Gdx.graphics.getDeltaTime() * 1000));
		} catch (Throwable e) {
			handleCrash(e);
		}
	}

	@Override
	public void resize(int width, int height) {
		GameCanvas.setScreenModified(true);
		System.err.println(GdxApplicationListener.class + " ### LIFECYCLE RESIZE " + width + "x" + height + " ###");
		// Covers a resize that arrives while no camera exists yet.
		if (camera == null) {
			camera = new OrthographicCamera(width, height);
		}
		camera.setToOrtho(false, width, height);
		// setToOrtho with false keeps y pointing up. Centering the camera puts the origin at the
		// bottom left; for 800x480 the position is (400, 240).
		camera.position.set(width / 2.0F, height / 2.0F, 0.0F);
		camera.update();
	}

	@Override
	public void resume() {
		System.err.println(GdxApplicationListener.class + " ### LIFECYCLE RESUME ###");
		GameCanvas canvas = appContext.getCanvas();
		canvas.paused = false;
		canvas.onSystemEvent(GameCanvas.SystemEvent.RESUME);
	}
}
