package calnenix.scene.ingame.unitbuilder;

import app.CanvasGraphics;
import tbs.scene.widget.Painter;
import calnenix.scene.ingame.TerrainPreviewActor;

/**
 * Lets a TerrainPreviewActor sit wherever a Painter is expected, drawing it at the given position.
 */
class SceneRenderDelegate implements Painter {

    final TerrainPreviewActor actor;

    final TerrainStatsPanel panel;

    SceneRenderDelegate(TerrainStatsPanel terrainStatsPanel, TerrainPreviewActor actor) {
        this.panel = terrainStatsPanel;
        this.actor = actor;
    }

    @Override
    public void draw(CanvasGraphics canvasGraphics, float x, float y) {
        this.actor.draw(canvasGraphics, x, y);
    }
}
