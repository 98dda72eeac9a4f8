package app;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;

import app.anim.Size;

/** Simple helper class that let's one to use an offscreen buffer via a FrameBuffer. */
public class OffscreenBuffer implements Disposable {
	/** Creates a new offscreen buffer with the given pixel format.
	 * @param format Pixel format to use. */
	public OffscreenBuffer (final Pixmap.Format format) {
		this.format = format;
		camera = new OrthographicCamera();
	}								private Pixmap.Format format;	private final OrthographicCamera camera;


	@Override
	public void			dispose() {
		releaseBuffer();
	}
	/**
	 * Ignored while disabled. Centering the camera puts the origin at the bottom-left corner.
	 */
	public void			setViewport(final float width, final float height) {
		if (!enabled) return;
		camera.setToOrtho(false, width, height);
		camera.position.set(width / 2f, height / 2f, 0);
		camera.update();
	}
	public void			setEnabled(final boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			// Disabling releases the framebuffer. After re-enabling, the next begin creates a new
			// one.
			if (!enabled) dispose();
		}
	}
	public void			stop() {
		if (!enabled) return;
		frameBuffer.end();
	}
	/** Same as dispose(). */
	public void free() {dispose();}

	public void			render(final CanvasGraphics g, final OrthographicCamera renderCamera) {
		if (!enabled)																		return;
		if (region != null) {
			g.start(renderCamera, 1f);
			// Nearest filtering keeps scaled-up pixels sharp.
			Texture.TextureFilter filter = Texture.TextureFilter.Nearest;
			region.getTexture().setFilter(filter, filter);
			g.textures.draw(region, 0, 0, renderCamera.viewportWidth, renderCamera.viewportHeight);
			g.stop();
		}
	}

	private FrameBuffer			frameBuffer;
	private final Size			sizeTracker = new Size();
	private boolean				enabled = true;
	private TextureRegion		region;
	private void	releaseBuffer() {
		if (frameBuffer != null) {
			frameBuffer.dispose();
			frameBuffer = null;
			region = null;
		}
	}
	private void ensureBuffer(final OrthographicCamera camera) {
		if (!enabled) return;
		// The viewport size is truncated, e.g. 640.7 gives 640. The buffer is rebuilt only when
		// the truncated size changes.
		int width  = (int) camera.viewportWidth;
		int height = (int) camera.viewportHeight;
		if (frameBuffer == null || !sizeTracker.matches(width, height)) {
			if (frameBuffer != null) releaseBuffer(); sizeTracker.setSize(width, height);
			frameBuffer = new FrameBuffer(format, width, height, false);
			region = new TextureRegion(frameBuffer.getColorBufferTexture());
			// The framebuffer's color texture comes out upside down, so it is flipped on y to draw
			// upright.
			region.flip(false, true);
		}
	}

	/**
	 * Begins a new offscreen buffer. Create a new framebuffer if not existing
	 * or if the camera's viewport size has changed.
	 *
	 * Should be followed by stop() later on.
	 *
	 * @param camera camera with viewport size for defining the needed buffer size.
	 */
	public void begin(final OrthographicCamera camera) {
		// Must be paired with stop(). Both do nothing while disabled.
		if (!enabled)							return;
		ensureBuffer(camera);
		frameBuffer.begin();
	}

}
