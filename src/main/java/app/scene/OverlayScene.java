/*
 * Draws the previous scene beneath this overlay before drawing itself. With fading on, the
 * previous scene's tint layer alpha is set from the GUI settings while this overlay is visible, or
 * to zero when hidden, and restored after that draw so the previous scene keeps its own value.
 */
package app.scene;

import app.CanvasGraphics;
import app.scene.sprite.gui.GuiSettings;
import tbs.scene.widget.Sprite2;

public class OverlayScene extends Scene {
    protected boolean fadeEnabled;

    public OverlayScene() {
        this.fadeEnabled = true;
    }

    @Override
    public void draw(CanvasGraphics g) {
        Scene previousScene = this.getPreviousScene();
        if (previousScene != null) {
            if (this.fadeEnabled) {
                Sprite2 tintLayer = previousScene.getTintLayer();
                int alpha = tintLayer.alpha.get();
                tintLayer.alpha.set(this.isVisible() ? GuiSettings.get().dialogWidth : 0);
                previousScene.draw(g);
                tintLayer.alpha.set(alpha);
            } else {
                previousScene.draw(g);
            }
        }

        super.draw(g);
    }
}
