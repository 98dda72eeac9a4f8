/*
 * Wraps a libGDX Texture built from an internal path, a file handle, an existing texture or a
 * blank pixmap. It exposes the texture's size, GL handle and pixel data. dispose frees the texture
 * and any pixmap built here, but not a texture recorded through setSource.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Disposable;

import app.util.text.StringUtils;

public class ImageTexture implements Disposable {

	public ImageTexture(Texture texture1) {
		name = "fromTexture";
		texture = texture1;
	}

	@Deprecated
	public static ImageTexture create(int width, int height, boolean rgba, int index) {
		// The RGBA flag only picks between the 32-bit RGBA and 24-bit RGB formats.
		return new ImageTexture(width, height, rgba ? Pixmap.Format.RGBA8888 : Pixmap.Format.RGB888);
	}



	/** Frees any resources. After that this object isn't usable any more. */
	@Override
	public void dispose() {
		// The flag makes repeated calls harmless, so the texture is released only once.
		if (!disposed) {
			disposed = true;
			texture.dispose();
			if (pixmap != null) pixmap.dispose();
		}
	}

	@Deprecated
	public CanvasGraphics getGraphics() {
		throw new UnsupportedOperationException();
	}

	//--------------------------------
	// TEXTURES

	public int getHeight() {
		return texture.getHeight();
	}

	public int getWidth() {
		return texture.getWidth();
	}


	public Pixmap getPixmap() {
		TextureData d = texture.getTextureData();
		// Texture data must be prepared before consumePixmap can hand out pixels.
		if (!d.isPrepared()) d.prepare();
		Pixmap p = d.consumePixmap();
		// When disposePixmap is false the pixmap belongs to the texture data, so a copy is
		// returned instead and the caller owns the result either way. Duplicated buffers leave
		// both pixmaps' buffer positions unchanged during the bulk copy.
		if (!d.disposePixmap()) {
			Pixmap copy = new Pixmap(p.getWidth(), p.getHeight(), p.getFormat());
			copy.getPixels().duplicate().put(p.getPixels().duplicate());
			p = copy;
		}
		return p;
	}


	public int getTextureId() {
		return texture.getTextureObjectHandle();
	}


	@Override
	public String toString() {
		return "Image " +
				"name:" + name +
				", size:" + getWidth() + "x" + getHeight() +
				", textureId:" + getTextureId() +
				", " + StringUtils.describeObject(this)
				;
	}


	public void setSource(final String tag, final ImageTexture referent) {
		this.tag = tag;
		// Only the referent's texture is kept, and this object's own texture is unchanged.
		this.sharedTexture = referent.texture;
	}

	private     boolean    	disposed;
	private     Pixmap     	pixmap;
	public      String     	name;
	public       Texture 	sharedTexture;
	public        String  	tag;
	public final Texture 	texture;

	public ImageTexture(String path) {
		this(path, null);
	}

	public ImageTexture(String path, Pixmap.Format format) {
		name = path;
		this.texture = new Texture(Gdx.files.internal(path), format, false);
	}

	public ImageTexture(FileHandle resource) {
		name = resource.name();
		this.texture = new Texture(resource, null, false);
	}


	@Deprecated
	public ImageTexture(int width, int height, Pixmap.Format format) {
		name = "fromWxH";
		pixmap = new Pixmap(width, height, format);
		this.texture = new Texture(pixmap);
	}

}
