/*
 * Unit or base placed on the board, with type, owner, position, health and veterancy. It can be
 * built from a board header and serialised to bytes. Equality uses only type, owner and position,
 * so health and veterancy affect neither equals nor hashCode.
 */
package calnenix.model.unit;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.UnitData;
import calnenix.map.MapGridView;

public class UnitEntity {

    public UnitType type;
    /**
     * New entities start with 10 health and veterancy 0, the same values resetStats restores.
     */
    public int health = 10;
    /**
     * Stays at the invalid position until a constructor, readFrom or a caller sets a real one.
     */
    public BoardPosition position = BoardPosition.INVALID;
    public int owner;
    public short veterancy = 0;

    public UnitEntity() {
    }

    public UnitEntity(UnitType type, int owner, BoardPosition position) {
        this.type = type;
        this.owner = owner;
        this.position = position;
    }

    public UnitEntity(UnitType type, int owner, BoardPosition position, int aHealth, short aVeterancy) {
        this(type, owner, position);
        health = aHealth;
        veterancy = aVeterancy;
    }

    public static UnitEntity fromHeader(BoardUnit aHeader) {
        // The header's unit is mapped through UnitData to an index, which UnitType.get then clamps
        // into range.
        final short unitType = UnitData.getRaceIndex(aHeader.unit);
        final UnitEntity result = new UnitEntity(UnitType.get(unitType), aHeader.owner, aHeader.position());
        result.health = aHeader.getHealth();
        result.veterancy = (short) aHeader.getRank();
        return result;
    }

    public void readFrom(ByteArrayReader r) {
        // Reads type, owner, x and y in the same order writeTo writes them, 6 bytes in total.
        // Health and veterancy are not in this format and keep their current values.
        type = UnitType.get(r.readByte());
        owner = r.readByte();
        position = BoardPosition.get(r.readShort(), r.readShort());
    }

    public void writeTo(ByteArrayWriter w) {
        // Owner and coordinates are narrowed to byte and short, so owner 200 is written as the
        // byte -56.
        w.writeByte((byte) type.ordinal());
        w.writeByte((byte) owner);
        w.writeShort((short) position.x);
        w.writeShort((short) position.y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UnitEntity)) {
            return false;
        }

        UnitEntity that = (UnitEntity) o;

        // Compares coordinates rather than position references, so two separate BoardPosition
        // objects with equal x and y match.
        if (owner != that.owner) {
            return false;
        }
        if (position.x != that.position.x) {
            return false;
        }
        if (position.y != that.position.y) {
            return false;
        }
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal entities get equal hashes.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + position.x;
        result = 31 * result + position.y;
        result = 31 * result + owner;
        return result;
    }

    public void resetStats() {
        health = 10;
        veterancy = 0;
    }

    @Override
    public String toString() {
        // type must be non-null here. Bases print only type, position and owner, while units also
        // print health and veterancy.
        final String shortInfo = type.isUnit() ? ", health=" + health + ", vet=" + veterancy : "";
        return "Entity{"
                + "type=" + type
                + ", x/y=" + position.x + "," + position.y
                + ", owner=" + owner
                + shortInfo
                + '}';
    }

    public boolean isOnMap(MapGridView map) {
        // Bounds are half-open: x runs from 0 to columns - 1 and y from 0 to rows - 1.
        return position.x >= 0 && position.y >= 0 && position.x < map.getColumns() && position.y < map.getRows();
    }
}
