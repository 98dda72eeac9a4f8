/*
 * An action that places a new unit for a player when the player's rank field covers a stored cost
 * and the target cell is empty, and then deducts the cost. The unit type is stored as a
 * race-relative index. The UnitData constructor converts to it with UnitData.getRaceIndex,
 * createUnit converts back with the owner's race, and copy uses the int constructor so the index
 * is kept unchanged. The constructors take the facing value as their health argument, and
 * createUnit passes it to setHealth; stance goes to promote. Fields are serialized after the base
 * ones in the order readFrom reads them.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.ability.effect.UnitAnimationEffect;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;

public class SpawnUnit extends Action {
    short owner;
    int cost;
    BoardPosition position;
    short unitType;
    int facing;
    byte stance;

    public SpawnUnit(int owner, UnitData unit, int cost, int health, int stance, BoardPosition coord) {
        this.init(owner, UnitData.getRaceIndex(unit), cost, health, stance, coord);
    }

    /**
     * The owner must be a valid index into game.gamePlayers, since both the race lookup here and
     * the cost check in apply read that array.
     */
    private BoardUnit createUnit(Game game) {
        // resolves the unit type for the owner's race
        short unit = UnitData.getUnitByRace(game.gamePlayers[this.owner].race, this.unitType).id;
        BoardUnit boardUnit = new BoardUnit(game, unit, this.owner, this.position);
        boardUnit.promote((short) this.stance);
        boardUnit.setHealth(this.facing);
        return boardUnit;
    }

    @Override
    ActionType getType() {
        return ActionType.SPAWN_UNIT;
    }

    @Override
    public void notifyChanged(int deltaColumns, int deltaRows) {
        this.position = this.position.offset(deltaColumns, deltaRows);
    }

    public int getCost() {
        return this.cost;
    }

    public void init(int owner, int unitType, int cost, int facing, int stance, BoardPosition position) {
        this.owner = (short) owner;
        this.unitType = (short) unitType;
        this.cost = cost;
        this.facing = facing;
        // stance is narrowed to a byte and owner to a short, so larger values lose their high
        // bits.
        this.stance = (byte) stance;
        this.position = position;
    }

    public short getUnitType() {
        return this.unitType;
    }

    public int getFacing() {
        return this.facing;
    }

    @Override
    Action copy() {
        return new SpawnUnit(this.owner, this.unitType, this.cost, this.facing, this.stance, this.position);
    }

    public int getStance() {
        return this.stance;
    }

    public int getOwner() {
        return this.owner;
    }

    public BoardPosition getPosition() {
        return this.position;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("Spawn unit at: ").append(this.getPosition().toLabel()).toString();
    }

    public SpawnUnit(int owner, int unitType, int cost, int health, int stance, BoardPosition coord) {
        this.init(owner, unitType, cost, health, stance, coord);
    }

    @Override
    public void apply(Game game) {
        // spawns only if the owner can pay and the cell is free
        if (game.gamePlayers[this.owner].rank >= this.cost && !game.hasUnitAt(this.position)) {
            BoardUnit boardUnit = this.createUnit(game);
            boardUnit.remainingActions = 0;
            game.addUnit(boardUnit);
            // Names calnenix.action.Action in full because the Action this class extends is a
            // different type in this package.
            UnitAnimationEffect.addEffect(calnenix.action.Action.ActionType.BUILD, game, boardUnit);
            // Example: a rank of 500 and a cost of 300 spawn the unit and leave the rank at 200. A
            // rank of 250 spawns nothing and stays at 250.
            game.gamePlayers[this.owner].rank -= this.cost;
            game.visibility.addUnit(boardUnit);
        }
    }

    @Override
    public void readFrom(ByteArrayReader in) {
        super.readFrom(in);
        this.owner = in.readShort();
        this.cost = in.readInt();
        this.position = BoardPosition.read(in);
        this.unitType = in.readShort();
        this.facing = in.readInt();
        this.stance = in.readByte();
    }

    @Override
    public void writeTo(ByteArrayWriter out) {
        super.writeTo(out);
        out.writeShort(this.owner);
        out.writeInt(this.cost);
        this.position.writeTo(out);
        out.writeShort(this.unitType);
        out.writeInt(this.facing);
        out.writeByte(this.stance);
    }

    @Override
    public int getOrderIndex() {
        return 1558;
    }
}
