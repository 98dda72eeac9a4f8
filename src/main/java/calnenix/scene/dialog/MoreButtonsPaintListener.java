/*
 * Painter that draws the more-buttons icon only while the scene's showMoreButtons flag is set.
 */
package calnenix.scene.dialog;

import app.CanvasGraphics;
import tbs.scene.widget.Painter;
import app.anim.ColorUtils;

class MoreButtonsPaintListener implements Painter {
    final MoreButtonsDialogScene scene;

    MoreButtonsPaintListener(MoreButtonsDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void draw(CanvasGraphics g, float left, float top) {
        if (scene.showMoreButtons) {
            // Tints white with the alpha read from the scene's alpha holder at each draw, so
            // changes to that alpha show on the next frame; state index 0 is passed.
            scene.moreButtonIcon.drawWithState(g, left, top, 0, ColorUtils.argb(scene.alphaHolder.alpha.get(), 255, 255, 255));
        }
    }
}
