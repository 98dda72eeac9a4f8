/*
 * Satisfied when the player at playerIndex exists and game.isBaseOccupied reports that player's
 * position as unoccupied; a missing player gives false. The player index is its only state of its
 * own and is serialized as one byte after the base fields.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;

public class ConstraintNoFreeBases extends Constraint {
    private int playerIndex;

    public ConstraintNoFreeBases(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.HAS_NO_FREE_BASES;
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        GamePlayer gamePlayer = game.getPlayerAt(this.playerIndex);
        if (gamePlayer != null) {
            // The base checked is the player's own position field.
            return !game.isBaseOccupied(gamePlayer.position);
        }
        return false;
    }

    @Override
    Constraint copy() {
        return new ConstraintNoFreeBases(this.playerIndex);
    }

    public String toString() {
        // Example: index 0 gives "No free bases for P1", and a negative index gives just "No free
        // bases".
        return new StringBuffer().append("No free bases").append(this.playerIndex >= 0 ? new StringBuffer().append(" for P").append(this.playerIndex + 1).toString() : "").toString();
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.playerIndex = in.readByte();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        // The cast keeps the low eight bits, so an index must fit in a byte to round-trip.
        out.writeByte((byte) this.playerIndex);
    }

    @Override
    public int getOrderIndex() {
        return 1543;
    }
}
