/*
 * Matches a move action when the unit at the action's to-position has a stored unit type, or any
 * type when the id is 0. The id is kept as a short, resolved to UnitData by getUnit, and
 * serialized after the base fields.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class ConstraintMoves extends Constraint {
    private short unitId;

    public ConstraintMoves(UnitData unit) {
        this.setUnit(unit);
        this.setNegated();
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.MOVES;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        boolean satisfied = false;
        if (action != null && action.type == Action.ActionType.MOVE) {
            // Looks at the destination cell of the move rather than its origin.
            BoardUnit target = game.findUnitAt(action.toPosition);
            // a unit id of 0 matches any unit type
            if (target != null && (target.unit.id == this.unitId || this.unitId == 0)) {
                satisfied = true;
            }
        }
        return satisfied;
    }

    @Override
    Constraint copy() {
        return new ConstraintMoves(this.unitId);
    }

    public void setUnit(UnitData unit) {
        // Null stores 0, the any-type value.
        this.unitId = unit == null ? (short) 0 : unit.id;
    }

    public UnitData getUnit() {
        return UnitData.findUnitById(this.unitId);
    }

    private ConstraintMoves(short unitId) {
        // Used by copy. Unlike the public constructor, it does not call setNegated.
        this.unitId = unitId;
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.unitId = in.readShort();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        out.writeShort(this.unitId);
    }

    public String toString() {
        return "ConstraintMoves";
    }
}
