/*
 * Painter that draws one icon at the lower right corner of the scene's delete button, measured
 * from the drawing origin it is given.
 */
package calnenix.scene.games;

import app.CanvasGraphics;
import app.anim.Gob;
import tbs.scene.widget.Painter;

class PopupPositionListener implements Painter {
    final FinishedGameInteractionDialogScene scene;

    PopupPositionListener(FinishedGameInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void draw(CanvasGraphics g, float x, float y) {
        // Draw in lower right of button
        final Gob gob = scene.ui.icons.getIcon(35);
        // The icon's right and bottom edges land 8 units past the button's inner edges. With an
        // inner width of 100 and an icon width of 20, x becomes x + 88.
        gob.draw(g,
                x + scene.deleteButton.getInnerWidth() - gob.getWidth() + 8,
                y + scene.deleteButton.getInnerHeight() - gob.getHeight() + 8, 0);
    }
}
