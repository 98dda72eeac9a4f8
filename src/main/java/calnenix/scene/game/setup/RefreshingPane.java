/*
 * Units area of the preview that calls rebuildPreview before each draw, so the unit sprites follow
 * species and color changes; the rebuild returns early when neither has changed.
 */
package calnenix.scene.game.setup;

import app.CanvasGraphics;
import tbs.scene.widget.BackgroundWidget;

class RefreshingPane extends BackgroundWidget {
    final UnitSetPanel.UnitPreview preview;
    final UnitSetPanel panel;

    RefreshingPane(UnitSetPanel.UnitPreview preview, UnitSetPanel panel) {
        this.preview = preview;
        this.panel = panel;
    }

    @Override
    protected void drawContent(CanvasGraphics g, float alpha, float enabled) {
        panel.rebuildPreview();

        super.drawContent(g, alpha, enabled);
    }

}
