package calnenix.game.session;

import java.util.ArrayList;
import calnenix.city.view.Tile;
import calnenix.city.view.TerrainType;

/**
 * Collects board cells into base, city and medical lists plus the free capture points. Lists
 * are public and rebuilt only by collectTiles.
 */
public class BuildingRegistry {
    public final ArrayList<Tile> baseTiles = new ArrayList<>();
    public final ArrayList<Tile> cityTiles = new ArrayList<>();
    public final ArrayList<Tile> medicalTiles = new ArrayList<>();
    public final ArrayList<BoardPosition> capturePoints = new ArrayList<>();
    public final ArrayList<Tile> bases = baseTiles;
    public final ArrayList<Tile> baseCells = baseTiles;
    public final ArrayList<Tile> cityCells = cityTiles;
    public final ArrayList<Tile> medicalCells = medicalTiles;

    private final Game game;

    public BuildingRegistry(Game game) {
        this.game = game;
    }

    /**
     * Resets the owner of every base tile to -1. City and medical lists are left as they are.
     */
    public void clearMarks() {
        for (Tile m : baseTiles) {
            m.owner = -1;
        }
    }

    /**
     * A finished game's bases are cleared before its state brings their owners.
     */
    public void resetIfFinished() {
        if (game.isFinished()) {
            clearMarks();
        }
    }

    /**
     * Clearing first makes repeated calls rebuild the lists rather than append duplicates.
     */
    public void collectTiles() {
        baseTiles.clear();
        cityTiles.clear();
        medicalTiles.clear();
        capturePoints.clear();

        Tile[][] board = game.board.getCells();

        int height = board.length;
        // Width comes from row 0, so the board must have at least one row and every row must be
        // that wide.
        int width = board[0].length;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Tile cell = game.getCellAt(y, x);
                if (cell != null) {
                    TerrainType ct = cell.terrain;
                    if (ct.canTransport) {
                        baseTiles.add(cell);

                        // Only transport cells that can attack and have no owner become capture
                        // points.
                        if (cell.terrain.canAttack && !cell.hasOwner()) {
                            capturePoints.add(cell.position);
                        }
                    } else {
                        byte id = ct.id;
                        if (id == 13) {
                            cityTiles.add(cell);
                        } else if (id == 9) {
                            medicalTiles.add(cell);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets only the first base tile whose owner maps to a valid, active player, then
     * stops.
     */
    public void unmarkFirstReady() {
        for (Tile m : baseTiles) {
            GamePlayer p = this.game.getPlayerAt(m.owner);
            if (p.isValid() && p.isActive()) {
                m.owner = -1;
                return;
            }
        }
    }
}
