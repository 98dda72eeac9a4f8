/*
 * When applied, gives every unit owned by `fromOwner` to `toOwner`. Both owner values are stored
 * as two shorts after the base action data, in from-then-to order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.Game;

public class ActionChangeOwner extends Action {
    private short fromOwner;
    private short toOwner;

    public ActionChangeOwner(short fromOwner, short toOwner) {
        super();
        this.fromOwner = fromOwner;
        this.toOwner = toOwner;
    }

    public void setFromOwner(short fromOwner) {
        this.fromOwner = fromOwner;
    }

    public void setToOwner(short toOwner) {
        this.toOwner = toOwner;
    }

    @Override
    ActionType getType() {
        return ActionType.CHANGE_OWNER;
    }

    public short getFromOwner() {
        return fromOwner;
    }

    public short getToOwner() {
        return toOwner;
    }

    @Override
    public void apply(Game game) {
        // Each unit is looked at once, by index, so units whose owner was just changed are not
        // matched again. When `fromOwner` equals `toOwner` the assignment leaves every owner as it
        // was.
        for (int i = 0; i < game.getUnits().size(); i++) {
            if (game.getUnits().get(i).owner == fromOwner) {
                game.getUnits().get(i).owner = toOwner;
            }
        }
    }

    @Override
    Action copy() {
        ActionChangeOwner a = new ActionChangeOwner(this.fromOwner, this.toOwner);
        return a;
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        // `readFrom` must read the two shorts in the same from-then-to order that `writeTo` uses.
        super.readFrom(r);
        this.fromOwner = r.readShort();
        this.toOwner = r.readShort();
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);
        w.writeShort(fromOwner);
        w.writeShort(toOwner);
    }

    @Override
    public String toString() {
        return "ActionChangeOwner";
    }
}
