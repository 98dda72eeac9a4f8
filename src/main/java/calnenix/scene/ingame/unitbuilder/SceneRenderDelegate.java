package calnenix.scene.ingame.unitbuilder;

import app.CanvasGraphics;
import tbs.scene.widget.Painter;
import calnenix.scene.ingame.UnitPreviewActor;

/**
 * Lets a UnitPreviewActor sit wherever a Painter is expected, drawing it at the given position.
 */
class SceneRenderDelegate implements Painter {

    final UnitPreviewActor actor;

    final UnitBuilderPanel2 panel;

    SceneRenderDelegate(UnitBuilderPanel2 panel2, UnitPreviewActor actor) {
        this.panel = panel2;
        this.actor = actor;
    }

    @Override
    public void draw(CanvasGraphics canvasGraphics, float x, float y) {
        this.actor.draw(canvasGraphics, x, y);
    }
}
