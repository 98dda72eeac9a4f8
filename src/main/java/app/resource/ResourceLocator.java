/*
 * Default mapping from resource ids to sibling file paths, raw bytes taken from the application
 * context, and new image textures.
 */
package app.resource;

import app.AppContext;
import app.ImageTexture;

public class ResourceLocator {
	public String getAnimPath(String resourceId) {
		// Replaces the extension, so "ui/hero.gob" becomes "ui/hero.anim". An id with no dot gives
		// just "anim", because lastIndexOf returns -1.
		return resourceId.substring(0, resourceId.lastIndexOf('.') + 1) + "anim";
	}
	public String getPngPath(String resourceId) {
		return resourceId.substring(0, resourceId.lastIndexOf('.') + 1) + "png";
	}
	public byte[] getBytes(String resourceId) {
		return AppContext.get().getResource(resourceId);
	}
	public ImageTexture getImage(String resourceId) {
		return new ImageTexture(resourceId);
	}


}
