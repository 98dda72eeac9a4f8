/*
 * Compares the game's current round number against a stored round count using a Comparison, which
 * defaults to MORE_OR_EQUAL. As a CountedConstraint, its target can be stepped by applyDelta, and
 * copy carries the counted state through copyTo. The round count is saved as a short followed by
 * the comparison ordinal, and readFrom reads them back in that order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintRoundsElapsed extends CountedConstraint {

  private int rounds;

  private Comparison comparison;

  public ConstraintRoundsElapsed(int p_rounds) {
    this(p_rounds, Comparison.MORE_OR_EQUAL);
  }

  public ConstraintRoundsElapsed(int p_rounds, Comparison p_comparison) {
    rounds = p_rounds;
    comparison = p_comparison;
  }

  @Override
  public void applyDelta() {
    rounds += getStep();
  }

  @Override
  Constraint copy() {
    ConstraintRoundsElapsed result = new ConstraintRoundsElapsed(rounds, comparison);
    copyTo(result);
    return result;
  }

  @Override
  public int getCurrentValue() {
    return rounds;
  }

  @Override
  public int getOrderIndex() {
    return 1545;
  }

  public Comparison getComparison() {
    return comparison;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.ROUNDS_ELAPSED;
  }

  public int getRounds() {
    return rounds;
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    // The live round is passed first and the stored target second, so the comparison reads as
    // round against target.
    return comparison.test(p_game.round, rounds);
  }

  @Override
  public void readFrom(ByteArrayReader p_reader) {
    super.readFrom(p_reader);
    rounds = p_reader.readShort();
    comparison = Comparison.values()[p_reader.readByte()];
  }

  public void setComparison(Comparison newComparison) {
    comparison = newComparison;
  }

  public void setRounds(int p_rounds) {
    rounds = p_rounds;
  }

  @Override
  public String toString() {

    String v_comparison_str = comparison.toString();

    return "Rounds elapsed " + v_comparison_str + " " + rounds;
  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    // Values above 65535 are refused before the cast to short, which would otherwise drop the
    // higher bits.
    if (rounds > 65535) {
      throw new RuntimeException("unsupported value of rounds");
    }
    p_writer.writeShort((short) rounds);
    p_writer.writeByte((byte) comparison.ordinal());
  }
}
