/*
 * Checks whether some unit on the board stands exactly one hex from another unit. Each side can be
 * narrowed to a unit type, and the second side can also be narrowed to an owner. Unit types are
 * kept as short ids, where 0 means any type, and are resolved to UnitData only on demand. The
 * owner uses -1 for any player. The two ids and the owner follow the base Constraint data in a
 * fixed order, so readFrom and writeTo must stay in step.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.action.Action;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.HexList;
import calnenix.game.session.UnitData;

public class ConstraintHasUnitNearby extends Constraint {

  private short unitA;

  private short unitB;

  private int player;

  /**
   * A null UnitData stores id 0, which isSatisfied treats as any type for that side.
   */
  public ConstraintHasUnitNearby(UnitData u1, UnitData u2, int player) {
    super();
    if (u1 != null) {
      unitA = u1.id;
    } else {
      unitA = 0;
    }
    if (u2 != null) {
      unitB = u2.id;
    } else {
      unitB = 0;
    }
    this.player = player;
  }

  public ConstraintHasUnitNearby(short unit1Id, short unit2Id, int player) {
    super();
    unitA = unit1Id;
    unitB = unit2Id;
    this.player = player;
  }

  @Override
  Constraint copy() {
    return new ConstraintHasUnitNearby(unitA, unitB, player);
  }

  public int getPlayer() {
    return player;
  }

  @Override
  ConstraintType getType() {
    return ConstraintType.HAS_UNIT_NEARBY;
  }

  public UnitData getUnitA() {
    return UnitData.findUnitById(unitA);
  }

  public UnitData getUnitB() {
    return UnitData.findUnitById(unitB);
  }

  @Override
  public boolean isSatisfied(Game p_game, Action p_userAction) {
    // Scans every ordered pair of distinct board units, with i as the unit A candidate and j as
    // its neighbour. Only j is filtered by owner and by unit B, so pair order matters. For
    // example, with player 2 and both ids 0, the check passes when any unit is adjacent to a unit
    // whose owner is 2.
    boolean result = false;

    HexList v_units = p_game.getUnits();
    for (int v_i = 0; v_i < v_units.size(); v_i++) {
      if (unitA == 0 || ((BoardUnit) v_units.get(v_i)).unit.id == unitA) {
        for (int v_j = 0; v_j < v_units.size(); v_j++) {
          if (v_i != v_j && (player == -1 || ((BoardUnit) v_units.get(v_j)).owner == player)) {
            if (unitB == 0 || ((BoardUnit) v_units.get(v_j)).unit.id == unitB) {
              if (((BoardUnit) v_units.get(v_i)).position.distanceTo(((BoardUnit) v_units.get(v_j)).position) == 1) {
                result = true;
                break;
              }

            }
          }
        }
        if (result) {
          break;
        }
      }
    }

    return result;
  }

  @Override
  public void readFrom(ByteArrayReader p_reader) {
    super.readFrom(p_reader);
    unitA = p_reader.readShort();
    unitB = p_reader.readShort();
    // The owner is stored as one signed byte, so -1 round-trips as -1.
    player = p_reader.readByte();
  }

  public void setPlayer(int player) {
    this.player = player;
  }

  public void setUnitA(UnitData newUnitA) {
    unitA = newUnitA == null ? 0 : newUnitA.id;
  }

  public void setUnitB(UnitData newUnitB) {
    unitB = newUnitB == null ? 0 : newUnitB.id;
  }

  @Override
  public String toString() {

    String v_a = "";
    if (unitA != 0) {
      v_a = UnitData.findUnitById(unitA).name;
    }
    String v_b = "";
    if (unitB != 0) {
      v_b = UnitData.findUnitById(unitB).name;
    }
    String v_player = "";
    if (player != -1) {
      v_player = " of P" + player;
    }

    return v_a + " unit has " + v_b + " unit" + v_player + " around";
  }

  @Override
  public void writeTo(ByteArrayWriter p_writer) {
    super.writeTo(p_writer);
    p_writer.writeShort(unitA);
    p_writer.writeShort(unitB);
    p_writer.writeByte((byte) player);
  }
}
