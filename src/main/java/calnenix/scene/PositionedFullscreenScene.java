/*
 * Fullscreen scene hosting a titled dialog panel, also reachable as frame, drawn over the previous
 * scene. load creates the viewport and panel and must run before layout, which reads contentPanel.
 * layout sizes the panel to the screen and, in portrait with usesPortraitOffset set, offsets its
 * background by topInset.
 */
package calnenix.scene;

import app.CanvasGraphics;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.TitledPanel;
import tbs.scene.viewport.Viewport;
import calnenix.audio.UiFactory;

public class PositionedFullscreenScene
        extends FullscreenScene {

    protected boolean usesPortraitOffset;
    protected Viewport viewport;
    protected TitledPanel contentPanel;
    /**
     * The content panel under the name some subclasses use.
     */
    protected TitledPanel frame;

    @Override
    public void layout() {
        contentPanel.setSize(SceneManager.getWidth(), SceneManager.getHeight());
        if (SceneManager.get().isPortrait() && usesPortraitOffset) {
            contentPanel.setBackgroundSize(0.0F, UiFactory.getInstance().topInset);
        } else {
            contentPanel.setBackgroundSize(0.0F, 0.0F);
        }
        super.layout();
    }

    @Override
    public void draw(CanvasGraphics g) {
        Scene scene = getPreviousScene();
        if (scene != null) {
            scene.draw(g);
        }
        super.draw(g);
    }

    @Override
    public void load() {
        super.load();
        // Set here, so a subclass that clears it after super.load(), as the interstitial does,
        // gets no portrait offset.
        usesPortraitOffset = true;
        viewport = platform.createViewport();
        contentPanel = frame = platform.createDialog(this, true);
    }
}
