package tilemap;

import java.io.DataInputStream;
import java.io.IOException;

/* Reads a bit-packed level stream and passes its content on to a TileMapSink.
 * Without a separate sink the reader itself receives the callbacks.
 */
public abstract class TileMapReader implements TileMapSink{

    private String errorDetail;
    private int fileVersion;
    private int bitsRead;

    private int currentByte;
    private int bitsInByte;
    
    private TileMapSink sink;
    private DataInputStream input;

    /* Main routine reading the whole level and passing it to the sink. */
    private void readHeader(){
        int shifted = readBits(8);
        if(shifted == 122){
            //Extended header, the format byte follows after it
            shifted = readVersionHeader();
        }

        // Shifting left by 24 moves bit 7 of the format byte into the int sign bit, so this is
        // true for format bytes 128 to 255.
        boolean reallyNew = shifted << 24 < 0; // bit 7 set: every section is followed by padding bits
        // Bit 6 marks a versioned stream whose low six bits hold the version, e.g. 66 (bit 6 plus
        // 2) gives version 2. Without bit 6 the version is 0.
        fileVersion = (shifted & 64) != 0 ? (shifted & 63) : 0;
        // The sections share one bit stream with no byte alignment, so they must be read in
        // exactly this order.
        readTilesetInfo(reallyNew);
        readLayerData(reallyNew);
        readTileRows(reallyNew);

        //reading is done, allow the next load
        input = null;
    }

    /**
     * Reads the rest of the extended header and returns the format byte that follows it. Throws if
     * the second marker byte differs.
     */
    private int readVersionHeader() {
        if (readBits(8) != 105) {
            //Second byte of the extended header did not match
            throw new IllegalStateException("Attempting to unknown level format");
        }

        //skip a block whose length in bytes precedes it
        skip((readBits(32) * 8));
        //32 bits that are read but not used
        readBits(32);

        //The part that identifies the version
        return readBits(8);
    }

    private void readTilesetInfo(boolean reallyNew) {
        //Set the layer count for the level
        if (readBoolean()) {
            // A 10-bit field, so at most 1023 layers.
            int layerCount = readBits(10);
            sink.setLayerCount(layerCount);

            if (reallyNew) {
                skipPadding();
            }
        }
    }

    /**
     * Always consumes 6 bits, wherever the stream currently stands. Callers only use it for
     * streams with bit 7 set.
     */
    private void skipPadding() {
        //Consumes padding bits (6)
        readBits(6);
    }

    private void readTileRows(boolean reallyNew) {
        //Optionally write some tile map data into the built level
        if (readBoolean()) {
            int tilemapWidth = readBits(16);
            int xStart = readBits(10);
            int yStart = readBits(10);
            int tilesToRead = readBits(10);
            // Bit width of each stored index distance. 5 bits allow widths 0 to 31, and a width of
            // 0 makes every index 0.
            int runLengthIndex = readBits(5);

            for (int i = 0; i < tilesToRead; i++) {
                int layer = readBits(10); //layerId, index
                int tilesPerLayer = readBits(12);
                
                sink.beginLayer(layer, tilesPerLayer);
                int[] tiles = new int[tilesPerLayer];
                int index = 0;

                //indices are stored as distances of runLengthIndex bits each instead of full values
                for (int j = 0; j < tilesPerLayer; j++) {
                    // Distances are never negative, so indices never decrease, e.g. distances 3,
                    // 0, 2 give indices 3, 3, 5.
                    index += readBits(runLengthIndex);
                    tiles[j] = index;
                }

                int bitsReadSoFar = bitsRead; //unused
                
                for (int idx = 0; idx < tilesPerLayer; idx++) {
                    int actualIndex = tiles[idx];
                    // Index 45 with width 20 and start (2, 1) gives x = 5 + 2 = 7 and y = 2 + 1 =
                    // 3. A width of 0 throws ArithmeticException, which load reports as a
                    // RuntimeException.
                    int x = actualIndex % tilemapWidth + xStart;
                    int y = actualIndex / tilemapWidth + yStart;

                    sink.setTile(layer, x, y);
                }

                if (reallyNew) {
                    skipPadding();
                }
            }
        }
    }

