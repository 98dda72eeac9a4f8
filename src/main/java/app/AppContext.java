/*
 * Holds the platform services and one process-wide instance. It lazily builds and caches the
 * canvas, audio player, file storage and resource locator on first request. The canvas is created
 * by reflection from the class given at construction, so that class needs a public constructor
 * taking this context. dispose drops the canvas and the cached managers, so the next getter call
 * builds fresh ones.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

import app.platform.AudioPlayer;
import app.platform.TextInputDialog;
import app.platform.FileStorage;
import app.platform.GdxAudioPlayer;
import app.platform.PersistentStorage;
import app.platform.PlatformServices;
import app.resource.ResourceLocator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AppContext implements Disposable {
	public          AppContext(final PlatformServices platformFacade, final Class canvasClass) {
		this.platformFacade = platformFacade;
		this.canvasClass = canvasClass;
	}									private final Class canvasClass;
	public static void setInstance(final AppContext instance) {
		// The previous context is disposed first so its canvas is released before the new one
		// takes over.
		if (AppContext.instance != null) AppContext.instance.dispose();
		AppContext.instance = instance;
	}							private static AppContext instance;
	public static AppContext get() {
		return instance;
	}
	public final boolean			openUrl(final String url) {
		return Gdx.net.openURI(url);
	}
	/** Disposes the canvas and drops the cached managers. */
	@Override
	public void					dispose() {
		if (canvas != null) {canvas.dispose();canvas = null;}
		// Nulling these makes the lazy getters below create new objects on their next call.
		audioManager = null;	inputManager = null;	storage = null;
	}

	/** Creates the canvas on first use through its constructor taking this context. */
	public final GameCanvas	getCanvas()					{
		if (canvas == null) {
			try {
				// Any reflection failure, such as a missing constructor, is rethrown as an
				// unchecked RuntimeException wrapping the cause.
				canvas = (GameCanvas)canvasClass
						.getConstructor(new Class[]{AppContext.class})
						.newInstance(new Object[]{this});
			} catch (Exception e) {throw new RuntimeException(e);}
		}
		return canvas;
	}			private GameCanvas canvas;
	public String		getDeviceId()				{
		return getPlatformFacade().getUniqueId();
	}
	public PlatformServices getPlatformFacade()	{
		return platformFacade;
	}			private final PlatformServices platformFacade;
	public byte[]	getResource(final String path)	{
		return Gdx.files.internal(path).readBytes();
	}
	public final TextInputDialog	getTextEditor()				{
		return getPlatformFacade().getTextEditor();
	}
	public int		getPlatformInt()			{return getPlatformFacade().getVersionCode();}
	public String		getPlatformString()			{return getPlatformFacade().getBaseUrl();}
	public final AudioPlayer  getAudioManager()		{
		if (audioManager == null) audioManager = new GdxAudioPlayer();
		return  audioManager;
	}			private GdxAudioPlayer audioManager;
	public final PersistentStorage getInputManager()	{
		if (inputManager == null) inputManager = new FileStorage(platformFacade);
		return  inputManager;
	}			private FileStorage inputManager;
	/**
	 * Returns the same FileStorage object as getInputManager, created on the first call to either.
	 */
	public final PersistentStorage getStorage()		{return getInputManager();}
	public ResourceLocator getStorageManager()	{
		if (storage == null) storage = new ResourceLocator();
		return storage;
	}			private ResourceLocator storage;
	public final boolean vibrate(int millis) {
		Gdx.input.vibrate(millis);
		// Always reports success, whatever the device does with the request.
		return true;
	}

	/** On the emulator, returns the name of a static final constant of the class that has the given value and name prefix. */
	public static String findConstantName(final Class CLASS, final int value, final String prefix) {
		// Off the emulator no lookup is done and the empty string is returned.
		if (!GameCanvas.isEmulator()) return "";
		final Field[] fields = CLASS.getDeclaredFields();
		final Class[] typeQueue = {int.class, short.class, char.class, byte.class, long.class};
		String match = null;
		// Types are tried in order and the search stops at the first type with a match, so an int
		// constant beats a long one with the same value and prefix.
		for (int typeId = 0; typeId < typeQueue.length && match == null; typeId++) {
			for (Field f : fields) {
				try {
					if (f.getType().equals(typeQueue[typeId])
					                   && (f.getModifiers() & (Modifier.STATIC|Modifier.FINAL)) == (Modifier.STATIC|Modifier.FINAL)
					                   && f.getLong(null) == value && f.getName().startsWith(prefix)) {
						match = f.getName();
						break;
					}
				} catch (Throwable e) {/*ignore*/}
			}
		}
		// With no match the number itself is returned, so value 7 gives "7".
		return match == null ? ""+value : match;
	}
}
