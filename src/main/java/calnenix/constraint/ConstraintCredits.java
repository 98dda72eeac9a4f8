/*
 * A counted condition that compares the rank field of player playerIndex with a stored credit
 * threshold through a Comparison. It is false when getPlayerAt finds no such player. The threshold
 * is also the counted value: getCurrentValue returns it and applyDelta moves it by getStep, so
 * each applyDelta changes what later checks compare against. It is serialized after the base
 * fields as credits, comparator ordinal and player index.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;

public class ConstraintCredits extends CountedConstraint {
    private Comparison comparator;
    private int credits;
    private int playerIndex;

    public ConstraintCredits(Comparison comparator, int credits, int playerIndex) {
        this.comparator = comparator;
        this.credits = credits;
        this.playerIndex = playerIndex;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.HAS_CREDIT;
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    @Override
    public boolean isSatisfied(Game game, Action action) {
        GamePlayer gamePlayer = game.getPlayerAt(this.playerIndex);
        if (gamePlayer != null) {
            int rank = gamePlayer.rank;
            // Example: a rank of 300 and a threshold of 500 are tested as comparator.test(300,
            // 500), so the rank is the left operand.
            return this.comparator.test(rank, this.credits);
        }
        return false;
    }

    @Override
    Constraint copy() {
        ConstraintCredits copy = new ConstraintCredits(this.comparator, this.credits, this.playerIndex);
        this.copyTo(copy);
        return copy;
    }

    @Override
    public int getCurrentValue() {
        return this.credits;
    }

    @Override
    public void applyDelta() {
        this.credits += this.getStep();
    }

    public int getCredits() {
        return this.credits;
    }

    public Comparison getComparator() {
        return this.comparator;
    }

    public String toString() {
        // Player index 0 gives "Credits:  for P1 ", then the comparator text, a space and the
        // threshold. A negative index drops the player part.
        return new StringBuffer().append("Credits: ").append(this.playerIndex >= 0 ? new StringBuffer().append(" for P").append(this.playerIndex + 1).toString() : "").append(" ").append(this.comparator.toString()).append(" ").append(this.credits).toString();
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void setComparator(Comparison comparator) {
        this.comparator = comparator;
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.credits = in.readInt();
        // The comparator is stored as its ordinal in one byte, so a value outside the range of
        // Comparison.values() throws on read.
        this.comparator = Comparison.values()[in.readByte()];
        this.playerIndex = in.readByte();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        out.writeInt(this.credits);
        out.writeByte((byte) this.comparator.ordinal());
        // The cast keeps only the low eight bits of the player index.
        out.writeByte((byte) this.playerIndex);
    }
}