    private void readLayerData(boolean reallyNew) {
        if (readBoolean()) {
            //Read tileset...
            int tilesetId = readBits(8); //tileset id
            int tilesPerRow = readBits(12);
            // Sign-extended 17-bit value, range -65536 to 65535.
            int firstTileIndex = readSignedBits(17); //signed value
            int tileWidth = readBits(10); //size of tile images
            int tileHeight = readBits(10);

            int optionalRowLength;
            if (readBoolean()) {
                optionalRowLength = readBits(10);
            } else {
                optionalRowLength = -1; //not present in the stream
            }

            int numberOfTiles = readBits(12);
            sink.defineLayer(tilesetId, tilesPerRow, firstTileIndex, tileWidth, tileHeight, optionalRowLength, numberOfTiles);

            int bitsPerWord = readBits(4); //bits per stored tile id
            // Entry 0 is only filled in version 2 and is never reported or placed through the
            // mapping loop below.
            char[] tileIds = new char[numberOfTiles+1]; //ids are stored from index 1
            int bitsInWord = 0;
            int tileCount;

            if (fileVersion == 2 ) {
                // Version 2 fills entries 0 to tilesPerRow, so tilesPerRow must be a valid index.
                // The loop leaves tileCount at tilesPerRow + 1.
                checkIndex(tilesPerRow, tileIds.length);
                //the first ids map to themselves
                for (tileCount = 0; tileCount <= tilesPerRow; tileCount++) {
                    tileIds[tileCount] = (char) tileCount;
                }
            } else {
                tileCount = 0;
            }
            //the remaining ids are read from the stream
            while (tileCount < numberOfTiles) {
                // Stored values count from 1. With tilesPerRow 5, a stored 7 gives tileRow 6, x =
                // 2, y = 1 << 12, and id 4098.
                int tileRow = (readBits(bitsPerWord) - 1);
                tileCount++;
                int x = tileRow % tilesPerRow + 1;
                int y = tileRow / tilesPerRow << 12;
                tileIds[tileCount] = (char) (y | x); //row in the upper bits, column in the lower 12
            }

            //Report every tile id mapping
            for (int i = 1; i <= numberOfTiles; i++) {
                sink.setTileMapping(optionalRowLength, tileIds[i]);
            }

            if (reallyNew) {
                skipPadding();
            }

            //Size of the cell grid
            int originX = readBits(12);
            int originY = readBits(12);
            sink.setOrigin(originX, originY);

            //number of bits needed for an index into tileIds
            for (int remaining = numberOfTiles; remaining > 0; remaining >>= 1) {
                // Bit length of numberOfTiles: 5 (binary 101) gives 3 and 8 gives 4. A value of 0
                // leaves 0 bits, so every index then reads as 0.
                bitsInWord++;
            }

            if (fileVersion == 2 ) {
                readRleRows(numberOfTiles, tileIds, originX, originY, bitsInWord);
            } else {
                readPlainRows(tileIds, originX, originY, bitsInWord);
            }
        }
    }

    //Decompression method using simple Run-length coding
    private void readRleRows(int lenghtTileIds, char[] tileIds, int originX, int originY, int bitsInWord) {
        int wx;
        int wy;
        int disc;
        // The first value seeds every entry of the follow-up table, so code 2 yields it for any id
        // not yet set by code 3.
        int lastIndexId = readBits(bitsInWord);
        int[] inverseTileIdImage = new int[lenghtTileIds+1];
        checkIndex(lastIndexId, tileIds.length);

        //Fill in the lookup table with the first value read
        for (int i = lenghtTileIds; i >= 0; i--) {
            inverseTileIdImage[i] = lastIndexId;
        }

        //No previous id yet
        int currentIndexId = -1;

        // Until a code 1 or 3 sets currentIndexId it stays -1, so a first cell with code 0 or 2
        // throws in checkIndex.
        for (wy = 0; wy < originY; wy = wy + 1) {
            for (wx = 0; wx < originX; wx = wx + 1) {

                //bit-coded index translation scheme
                switch(readBits(2)) {
                    case 0:
                        //same id as the previous cell
                        break;
                    
                    case 2:
                        //id stored in the lookup table for the previous id
                        currentIndexId = inverseTileIdImage[checkIndex(currentIndexId, inverseTileIdImage.length)];
                        break;
                    
                    case 1:
                        //id read directly
                        disc = checkIndex(readBits(bitsInWord), tileIds.length);

                        //the previous id repeated: a run of several cells follows
                        if (disc == currentIndexId) {
                            // Repeating the previous id signals a run of n cells. The loop emits n
                            // - 1 of them and the putCell after the switch emits the last, e.g. n
                            // = 4 gives four cells. An n of 0 or 1 gives one cell.
                            int runLengthEncodedTiles = readBits(8);

                            while (--runLengthEncodedTiles > 0) {
                                sink.putCell(wx, wy, tileIds[disc]);
                                wx++; //position within row
                            }
                        }
                        currentIndexId = disc;
                        break;

                    case 3:
                        //id read directly and stored in the lookup table for the previous id
                        disc = checkIndex(readBits(bitsInWord), tileIds.length);
                        // The table entry is keyed by the previous id, so this must run before
                        // currentIndexId is replaced.
                        inverseTileIdImage[checkIndex(currentIndexId, inverseTileIdImage.length)] = disc;
                        currentIndexId = disc;
                        break;
                    
                }

                // Every code ends by writing the current id at (wx, wy).
                sink.putCell(wx, wy, tileIds[checkIndex(currentIndexId, tileIds.length)]); //actual tile
            }
        }
    }

