/*
 * Holds one piece of a frame: its region, placement and size, plus the piece index and z order
 * that SpriteFrame copies into nine-patch cells.
 */
package app.anim;

public class FramePiece {
    public Gob region;
    public float x;
    public float y;
    public float width;
    public float height;
    public int pieceIndex;
    public int zOrder;

    public FramePiece(Gob region, float x, float y, float width, float height, int pieceIndex, int zOrder) {
        this.region = region;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.pieceIndex = pieceIndex;
        this.zOrder = zOrder;
    }
}
