package calnenix.map;

import calnenix.city.view.UnitType;
import calnenix.game.session.BoardPosition;

/**
 * Read access to map cells, by position or by x and y, plus the grid size.
 */
public interface MapGridView {
	UnitType getCellAt(BoardPosition pos);

	UnitType getCellAtXY(int x, int y);

	int getColumns();

	int getRows();
}
