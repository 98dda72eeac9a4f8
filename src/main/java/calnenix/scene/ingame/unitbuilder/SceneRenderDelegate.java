package calnenix.scene.ingame.unitbuilder;

import app.CanvasGraphics;
import tbs.scene.widget.Painter;
import calnenix.scene.ingame.UnitPreviewActor;

/**
 * Lets a UnitPreviewActor sit wherever a Painter is expected, drawing it at the given position.
 */
class SceneRenderDelegate implements Painter {

    final UnitPreviewActor actor;

    final TerrainStatsPanel panel;

    SceneRenderDelegate(TerrainStatsPanel terrainStatsPanel, UnitPreviewActor actor) {
        this.panel = terrainStatsPanel;
        this.actor = actor;
    }

    @Override
    public void draw(CanvasGraphics canvasGraphics, float x, float y) {
        this.actor.draw(canvasGraphics, x, y);
    }
}
