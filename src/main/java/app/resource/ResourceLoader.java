/*
 * Builds resources fresh on each call, without caching; ResourceCache relies on it for first
 * loads. Byte, path and image lookups go through the ResourceLocator taken from the application
 * context.
 */
package app.resource;

import app.AppContext;
import app.ImageTexture;

import app.anim.Animation;
import app.anim.GlyphRenderer;
import app.anim.GobSet;

import bytes.codec.StringTable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResourceLoader {

	public static ResourceLocator getLocator() {
		// Looked up on each call, so whichever locator the context holds at that moment is used.
		return AppContext.get().getStorageManager();
	}

	public static Animation loadDefinition(String resourceId) {
		return Animation.load(resourceId);
	}

	public static GlyphRenderer loadWrappedDefinition(String resourceId) {
		return GlyphRenderer.create(createDefinition(resourceId));
	}

	/**
	 * Unlike ResourceCache.getLinkedDefinition, this does not check for an empty anim id and
	 * always loads and links an animation.
	 */
	public static GobSet loadLinkedDefinition(String resourceId) {
		GobSet gobSet = createDefinition(resourceId);
		String animationPath = gobSet.getAnimId();
		Animation linkedAnimSet = loadDefinition(animationPath);
		gobSet.setAnimSet(linkedAnimSet);
		linkedAnimSet.setGobSet(gobSet);
		return gobSet;
	}

	public static GobSet createDefinition(String resourceId) {
		GobSet instance = new GobSet();
		// The image is loaded only after load, so loadImage can use the definition just read.
		instance.load(resourceId);
		instance.image = instance.loadImage();
		return instance;
	}

	public static String getAnimPath(String resourceId) {
		return getLocator().getAnimPath(resourceId);
	}

	public static String getPngPath(String resourceId) {
		return getLocator().getPngPath(resourceId);
	}

	public static DataInputStream openDataStream(String resourceId) {
		// Reads the whole resource into memory and wraps it in a stream.
		return new DataInputStream(new ByteArrayInputStream(getBytes(resourceId)));
	}

	public static StringTable loadPixmap(String resourceId) {
		// Builds a StringTable from the resource's raw bytes.
		return new StringTable(getBytes(resourceId));
	}

	public static byte[] getBytes(String resourceId) {
		return getLocator().getBytes(resourceId);
	}

	public static ImageTexture getImage(String resourceId) {
		return getLocator().getImage(resourceId);
	}
}
