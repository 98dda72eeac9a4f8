/*
 * Callback that draws one unit at given on-tile coordinates within a tile.
 */
package calnenix.game.ui;

import app.CanvasGraphics;
import calnenix.city.view.Tile;

public interface UnitDrawCallback {
    public void drawUnit(CanvasGraphics g, Tile tile, float onTileX, float onTileY);
}
