/*
 * A counted condition that counts units of a given rank and compares that count with a stored
 * number, optionally narrowed by owner, unit type and board position. isSatisfied walks
 * game.getUnits() once, skips each unit that fails an active filter, and passes the match count to
 * the comparator. The count is the counted value: getCurrentValue returns it and applyDelta adds
 * getStep. notifyChanged shifts the position with the board, and all fields are serialized after
 * the base ones in the order readFrom reads them.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.HexList;
import calnenix.game.session.UnitData;

public class ConstraintPlayerHasVeteranUnits extends CountedConstraint {
    private short unitId;
    private BoardPosition position;
    private int playerIndex;
    /**
     * Compared for exact equality with each unit's getRank(); the shorter constructors default it
     * to 2.
     */
    int level;
    Comparison comparator;
    int count;

    public ConstraintPlayerHasVeteranUnits(Comparison comparator, int count, UnitData unit, BoardPosition position, int playerIndex, int level) {
        this.setUnit(unit);
        this.position = position;
        this.playerIndex = playerIndex;
        this.level = level;
        this.comparator = comparator;
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.PLAYER_HAS_VETERAN_UNITS;
    }

    @Override
    public void notifyChanged(int deltaColumns, int deltaRows) {
        // Every position goes through offset here, including BoardPosition.INVALID.
        this.position = this.position.offset(deltaColumns, deltaRows);
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    public void setComparator(Comparison comparator) {
        this.comparator = comparator;
    }

    @Override
    Constraint copy() {
        // The unit id is copied directly after construction, because passing null here sets it to
        // 0.
        ConstraintPlayerHasVeteranUnits copy = new ConstraintPlayerHasVeteranUnits(this.comparator, this.count, null, this.position, this.playerIndex, this.level);
        copy.unitId = this.unitId;
        this.copyTo(copy);
        return copy;
    }

    public void setUnit(UnitData unit) {
        if (unit != null) {
            // The id 0 in the else branch is the any-type value that isSatisfied checks for.
            this.unitId = unit.id;
        } else {
            this.unitId = 0;
        }
    }

    public UnitData getUnit() {
        return UnitData.findUnitById(this.unitId);
    }

    public void setPosition(BoardPosition position) {
        this.position = position;
    }

    @Override
    public int getCurrentValue() {
        return this.count;
    }

    @Override
    public void applyDelta() {
        this.count += this.getStep();
    }

    public Comparison getComparator() {
        return this.comparator;
    }

    public BoardPosition getPosition() {
        return this.position;
    }

    public int getLevel() {
        return this.level;
    }

    public int getCount() {
        return this.count;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public String toString() {
        UnitData unit = UnitData.findUnitById(this.unitId);
        String space = "";
        String unitName = unit == null ? "" : UnitData.findUnitById(this.unitId).name;
        String playerIndex = this.playerIndex >= 0 ? new StringBuffer().append("P").append(this.playerIndex + 1).toString() : "";
        // Example: player index 0, level 2, no unit, an invalid position and count 3 give "P1 has
        // vets of level 1", then the comparator text and " 3". The label shows the level minus
        // one.
        String position = this.getPosition() != BoardPosition.INVALID ? new StringBuffer().append(" at ").append(this.getPosition().toLabel()).toString() : space;
        return new StringBuffer().append(playerIndex).append(" has vets of level ").append(this.level - 1).append(unitName).append(position).append(" ").append(this.comparator.toString()).append(" ").append(this.count).toString();
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        HexList units = game.getUnits();
        int matches = 0;
        for (int i = 0; i < units.size(); ++i) {
            // a negative player, a unit id of 0 or an invalid position match any unit
            if (this.playerIndex >= 0 && ((BoardUnit) units.get(i)).owner != this.playerIndex || this.unitId != 0 && ((BoardUnit) units.get(i)).unit.id != this.unitId || this.position.isValid() && ((BoardUnit) units.get(i)).position != this.position || ((BoardUnit) units.get(i)).getRank() != this.level) continue;
            ++matches;
        }
        // Example: three matching units and a count of 2 give comparator.test(3, 2).
        return this.comparator.test(matches, this.count);
    }

    public ConstraintPlayerHasVeteranUnits(Comparison comparator, int count, UnitData unit) {
        // Defaults: no position filter, any player (-1) and level 2.
        this(comparator, count, unit, BoardPosition.INVALID, -1, 2);
    }

    public ConstraintPlayerHasVeteranUnits(Comparison comparator, int count) {
        this(comparator, count, null, BoardPosition.INVALID, -1, 2);
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.unitId = in.readShort();
        this.position = BoardPosition.read(in);
        // level, playerIndex and count travel as shorts, so values beyond the short range lose
        // their high bits on write. The read order must match the order writeTo uses.
        this.level = in.readShort();
        this.playerIndex = in.readShort();
        this.comparator = Comparison.values()[in.readByte()];
        this.count = in.readShort();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        out.writeShort(this.unitId);
        this.position.writeTo(out);
        out.writeShort((short) this.level);
        out.writeShort((short) this.playerIndex);
        out.writeByte((byte) this.comparator.ordinal());
        out.writeShort((short) this.count);
    }
}
