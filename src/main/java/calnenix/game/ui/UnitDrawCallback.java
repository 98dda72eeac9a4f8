package calnenix.game.ui;

import app.CanvasGraphics;
import calnenix.city.view.CityMarker;

public interface UnitDrawCallback {
    /**
     * Called for each tile with the unit's position within the tile.
     */
    public void drawUnit(CanvasGraphics g, CityMarker tile, float onTileX, float onTileY);
}
