/*
 * Memoizes loaded resources in one static Hashtable shared by all resource types and keyed by
 * resource id. Each getter returns the cached object or loads it through ResourceLoader and stores
 * it. Glyph renderers use a "wrapped:" key prefix so they don't collide with the raw GobSet under
 * the same id. clear disposes each cached Disposable and empties the map.
 */
package app.resource;

import com.badlogic.gdx.utils.Disposable;

import app.ImageTexture;

import app.anim.Animation;
import app.anim.GlyphRenderer;
import app.anim.GobSet;

import java.util.Hashtable;
import java.util.Map;

public class ResourceCache {
	private static Hashtable<String, Object> cache = new Hashtable<String, Object>();

	public static Animation getDefinition(String resourceId) {
		// The cast throws ClassCastException if the same id was cached earlier as another type.
		Animation instance = (Animation) get(resourceId);
		if (instance == null) {
			instance = ResourceLoader.loadDefinition(resourceId);
			// The loader must not return null, because Hashtable.put rejects null values.
			put(resourceId, instance);
		}
		return instance;
	}

	public static GlyphRenderer getWrappedDefinition(String resourceId) {
		String wrappedKey = "wrapped:" + resourceId;
		GlyphRenderer instance = (GlyphRenderer) get(wrappedKey);
		if (instance == null) {
			// Wraps the cached raw GobSet, so the renderer and getRawDefinition share one
			// instance.
			instance = GlyphRenderer.create(getRawDefinition(resourceId));
			put(wrappedKey, instance);
		}
		return instance;
	}

	public static GlyphRenderer loadFont(String resourceId) {
		return getWrappedDefinition(resourceId);
	}

	public static GobSet getLinkedDefinition(String resourceId) {
		GobSet gobSet = getRawDefinition(resourceId);
		String animationPath = gobSet.getAnimId();
		// An empty anim id means there is nothing to link. Otherwise the cached GobSet and
		// Animation are cross-linked again on every call.
		if (!animationPath.equals("")) {
			Animation linkedAnimSet = getDefinition(animationPath);
			gobSet.setAnimSet(linkedAnimSet);
			linkedAnimSet.setGobSet(gobSet);
		}
		return gobSet;
	}

	public static GobSet getRawDefinition(String resourceId) {
		GobSet instance = (GobSet) get(resourceId);
		if (instance == null) {
			instance = ResourceLoader.createDefinition(resourceId);
			put(resourceId, instance);
		}
		return instance;
	}

	public static void clear() {
		for (Map.Entry<String, Object> e : cache.entrySet()) {
			Object value = e.getValue();
			if (value instanceof Disposable) {
				((Disposable) value).dispose();
			}
		}
		cache.clear();
	}

	public static Object get(String resourceId) {
		return cache.get(resourceId);
	}

	public static ImageTexture getImage(String resourceId) {
		ImageTexture image = (ImageTexture) get(resourceId);
		if (image == null) {
			image = ResourceLoader.getImage(resourceId);
			put(resourceId, image);
		}
		return image;
	}

	private static void put(String key, Object instance) {
		cache.put(key, instance);
	}

}
