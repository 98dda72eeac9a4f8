/*
 * Keeps one side's board state: its race, start positions, owned units in order, unlocked unit
 * types, and one counter per difficulty level. Units are keyed by board position, so adding a unit
 * first evicts any unit on that cell. Each removal pulls counters above the removed index down by
 * one, and each addition ages them by one when the mission tracks additions. getUnits and
 * getAvailableSkills read the counter of the mission's current difficulty and expose only a prefix
 * of their lists. writeTo and readFrom share one field order, and copyWith builds an independent
 * state for another mission.
 */
package calnenix.ai.bot;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.BattleMap;
import calnenix.model.unit.UnitEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerState {
    /**
     * Per-difficulty caps: limit bounds the visible skills, with 0 meaning no cap, and age bounds
     * the visible units, with -1 meaning no cap. amount is only stored and copied in this class.
     */
    public static class Counter {
        public int amount;
        public int limit = 0;
        public int age   = -1;
    }

    public final byte playerId;
    public Race faction;
    public List<BoardPosition> positions;
    public List<BoardUnit> units;
    public List<UnitType> skills;
    /**
     * Indexed by Difficulty ordinal. The array is sized in the constructor and replaced by
     * readCounters.
     */
    protected Counter[] counters;
    public byte energy;
    private Mission board;

    /**
     * Starts with an invalid race, which the first spawned unit replaces, and with one fresh
     * counter per difficulty.
     */
    public PlayerState(Mission game, byte playerId) {
        this.positions = new ArrayList();
        this.units = new ArrayList();
        this.skills = new ArrayList();
        this.faction = Race.Invalid;
        this.board = game;
        this.playerId = playerId;
        this.counters = new Counter[Mission.Difficulty.values().length];
        for (int i = 0; i < this.counters.length; ++i) {
            this.counters[i] = new Counter();
        }
    }

    /**
     * Runs after each addition, and only when the mission tracks additions. Counters at -1 stay
     * uncapped.
     */
    private void bumpCounters() {
        if (!this.board.trackUnitAdditions) {
            return;
        }
        for (Counter c : this.counters) {
            if (c.age == -1) continue;
            Counter counter = c;
            counter.age = counter.age + 1;
        }
    }

    /**
     * Loops because more than one unit may share pos, and each removal shifts the counters for its
     * index before the next search. start puts the unit first in the list, otherwise it goes last.
     */
    private void addUnit(BoardUnit unit, BoardPosition pos, boolean start) {
        int i;
        do {
            i = this.indexOfUnit(pos);
            if (i == -1) continue;
            this.units.remove(i);
            this.shiftCounters(i);
        } while (i != -1);
        if (start) {
            this.units.add(0, unit);
        } else {
            this.units.add(unit);
        }
        this.bumpCounters();
    }

    /**
     * Linear search by position equality, returning the first match or -1.
     */
    private int indexOfUnit(BoardPosition pos) {
        for (int i = 0; i < this.units.size(); ++i) {
            if (!this.units.get(i).position.equals(pos)) continue;
            return i;
        }
        return -1;
    }

    /**
     * Keeps a unit-prefix length covering the same units after the unit at index i leaves. An age
     * of 3 drops to 2 when index 0, 1 or 2 is removed, and stays 3 when index 3 or later goes.
     */
    private void shiftCounters(int i) {
        for (Counter c : this.counters) {
            if (c.age == -1 || c.age <= i) continue;
            Counter counter = c;
            counter.age = counter.age - 1;
        }
    }

    /**
     * Each counter takes four bytes: limit and age are truncated to a byte and amount to a short,
     * so values outside those ranges wrap.
     */
    private void writeCounters(ByteArrayWriter w) {
        for (int i = 0; i < this.counters.length; ++i) {
            w.writeByte((byte) this.counters[i].limit);
            w.writeByte((byte) this.counters[i].age);
            w.writeShort((short) this.counters[i].amount);
        }
    }

    /**
     * Replaces the whole counter array in writeCounters' order. Byte reads are signed, so a stored
     * age of -1 comes back as -1.
     */
    private void readCounters(ByteArrayReader r) {
        this.counters = new Counter[Mission.Difficulty.values().length];
        for (int i = 0; i < this.counters.length; ++i) {
            this.counters[i] = new Counter();
            this.counters[i].limit = r.readByte();
            this.counters[i].age = r.readByte();
            this.counters[i].amount = r.readShort();
        }
    }

    /**
     * Reads the fields in writeUnit's order (type id, health, veteran points, position). The unit
     * is built for this mission's board and this player.
     */
    private BoardUnit readUnit(ByteArrayReader r) {
        short id = r.readShort();
        int health = r.readShort();
        int veteran = r.readShort();
        BoardPosition p = BoardPosition.read(r);
        BoardUnit result = new BoardUnit(this.board.board, id, this.playerId, p, true);
        result.setHealth(health);
        result.setVeteranPoints((short) veteran);
        return result;
    }

    /**
     * The count is a signed byte matching writeSkills' truncation, and each entry is a UnitType
     * ordinal.
     */
    void readSkills(ByteArrayReader r) {
        byte len = r.readByte();
        this.skills = new ArrayList<UnitType>(len);
        for (int i = 0; i < len; ++i) {
            this.skills.add(UnitType.values()[r.readByte()]);
        }
    }

    public BoardPosition addPosition(BoardPosition p) {
        this.positions.add(p);
        return p;
    }

    /**
     * Positions and skills are shared element by element. Each unit is rebuilt through BoardUnit's
     * copy constructor with the start flag.
     */
    public PlayerState copyWith(Mission board, boolean start) {
        PlayerState result = new PlayerState(board, this.playerId);
        result.energy = this.energy;
        result.faction = this.faction;
        for (BoardPosition p : this.positions) {
            result.positions.add(p);
        }
        for (BoardUnit u : this.units) {
            result.units.add(new BoardUnit(u, start));
        }
        for (UnitType t : this.skills) {
            result.skills.add(t);
        }
        // Counter values are copied into the copy's own objects, so each state ages its counters independently.
        for (int i = 0; i < this.counters.length; ++i) {
            result.counters[i].amount = this.counters[i].amount;
            result.counters[i].limit = this.counters[i].limit;
            result.counters[i].age = this.counters[i].age;
        }
        return result;
    }

    public BoardUnit spawnUnit(UnitData unit, BoardPosition pos) {
        return this.spawnUnitWith(unit, pos, false);
    }

    /**
     * Removes only the first unit on the entity's cell and then shifts the counters. An entity on
     * an empty cell changes nothing.
     */
    public void removeUnit(UnitEntity unit) {
        for (int i = 0; i < this.units.size(); ++i) {
            if (!this.units.get(i).position.equals(unit.position)) continue;
            this.units.remove(i);
            this.shiftCounters(i);
            return;
        }
    }

    /**
     * Copies health and veterancy onto the first unit at the entity's position. If no unit is
     * there, nothing changes.
     */
    public void updateUnit(UnitEntity unit) {
        for (BoardUnit u : this.units) {
            if (!u.position.equals(unit.position)) continue;
            u.health = unit.health;
            u.promote(unit.veterancy);
            return;
        }
    }

    private void writeUnit(ByteArrayWriter w, BoardUnit unit) {
        w.writeShort(unit.unit.id);
        w.writeShort((short) unit.getHealth());
        w.writeShort(unit.veteranPoints);
        unit.position.writeTo(w);
    }

    void writeSkills(ByteArrayWriter w) {
        w.writeByte((byte) this.skills.size());
        for (UnitType type : this.skills) {
            w.writeByte((byte) type.ordinal());
        }
    }

    public void addSkills(UnitType ... types) {
        Collections.addAll(this.skills, types);
    }

    /**
     * Layout is race, int-counted positions, int-counted units, byte-counted skills, then
     * counters. readFrom must consume the same sequence.
     */
    public void writeTo(ByteArrayWriter w) {
        this.faction.writeTo(w);
        w.writeInt(this.positions.size());
        for (BoardPosition position : this.positions) {
            position.writeTo(w);
        }
        w.writeInt(this.units.size());
        for (BoardUnit unit : this.units) {
            this.writeUnit(w, unit);
        }
        this.writeSkills(w);
        this.writeCounters(w);
    }

    /**
     * Appends positions and units to the current lists, so it is meant for a freshly constructed
     * state. Skills and counters are replaced rather than appended.
     */
    public void readFrom(ByteArrayReader r) {
        this.faction = Race.readFrom(r);
        int size = r.readInt();
        for (int i = 0; i < size; ++i) {
            this.addPosition(BoardPosition.read(r));
        }
        int count = r.readInt();
        for (int i = 0; i < count; ++i) {
            BoardUnit unit = this.readUnit(r);
            this.units.add(unit);
        }
        this.readSkills(r);
        this.readCounters(r);
    }

    public BoardUnit spawnUnitAt(UnitData unit, BoardPosition pos, int health, short vet) {
        return this.spawnUnitAtWith(unit, pos, health, vet, false);
    }

    public BoardUnit spawnUnitAtWith(UnitData unit, BoardPosition pos, int health, short vet, boolean start) {
        BoardUnit u = this.spawnUnitWith(unit, pos, start);
        u.setHealth(health);
        u.promote(vet);
        return u;
    }

    /**
     * The first unit spawned into a state without a valid race fixes that race. Any unit already
     * on pos is replaced.
     */
    public BoardUnit spawnUnitWith(UnitData unit, BoardPosition pos, boolean start) {
        if (!this.faction.isValid()) {
            this.faction = unit.race;
        }
        BoardUnit u = new BoardUnit(this.board.board, unit.id, this.playerId, pos, true);
        this.addUnit(u, pos, start);
        return u;
    }

    /**
     * Returns the live counter, so changes made through it directly affect getUnits and
     * getAvailableSkills.
     */
    public Counter getCounter(Mission.Difficulty level) {
        return this.counters[level.ordinal()];
    }

    /**
     * Resolves the entity's type through this player's race script. It then spawns that type's
     * battle-map setup at the front of the unit list with the entity's health and veterancy.
     */
    public void applyUpdate(UnitEntity unit, BattleMap battle) {
        UnitData setup = UnitData.getUnitByRace(this.board.getUnitScript(this.playerId), (short) unit.type.ordinal());
        this.spawnUnitAtWith(battle.setups[setup.unitType.ordinal()], unit.position, unit.health, unit.veterancy, true);
    }

    /**
     * With 5 skills, a limit of 2 exposes the first 2 and a limit of 0 exposes all 5. The returned
     * view cannot be modified.
     */
    public List<UnitType> getAvailableSkills() {
        int max = Math.min(this.skills.size(), this.counters[this.board.difficulty.ordinal()].limit);
        boolean notLimited = max == 0;
        return Collections.unmodifiableList(notLimited ? this.skills : this.skills.subList(0, max));
    }

    public List<BoardPosition> getPositions() {
        return Collections.unmodifiableList(this.positions);
    }

    /**
     * Because min(size, -1) is -1, an age of -1 exposes every unit. With 4 units, an age of 0
     * exposes none, 2 exposes the first 2, and 9 exposes all 4.
     */
    public List<BoardUnit> getUnits() {
        int max = Math.min(this.units.size(), this.counters[this.board.difficulty.ordinal()].age);
        boolean used = max == -1;
        return Collections.unmodifiableList(used ? this.units : this.units.subList(0, max));
    }

    public void allowUnitTypes(UnitType ... types) {
        addSkills(types);
    }

    public BoardPosition addStartPosition(BoardPosition p) {
        return addPosition(p);
    }
}
