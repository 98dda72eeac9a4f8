/*
 * Holds when the unit on a given hex belongs to a given player and, unless the stored id is 0, is
 * of a given unit type. The player is an index that is resolved through the game at check time.
 * The hex shifts with the board when notifyChanged supplies an offset. The unit id, hex and player
 * byte are serialized after the base data, in the same order on both sides.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;

public class ConstraintUnitOnHex extends Constraint {

  private short unitId;

  private int player;

  private BoardPosition hex;

  public ConstraintUnitOnHex(BoardPosition hex, int player) {
    this(null, hex, player);
  }

  public ConstraintUnitOnHex(UnitData unit, BoardPosition hex, int player) {
    super();
    setUnit(unit);
    this.player = player;
    this.hex = hex;
  }

  @Override
  Constraint copy() {
    // The two-argument constructor sets id 0, so the id is copied in afterwards. The same hex
    // reference is passed to the copy.
    ConstraintUnitOnHex result = new ConstraintUnitOnHex(hex, player);
    result.unitId = unitId;
    return result;
  }

  public BoardPosition getHex() {
    return hex;
  }

  public int getPlayer() {
    return player;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.UNIT_ON_HEX;  }

  public UnitData getUnit() {
    return UnitData.findUnitById(unitId);
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    boolean result = false;

    // Satisfied when a unit on the hex belongs to the player at the stored index and is of the
    // stored type, any type when the id is 0. A missing unit or an unresolved player gives false.
    BoardUnit v_unit = p_game.findUnitAt(hex);
    GamePlayer v_gamePlayer = p_game.getPlayerAt(player);
    if (v_unit != null && v_gamePlayer != null && v_unit.owner == v_gamePlayer.position
        && (unitId == 0 || v_unit.unit.id == unitId)) {
      result = true;
    }

    return result;
  }

  @Override
  public void notifyChanged(int p_dx, int p_dy) {
    // Replaces the hex with its offset by dx and dy, so the check follows the board after it is
    // shifted.
    hex = hex.offset(p_dx, p_dy);
  }
  @Override
  public void readFrom(ByteArrayReader p_reader) {
    super.readFrom(p_reader);
    unitId = p_reader.readShort();
    // Read order must match writeTo: unit id short, hex via read, player byte.
    hex = BoardPosition.read(p_reader);
    player = p_reader.readByte();
  }

  public void setHex(BoardPosition newHex) {
    hex = newHex;
  }

  public void setPlayer(int player) {
    this.player = player;
  }

  public void setUnit(UnitData newUnit) {
    if (newUnit != null) {
      unitId = newUnit.id;
    } else {
      unitId = 0;
    }
  }

  @Override
  public String toString() {

    // Index 0 prints as P1 and a negative index omits the player. A type id that resolves to no
    // unit leaves the name blank.
    return "Has unit " + (UnitData.findUnitById(unitId) == null ? "" : UnitData.findUnitById(unitId).name) +
      (player >= 0 ? " of P" + (player + 1) : "") + " at " + hex.toLabel();
  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    p_writer.writeShort(unitId);
    hex.writeTo(p_writer);
    p_writer.writeByte((byte) player);
  }
}
