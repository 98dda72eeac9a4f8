package tilemap;

/* Callback handler strategy interface for decoding and handling tile maps.
 *
 * TileMapReader walks the bit-compressed tilemap and delegates what it reads
 * to these callback routines. More specific implementations can then
 * process the data how they please.
 */
public interface TileMapSink {

    void setTile(int layerId, int xr, int yr);

    void defineLayer(int tilesetId, int width, int firstId, int tileWidth, int tileHeight, int tilesPerRow, int tilesPerSet);

    void setOrigin(int originX, int originY);

    /**
     * id is the packed entry from the tile id table, not the raw index read from the stream.
     */
    void putCell(int cellX, int cellY, int id);

    void beginLayer(int layerId, int tiles);
    void setTileMapping(int tilesPerRow, int id);
    void setLayerCount(int layerCount);
}
