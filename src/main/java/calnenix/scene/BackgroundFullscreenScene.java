/*
 * Positioned fullscreen scene that draws a downloaded background image behind its content. load
 * creates the image layer with the background type's alpha, and layout starts the download into
 * that layer when the orientation changed. update attaches a BackgroundRenderer as the front
 * overlay of the root view each frame unless the type is None, and unload cancels any download
 * request still held.
 */
package calnenix.scene;

import app.ImageTexture;
import tbs.scene.widget.FittedImageSprite;
import tbs.scene.widget.Painter;
import tbs.scene.widget.Sprite2;
import calnenix.audio.DownloadRequest;
import calnenix.audio.UiFactory;

public class BackgroundFullscreenScene
        extends PositionedFullscreenScene {

    private DownloadRequest<ImageTexture> backgroundLoad;
    Sprite2 backgroundSprite;
    FittedImageSprite backgroundLayer;
    protected BackgroundType background = BackgroundType.GalaxyLowDef;
    private Painter backgroundDrawer;

    public BackgroundFullscreenScene() {
        backgroundDrawer = new BackgroundRenderer(this);
    }

    private void loadBackground() {
        // No download starts unless the orientation changed; the previous request is passed to
        // downloadImage together with the layer.
        if (!isOrientationChanged()) {
            return;
        }
        if (background == BackgroundType.None) {
            return;
        }
        backgroundLoad = UiFactory.downloadImage(background.getImagePath(), backgroundLayer, backgroundLoad);
    }

    @Override
    public void unload() {
        super.unload();
        if (backgroundLoad != null) {
            canvas.downloadManager.cancel(backgroundLoad, "unload");
        }
    }

    protected Sprite2 createBackgroundSprite() {
        return getRootView();
    }

    @Override
    public void layout() {
        loadBackground();
        super.layout();
    }

    @Override
    public void load() {
        super.load();
        // setup sprites
        backgroundLayer = new FittedImageSprite();
        backgroundLayer.alpha.set(background.alpha);
        backgroundLayer.name = "";
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        // Recomputed every frame, so switching background to None makes the renderer draw nothing
        // from the next frame on, because it checks backgroundSprite for null.
        backgroundSprite = background == BackgroundType.None ? null : createBackgroundSprite();
        Sprite2 sprite = backgroundSprite;
        if (sprite != null) {
            sprite.overlayFront = backgroundDrawer;
        }
    }
}
