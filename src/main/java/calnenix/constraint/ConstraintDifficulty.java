/*
 * Compares the game's current mission difficulty with a stored Mission.Difficulty through a
 * Comparison, using the enum ordinals as the numbers. Both values are serialized as one-byte
 * ordinals after the base fields, and readFrom indexes values() with them. The order of the enum
 * constants therefore fixes what stored data means.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.ai.bot.Mission;
import calnenix.game.session.Game;

public class ConstraintDifficulty extends Constraint {
    private Mission.Difficulty difficulty;
    private Comparison comparator;

    @Override
    boolean isSatisfied(Game game, Action action) {
        // Example: if the current difficulty has ordinal 2 and the stored one has ordinal 1, the
        // call is comparator.test(2, 1), with the game's value on the left.
        return this.comparator.test(game.missionState.difficulty.ordinal(), this.difficulty.ordinal());
    }

    @Override
    ConstraintType getType() {
        return ConstraintType.DIFFICULTY;
    }

    @Override
    Constraint copy() {
        return new ConstraintDifficulty(this.difficulty, this.comparator);
    }

    public void setDifficulty(Mission.Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Comparison getComparator() {
        return this.comparator;
    }

    public String toString() {
        // A null difficulty throws here, because toString is called on it.
        return new StringBuffer().append("difficulty: ").append(this.getDifficulty().toString()).toString();
    }

    public Mission.Difficulty getDifficulty() {
        return this.difficulty;
    }

    public void setComparator(Comparison comparator) {
        this.comparator = comparator;
    }

    public ConstraintDifficulty(Mission.Difficulty difficulty, Comparison comparator) {
        this.difficulty = difficulty;
        this.comparator = comparator;
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.difficulty = Mission.Difficulty.values()[in.readByte()];
        this.comparator = Comparison.values()[in.readByte()];
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        out.writeByte((byte) this.difficulty.ordinal());
        out.writeByte((byte) this.comparator.ordinal());
    }
}
