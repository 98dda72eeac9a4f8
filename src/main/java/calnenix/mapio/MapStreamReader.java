/*
 * Fills a GameMap from a tile map data stream. loadMap opens the resource named in the map info,
 * and the inherited load drives the callbacks. defineLayer records the cell size, setOrigin resets
 * and resizes the map, and putCell places terrain tiles. setTile turns pixel positions into grid
 * cells and reads extra 16-bit fields for units, player starts or map settings. The map field must
 * be set before load, and setTile needs defineLayer to have run first because it divides by the
 * cell size.
 */
package calnenix.mapio;

import app.resource.ResourceLoader;
import tilemap.TileMapReader;
import calnenix.game.session.VictoryCondition;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.city.view.TerrainType;
import calnenix.map.MapTheme;

/**
 * Reads map from a data stream.
 */
public class MapStreamReader extends TileMapReader {

    private GameMap map;
    private int cellWidth;
    private int cellHeight;

    @Override
    public void defineLayer(int id, int cols, int rows, int frameWidth, int frameHeight, int originX, int originY) {
        // Only the frame size is kept; the layer id, grid size and origin are dropped.
        cellWidth = frameWidth;
        cellHeight = frameHeight;
    }

    @Override
    public void setOrigin(int originX, int originY) {
        // The origin values become the new map dimensions.
        map.reset();
        map.resize(originX, originY);
    }

    @Override
    public void setTile(int value, int x, int y) {
        // With 16-pixel cells, y = 33 gives row (33 - 1) / 16, which is 2.
        final int row = ((y - 1) / cellHeight);

        // Odd rows are shifted horizontally before dividing by the cell width
        final boolean oddRow = (row % 2 == 1);
        // With 16-pixel cells, x = 31 gives column (31 + 1) / 16 = 2 on an even row but (31 - 1) /
        // 16 = 1 on an odd row.
        final int column = ((oddRow ? x - 1 : x + 1) / cellWidth);

        // Each marker value reads its own number of extra 16-bit fields (2 for 3, 1 for 1, 6 for
        // 2) and other values read none, so the reads must stay in this order to keep the stream
        // aligned.
        if (value == 3) {
            int type = readBits(16);
            int owner = readBits(16);
            map.addUnitGroupEntry(owner, type, column, row);
        } else if (value == 1) {
            int owner = readBits(16);
            map.addPlayerStart(owner, column, row);
        } else if (value == 2) {
            map.turnLimit = readBits(16);
            map.scale = readBits(16);
            map.startMode = VictoryCondition.fromIndex(readBits(16));
            // The byte cast keeps only the low 8 bits, sign-extended, so 255 becomes -1.
            map.playerCount = (short) (byte) readBits(16);
            readBits(16); // unused value
            int theme = readBits(16);
            map.info.setTheme(MapTheme.fromIndex(theme));
        }

    }

    @Override
    public void putCell(int col, int row, int id) {


        // Ids with no terrain type leave the cell unchanged.
        TerrainType terrain = TerrainType.forId((byte) id);
        if (terrain != null) {
            // col and row must lie within the size set by setOrigin, or the array access throws.
            map.getTiles()[col][row] = new Tile(terrain, col, row);

        }
    }

    public static void loadMap(GameMap map) {
        String aRid = map.info.file;
        // A map info with no file name fails before any stream is opened.
        if ("".equals(aRid)) {
            throw new RuntimeException("Unable to load client Map with resourceId:" + -1 + ", header:" + map.info);
        }

        MapStreamReader mr = new MapStreamReader();
        mr.map = map;
        try {
            mr.load(ResourceLoader.openDataStream(aRid));
        } catch (Exception e) {
            throw new RuntimeException("resourceId:" + aRid, e);
        }
    }

    /**
     * Loads before returning, so the caller gets either a filled map or an exception.
     */
    public static GameMap createMap(MapInfo info) {
        GameMap result;

        result = new GameMap(info);
        loadMap(result);
        return result;
    }
}
