/*
 * Plain holder of four public numeric fields: three shorts and one byte.
 */
package calnenix.game.session;

public class CompactUnitData {

    public short startX;
    public short startY;
    public short endX;
    public byte endY;
}
