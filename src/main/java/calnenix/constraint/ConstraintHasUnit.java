/*
 * A counted condition that counts the board units owned by player playerIndex and compares that
 * count with a stored amount. It counts units of one type, or of any type when the id is 0. The
 * amount is the counted value: getCurrentValue returns it and applyDelta adds getStep to it.
 * getPlayerAt only gates the check, returning false when no player is found, and ownership is
 * matched by index. Fields are written after the base fields as unit id, amount, comparator
 * ordinal and player index, and read back in that order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;

public class ConstraintHasUnit extends CountedConstraint {
    private short unitId;
    private int amount;
    private Comparison comparator;
    private int playerIndex;

    public ConstraintHasUnit(Comparison operator, int amount, int playerIndex) {
        // Passes a null unit, which setUnit turns into id 0, the any-type value.
        this(operator, null, amount, playerIndex);
    }

    public void setAmount(int count) {
        this.amount = count;
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.HAS_UNIT;
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    public void setComparator(Comparison comparator) {
        this.comparator = comparator;
    }

    @Override
    Constraint copy() {
        ConstraintHasUnit copy = new ConstraintHasUnit(this.comparator, this.amount, this.playerIndex);
        // Set after construction because the three-argument constructor leaves the id at 0.
        copy.unitId = this.unitId;
        this.copyTo(copy);
        return copy;
    }

    public void setUnit(UnitData unit) {
        this.unitId = unit == null ? (short) 0 : unit.id;
    }

    public int getAmount() {
        return this.amount;
    }

    public UnitData getUnit() {
        return UnitData.findUnitById(this.unitId);
    }

    @Override
    public int getCurrentValue() {
        return this.amount;
    }

    @Override
    public void applyDelta() {
        this.amount += this.getStep();
    }

    public Comparison getComparator() {
        return this.comparator;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public ConstraintHasUnit(Comparison operator, UnitData unit, int amount, int playerIndex) {
        this.setUnit(unit);
        this.amount = amount;
        this.comparator = operator;
        this.playerIndex = playerIndex;
    }

    @Override
    boolean isSatisfied(Game game, Action action) {
        GamePlayer gamePlayer = game.getPlayerAt(this.playerIndex);
        if (gamePlayer != null) {
            int unitsCount = game.board.units.size();
            int count = 0;
            for (int i = 0; i < unitsCount; ++i) {
                BoardUnit boardUnit = game.board.units.get(i);
                // counts the player's units of the chosen type, any type when the id is 0
                if (boardUnit.owner != this.playerIndex || boardUnit.unit.id != this.unitId && this.unitId != 0) continue;
                ++count;
            }
            // The count is the left operand and the amount the right one.
            return this.comparator.test(count, this.amount);
        }
        return false;
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.unitId = in.readShort();
        this.amount = in.readInt();
        this.comparator = Comparison.values()[in.readByte()];
        // The writer stores the player index in one byte, so only its low eight bits survive a
        // round trip.
        this.playerIndex = in.readByte();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        out.writeShort(this.unitId);
        out.writeInt(this.amount);
        out.writeByte((byte) this.comparator.ordinal());
        out.writeByte((byte) this.playerIndex);
    }

    @Override
    public int getOrderIndex() {
        return 1542;
    }

    public String toString() {
        return "ConstraintHasUnit";
    }
}
