/*
 * Read-only view of a map's terrain grid: cell lookup by board position or by x and y, plus the
 * grid's column and row counts.
 */
package calnenix.map;

import calnenix.city.view.TerrainType;
import calnenix.game.session.BoardPosition;

public interface MapGridView {
	TerrainType getCellAt(BoardPosition pos);

	TerrainType getCellAtXY(int x, int y);

	int getColumns();

	int getRows();
}
