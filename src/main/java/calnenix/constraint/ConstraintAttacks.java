/*
 * Matches an attack action when the unit at the action's from-position has a stored unit type, or
 * any type when the stored id is 0. The type is kept as a short id: setUnit fills it from UnitData
 * and getUnit looks it up again. writeTo puts it after the base fields, and readFrom reads it back
 * in the same order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class ConstraintAttacks extends Constraint {
    private short unitId;

    public ConstraintAttacks(UnitData unit) {
        this.setUnit(unit);
        this.setNegated();
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.ATTACKS;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        boolean satisfied = false;
        if (action != null && action.type == Action.ActionType.ATTACK) {
            // The unit checked is the one at the action's from-position, not the one at its
            // to-position.
            BoardUnit target = game.findUnitAt(action.fromPosition);
            // a unit id of 0 matches any unit type
            if (target != null && (target.unit.id == this.unitId || this.unitId == 0)) {
                satisfied = true;
            }
        }
        return satisfied;
    }

    @Override
    Constraint copy() {
        return new ConstraintAttacks(this.unitId);
    }

    public void setUnit(UnitData unit) {
        // A null unit stores 0, which isSatisfied treats as matching any unit type.
        this.unitId = unit == null ? (short) 0 : unit.id;
    }

    public UnitData getUnit() {
        return UnitData.findUnitById(this.unitId);
    }

    private ConstraintAttacks(short unitId) {
        this.unitId = unitId;
        this.setNegated();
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
        return "ConstraintAttacks";
    }
}