    private void readPlainRows(char[] tileIds, int originX, int originY, int bitsInWord) {
        int row;
        int col;

        // The outer loop walks y up to originY and the inner loop walks x up to originX, matching
        // putCell(x, y).
        for (col = 0; col < originY; col = col + 1) {
            //every cell stores an index into tileIds
            for (row = 0; row < originX; row = row + 1) {
                char tileId = tileIds[checkIndex(readBits(bitsInWord), tileIds.length)];
                //Place the cell
                sink.putCell(row, col, tileId);
            }
        }
    }

    /**
     * Returns the index so callers can check it inline. Load wraps the exception with the version
     * and bit count.
     */
    private static int checkIndex(int index, int length) {
        if (index < 0 || index >= length) {
            throw new IllegalStateException("Tile index out of range: " + index);
        }
        return index;
    }

    /**
     * Only these three callbacks have empty defaults. A subclass used as its own sink must
     * implement setTile, defineLayer, setOrigin and putCell.
     */
    @Override
    public void beginLayer(int layerId, int tiles) {
        //Do nothing
    }

    @Override
    public void setTileMapping(int tilesPerRow, int id) {
        //Do nothing
    }

    @Override
    public void setLayerCount(int layerCount) {
        //Do nothing
    }

    public void load(DataInputStream loadResource) {
        bitsRead = 0;

        //Check that not already in a processing mode (loading level)
        if (input != null) {
            throw new IllegalStateException("Cannot load two levels simultaneously");
        }

        // Once set, the sink is kept for later loads.
        if (sink == null) {
            sink = this;
        }

        //reset error indication and input stream
        errorDetail = null;
        input = loadResource;

        // Drops leftover bits so no bits carry over from a previous stream.
        currentByte = 0;
        bitsInByte = 0;

        // Any Throwable, including Errors, is rethrown as a RuntimeException carrying the version
        // and bits read, which helps locate the failing field.
        try {
            readHeader();
        } catch (Throwable error) {
            //reading has ended, allow the next load
            input = null;
            error.printStackTrace();
            throw new RuntimeException("error in levelLoadResource" + " file version:" + fileVersion + (errorDetail == null ? "" : errorDetail) + ", total number of bits read:" + bitsRead + ", error:" + error.getMessage());
        }

    }

    /**
     * Reads most significant bit first, across byte boundaries. From byte 0xB4 (10110100),
     * readBits(3) gives 5 and the next readBits(2) gives 2. At end of stream read() returns -1, so
     * every further bit reads as 1.
     */
    public final int readBits(int bitCount) {

        int bitsValue = 0;

        while (bitCount > 0) {
            //Pull more bytes into the work byte buffer from file stream
            if (bitsInByte == 0) {
                try {
                    currentByte = input.read();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e.toString());
                }

                bitsInByte = 8;
            }

            int xorded = Math.min(bitCount, bitsInByte);
            bitsRead = bitsRead + xorded;
            bitsInByte = bitsInByte - xorded;
            int extract = currentByte >> bitsInByte;
            // Mask of the low xorded bits, e.g. 3 gives 7. xorded is at most 8.
            int limitToPick = ~(0xffffffff << xorded);
            extract = extract & limitToPick; //only pick remaining bits in buffer
            bitCount = bitCount - xorded;
            // Moves the chunk above the bits still to be read for this call.
            extract = extract << bitCount;

            bitsValue |=  extract;
        }

        return bitsValue;
    }

    public final boolean readBoolean() {
        return readBits(1) == 1;
    }

    public final int readSignedBits(int bitLength) {
        int value = readBits(bitLength);
        int wordLength = 32 - bitLength;
        // Moves the field's top bit into the sign bit and shifts back arithmetically, e.g. 17 bits
        // of all ones give -1.
        return ((value << wordLength) >> wordLength);
    }

    public void skip(int skip) {
        int currentSkip;
        do {
            // At most 32 bits per readBits call. A count of 0 or less reads nothing.
            currentSkip = Math.min(32, skip);
            readBits(currentSkip);
            skip -= currentSkip;
        } while (skip > 0);
    }
}
