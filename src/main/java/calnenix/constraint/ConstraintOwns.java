/*
 * Compares the number of bases owned by one player against a target count, using a chosen
 * Comparison. The target can be stepped by applyDelta, which adds getStep, and copy passes the
 * counted state on through copyTo. Serialization writes the count as an int, then the comparison
 * ordinal and the player index as bytes. readFrom must read them back in the same order.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.Game;

public class ConstraintOwns extends CountedConstraint {

  private Comparison comparison;

  private int count;

  /**
   * Player index.
   */
  private int player;

  public ConstraintOwns(Comparison p_comparison, int p_count, int p_player) {
    count = p_count;
    comparison = p_comparison;
    player = p_player;
  }

  @Override
  public void applyDelta() {
    count += getStep();
  }

  @Override
  Constraint copy() {
    ConstraintOwns result = new ConstraintOwns(comparison, count, player);
    copyTo(result);
    return result;
  }

  @Override
  public int getCurrentValue() {
    return count;
  }

  @Override
  public int getOrderIndex() {
    return 1544;
  }

  public Comparison getComparison() {
    return comparison;
  }

  public int getPlayer() {
    return player;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.OWNS_BASES;
  }

  public int getValue() {
    return count;
  }

  @Override
  boolean isSatisfied(Game p_game, Action p_userAction) {
    // Counts what countPlayerBases returns for the player at this index, then compares that count
    // against the target.
    int v_basesCount = p_game.countPlayerBases(p_game.getPlayerAt(player));
    return comparison.test(v_basesCount, count);
  }

  @Override
  public void readFrom(ByteArrayReader p_reader) {
    super.readFrom(p_reader);
    count = p_reader.readInt();
    // The comparison is stored by ordinal, so reordering the Comparison constants would change how
    // saved data decodes.
    comparison = Comparison.values()[p_reader.readByte()];
    player = p_reader.readByte();
  }

  public void setComparison(Comparison newComparison) {
    comparison = newComparison;
  }

  public void setCount(int p_count) {
    count = p_count;
  }

  public void setPlayer(int newPlayer) {
    player = newPlayer;
  }

  @Override
  public String toString() {
    String v_player = "";
    // A negative index prints no player prefix, and index 0 shows as P1.
    if (player >= 0) {
      v_player = "P" + (player + 1);
    }
    String v_comparison_str = comparison.toString();

    return v_player + " owns " + v_comparison_str + " " + count;
  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    p_writer.writeInt(count);
    p_writer.writeByte((byte) comparison.ordinal());
    p_writer.writeByte((byte) player);
  }

}
