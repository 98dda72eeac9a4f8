/*
 * Keeps board units indexed by position with bounds checking on, and creates their sprites when
 * graphics are enabled. A move re-indexes a unit only when the target cell is visible.
 */
package calnenix.game.session;

import config.BuildConfig;

public class UnitCollection extends HexList<BoardUnit> implements Indexable {

    public UnitCollection(Game game) {
        super(game);
        checkBounds = true;
    }

    public void add(BoardUnit unit) {
        put(unit.position, unit);
        if (BuildConfig.graphicsEnabled) {
            unit.createSprites(map);
        }
    }

    public void removeUnit(BoardUnit unit) {
        removeCoord(unit.position);
    }

    public void moveUnit(BoardUnit unit, BoardPosition newPosition) {
        // If the target cell is not visible, nothing changes and unit.position keeps its old
        // value.
        if (map.isCellVisible(newPosition)) {
            // The old key has to be removed before the position changes, because the index is
            // keyed by position.
            byCoordinate.remove(unit.position);
            if (unit.position != newPosition) {
                unit.position = newPosition;
            }
            byCoordinate.put(newPosition, unit);
            // Debug checks require that the unit is in values and that the index holds exactly one
            // entry per unit.
            if (debugChecks) {
                if (!values.contains(unit)) {
                    throw new RuntimeException("units:" + values + " should contain the unit to move:" + unit);
                }
                if (byCoordinate.size() != values.size()) {
                    throw new RuntimeException("unitByCoordinate.size=" + byCoordinate.size() + "!=units.size:" + values.size());
                }
            }
        }
    }

    public BoardUnit unitAt(BoardPosition position) {
        return getAt(position);
    }
}
