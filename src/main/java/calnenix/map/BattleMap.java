/*
 * Holds an editable battle map: a grid of per-cell terrain values plus two position-keyed layers,
 * one for bases and one for all other units, optionally mirrored into an attached Mission. Terrain
 * edits go through setCell, which feeds the inner SizeTracker so it can reclassify the map as a
 * MapSize and notify a SizeListener. placeUnit, addUnit and removeUnit keep the attached mission's
 * player lists in step with the layers. shift, fitSize and copyFrom reshape or rebuild the grid.
 * readFrom and writeTo use one fixed order: base properties, timestamp, dimensions, cells column
 * by column, one entity list, an optional unit setup block, then an optional mission.
 */
package calnenix.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.collections.IntList;
import app.collections.IntMap;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.UnitResources;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.game.session.UnitData;
import calnenix.game.session.VictoryCondition;
import calnenix.ai.bot.Mission;
import calnenix.ai.bot.PlayerState;
import calnenix.constraint.Objective;
import calnenix.constraint.TriggerList;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.model.unit.UnitEntity;
import calnenix.model.unit.UnitType;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.audio.UiFactory;

public class BattleMap extends MapProperties {
    /**
     * Logical bounds checked by every accessor. resize never removes rows or shortens row lists,
     * so grid can hold data beyond these bounds after a shrink.
     */
    private int width;
    private int rows;
    /**
     * Terrain id minus one per cell, -1 where the cell is empty
     */
    private ArrayList<IntList> grid = new ArrayList();
    /**
     * Bases and other units live in separate maps, so one cell can hold both a base and a unit.
     * addUnit keys each entry by the entity's own position.
     */
    private HashMap<BoardPosition, UnitEntity> bases = new HashMap();
    private HashMap<BoardPosition, UnitEntity> units = new HashMap();
    /**
     * Stays false until the constructor sets it, so a reset before that point leaves cells and
     * layers untouched.
     */
    private boolean clearOnReset;
    /**
     * Set to the current time by writeTo and restored by readFrom. Zero means no stamp, and
     * getDate then returns null.
     */
    private long timestamp;
    /**
     * Optional mission mirror. While null, unit edits touch only the two maps.
     */
    private Mission mapState;
    private SizeListener sizeListener;
    protected int variant;
    /**
     * Per-unit-type stats indexed by UnitType ordinal, as readFrom stores them. reset replaces the
     * whole array.
     */
    public UnitData[] setups;
    private SizeTracker sizeTracker;

    public BattleMap() {
        // A 10 by 10 map is also the smallest size fitSize produces.
        this(10, 10);
    }

    /**
     * Out-of-range coordinates read as -1, the same value an empty cell holds. Callers therefore
     * cannot tell "outside" from "empty".
     */
    private int getCell(int col, int row) {
        if (col >= 0 && row >= 0 && col < this.width && row < this.rows) {
            return this.grid.get(row).get(col);
        }
        return -1;
    }

    private void syncBases() {
        // Requires a non-null mapState whose players array covers every base owner. Otherwise the
        // index lookup fails.
        for (Map.Entry<BoardPosition, UnitEntity> entry : this.bases.entrySet()) {
            int owner = entry.getValue().owner;
            BoardPosition pos = entry.getKey();
            this.mapState.players[owner].positions.add(pos);
        }
        syncUnits();
    }

    /**
     * Pushes each non-base entity into the mission through syncUnit, in HashMap iteration order.
     */
    private void syncUnits() {
        for (Map.Entry<BoardPosition, UnitEntity> entry : this.units.entrySet()) {
            this.mapState.syncUnit(entry.getValue());
        }
    }

    /**
     * Scans upward from the bottom past empty rows. It returns the index of the lowest row that
     * holds terrain, or -1 when every row is empty.
     */
    private int lastEmptyRow() {
        int i;
        for (i = this.rows - 1; i >= 0 && isRowEmpty(i); i--) {
        }
        return i;
    }

    private int lastColumnUsed() {
        // Returns the highest column index holding terrain in any row, and 0 when there is none.
        // Each row scan starts after the best column found so far, since lower columns cannot
        // raise the result.
        int max = 0;
        for (int y = 0; y < this.rows; y++) {
            IntList row = this.grid.get(y);
            for (int x = max + 1; x < this.width; x++) {
                if (row.get(x) != -1) {
                    max = x;
                }
            }
        }
        return max;
    }

    private void syncState() {
        // Rebuilds the mission's per-player lists from the two layers. Unit addition tracking is
        // switched off during the rebuild so re-adding existing entities is not recorded as new
        // additions.
        if (this.mapState != null) {
            int i = 0;
            while (true) {
                Mission mission = this.mapState;
                if (i >= mission.players.length) {
                    break;
                }
                mission.players[i].units.clear();
                this.mapState.players[i].positions.clear();
                i++;
            }
            this.mapState.trackUnitAdditions = false;
            syncBases();
            this.mapState.trackUnitAdditions = true;
        }
    }

    private boolean isRowEmpty(int row) {
        IntList line = this.grid.get(row);
        for (int i = 0; i < line.size(); i++) {
            if (line.get(i) != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the row with a new list rather than filling the old one. After a vertical shift the
     * old list object is also referenced from its new row index, so filling it in place would wipe
     * the moved row.
     */
    private void clearRow(int row) {
        IntList line = new IntList(this.width);
        for (int i = 0; i < this.width; i++) {
            line.setAt(-1, i);
        }
        this.grid.set(row, line);
    }

    public void shift(int shiftX, int shiftY) {
        // hasUnits checks terrain cells, not the unit maps. A map whose grid is all -1 is never
        // shifted, even if it holds entities.
        if (hasUnits()) {
            int i;
            IntList line;
            int c;
            if (shiftX > 0) {
                // Example: the last used column is 5 and shiftX is 2, so c = 7 and the width grows
                // to at least 8. Cells 7..2 then take cells 5..0, and cells 1 and 0 become -1.
                c = lastColumnUsed() + shiftX;
                resize(Math.max(c + 1, this.width), this.rows);
                for (int y = 0; y < this.rows; y++) {
                    line = this.grid.get(y);
                    // Copying runs right to left so each source cell is read before anything
                    // overwrites it.
                    for (i = c; i >= shiftX; i--) {
                        line.setAt(line.get(i - shiftX), i);
                    }
                    while (i >= 0) {
                        line.setAt(-1, i);
                        i--;
                    }
                }
            } else if (shiftX < 0) {
                // A left shift keeps the width. The leftmost -shiftX columns are discarded and the
                // same number of columns on the right are set to -1.
                c = -shiftX;
                for (int y2 = 0; y2 < this.rows; y2++) {
                    line = this.grid.get(y2);
                    for (i = 0; i < this.width - c; i++) {
                        line.setAt(line.get(i + c), i);
                    }
                    while (i < this.width) {
                        line.setAt(-1, i);
                        i++;
                    }
                }
            }
            if (shiftY > 0) {
                // c is the lowest row with terrain plus the shift. Example: lowest terrain row 3
                // and shiftY 2 give c = 5, and rows is raised to at least 6.
                c = lastEmptyRow() + shiftY;
                resize(this.width, Math.max(c + 1, this.rows));
                // Row list objects are moved by reference from the bottom up, so no row is
                // overwritten before it has been moved.
                while (c >= shiftY) {
                    ArrayList<IntList> arrayList = this.grid;
                    arrayList.set(c, arrayList.get(c - shiftY));
                    c--;
                }
                while (c >= 0) {
                    clearRow(c);
                    c--;
                }
            } else if (shiftY < 0) {
                // Shifting up drops the top -shiftY rows, pulls the rest up and blanks the freed
                // rows at the bottom.
                c = -shiftY;
                i = 0;
                while (i < this.rows - c) {
                    ArrayList<IntList> arrayList2 = this.grid;
                    arrayList2.set(i, arrayList2.get(i + c));
                    i++;
                }
                while (i < this.rows) {
                    clearRow(i);
                    i++;
                }
            }
            // Both layers are rebuilt with moved copies. The script's coordinates are offset by
            // the same amount, and syncState then refreshes the mission's lists from the new
            // layers.
            this.units = shiftUnits(this.units, shiftX, shiftY);
            this.bases = shiftUnits(this.bases, shiftX, shiftY);
            Mission mission = this.mapState;
            if (mission != null) {
                mission.getScript().swapCoordinates(shiftX, shiftY);
            }
            syncState();
        }
    }

    /**
     * Also true when no mission is attached, so owners are only checked against an existing
     * players array.
     */
    public boolean hasNoPlayer(int owner) {
        Mission mission = this.mapState;
        return mission == null || mission.players.length <= owner;
    }

    @Override
    public int getColumns() {
        return this.width;
    }

    public BattleMap(int cols, int rows) {
        // The grid must exist before SizeTracker is built, because its constructor counts the
        // grid. The tracker must exist before reset, because clearing cells with setCell reports
        // each change to it.
        resize(cols, rows);
        this.clearOnReset = true;
        this.sizeTracker = new SizeTracker();
        reset();
    }

    public void setPlayerCount(int i) {
        this.maxPlayers = i;
        // Entities owned by a player index at or above the new count are dropped from both layers.
        // The mission's player array is resized to match.
        Iterator<UnitEntity> iterator = this.units.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().owner >= i) {
                iterator.remove();
            }
        }
        iterator = this.bases.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().owner >= i) {
                iterator.remove();
            }
        }
        Mission mission = this.mapState;
        if (mission != null) {
            mission.resizePlayers(i);
        }
    }

    /**
     * @return true if canvas size was actually modified
     */
    public boolean fitSize() {
        int x;
        IntList line;
        int i = this.rows;
        boolean changed = true;
        int right = 0;
        int bottom = 0;
        // For each row, scans from the right to its last terrain cell. right ends as the largest
        // terrain column over all rows and bottom as the largest terrain row.
        for (int y = i - 1; y >= 0; y--) {
            line = this.grid.get(y);
            int x2 = this.width - 1;
            while (x2 >= 0) {
                if (line.get(x2) != -1) {
                    bottom = Math.max(bottom, y);
                    right = Math.max(right, x2);
                    break;
                } else {
                    x2--;
                }
            }
        }
        // Adding one turns an index into a used count, and the mask clears the low bit, rounding
        // down to even. Example: rightmost terrain in column 12 gives 13, masked to 12, plus 2
        // makes a width of 14. An empty grid yields 0 and so the minimum.
        right = (right + 1) & 254;
        bottom = (bottom + 1) & 254;
        // Both dimensions are clamped to the range 10..30. Terrain past 30 stays stored but falls
        // outside the new bounds.
        x = Math.min(Math.max(10, right + 2), 30);
        int r = Math.min(Math.max(10, bottom + 2), 30);
        // resize runs only when either dimension actually differs.
        if (x == this.width && r == this.rows) {
            changed = false;
        }
        if (changed) {
            resize(x, r);
        }
        return changed;
    }

    public String describePlayers() {
        int pl = getMaxPlayers();
        // Exactly three players is treated as free-for-all. Every seat then goes into teamA,
        // joined by " vs ".
        boolean ffa = pl == 3;
        String teamA = "";
        String teamB = teamA;
        for (int i = 0; i < pl; i++) {
            String s;
            byte side = Team.SEAT_SIDES[i];
            // In team mode, seats whose side is 1 build teamA and all others build teamB, each
            // list joined by commas. Example: four seats on sides 1, 0, 1, 0 produce "a,c vs b,d"
            // with each letter being that seat's glyph.
            if (!ffa && side != (byte) 1) {
                s = teamB;
            } else {
                s = teamA;
            }
            if (s.length() > 0) {
                if (ffa) {
                    s = s + " vs ";
                } else {
                    s = s + ",";
                }
            }
            // Each seat is shown as the unit glyph matching that seat's theme color.
            s = s + EmoticonTable.charForUnit(Race.Sapiens, getTheme().getColor(i));
            if (side == (byte) 1 || pl == 3) {
                teamA = s;
            } else {
                teamB = s;
            }
        }
        if (ffa) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" FFA: ");
            stringBuilder.append(teamA);
            teamA = stringBuilder.toString();
        } else {
            teamA = teamA + " vs " + teamB;
        }
        return teamA;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public Mission createMapState() {
        // Replaces any current mission with a new one sized to maxPlayers. Its players must exist
        // before applyPlayerColors and syncBases index into them.
        defeatMode = VictoryCondition.BASES_AND_UNITS;
        this.mapState = new Mission(-2, 0, this.maxPlayers);
        this.mapState.theme = this.theme;
        this.mapState.initScript();
        this.mapState.initState();
        // The mission gets one objective page with a localized title and empty text, and three
        // named triggers: Start, Defeat and Victory.
        Objective objective = this.mapState.addPage(UiFactory.getCanvas().getText(1394), "");
        this.mapState.setup.getPages().add(objective);
        TriggerList tl = this.mapState.getScript();
        tl.addEmptyTrigger().setName("Start");
        tl.addEndTurnTrigger().setName("Defeat");
        tl.addVictoryTrigger().setName("Victory");
        // The map is attached before the layers are pushed, so the mission already knows its map
        // when syncBases adds bases and units.
        this.mapState.attachMap(this);
        applyPlayerColors();
        syncBases();
        return this.mapState;
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void loadUnitResources() {
        UnitResources unitResources = UiFactory.getInstance().game.unitResources;
        // Prepares one unit model per player from that seat's race lock and theme color.
        for (int i = 0; i < this.maxPlayers; i++) {
            unitResources.prepareModel(this.raceLocks.locks[i].race, this.theme.getColor(i));
        }
    }

    public SizeTracker getSizeTracker() {
        return this.sizeTracker;
    }

    public UnitEntity getUnit(int col, int row, boolean base) {
        // Looks only in the requested layer, so a base and a unit at the same cell are found by
        // separate calls.
        return getUnitMap(base).get(BoardPosition.get(col, row));
    }

    public HashMap<BoardPosition, UnitEntity> getUnitMap(boolean isBase) {
        if (isBase) {
            return this.bases;
        }
        return this.units;
    }

    public Collection<UnitEntity> getBases() {
        return this.bases.values();
    }

    public Collection<UnitEntity> getUnits() {
        return this.units.values();
    }

    public UnitEntity removeUnit(int col, int row, boolean isBase) {
        BoardPosition p = BoardPosition.get(col, row);
        // Returns null and changes nothing when the layer has no entity there. Otherwise the
        // mission drops it and onChanged runs.
        UnitEntity rv = getUnitMap(isBase).remove(p);
        if (rv != null) {
            Mission mission = this.mapState;
            if (mission != null) {
                mission.detachUnit(rv, isBase);
            }
            onChanged();
        }
        return rv;
    }

    /**
     * Empty hook, called by addUnit and by removeUnit after a successful removal. placeUnit's
     * in-place update does not call it.
     */
    public void onChanged() {
    }

    @Override
    public int getRows() {
        return this.rows;
    }

    public int getVariant() {
        return this.variant;
    }

    public boolean hasUnits() {
        // Returns true at the first in-bounds cell holding terrain. The unit and base maps are not
        // consulted.
        for (int y = 0; y < this.rows; y++) {
            IntList xLine = this.grid.get(y);
            for (int x = 0; x < this.width; x++) {
                if (xLine.get(x) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasMapState() {
        return this.mapState != null;
    }

    public Mission getMapState() {
        return this.mapState;
    }

    public void detachState() {
        // Unlinks the map from the mission before dropping the reference.
        if (this.mapState != null) {
            this.mapState.attachMap(null);
            this.mapState = null;
        }
    }

    public void applyPlayerColors() {
        // Only locked seats overwrite the mission player's faction. Unlocked seats keep whatever
        // faction the mission already has.
        for (int i = 0; i < this.maxPlayers; i++) {
            if (this.raceLocks.locks[i].locked) {
                this.mapState.players[i].faction = this.raceLocks.locks[i].race;
            }
        }
    }

    public void clearPlayerUnits() {
        // Empties every player's unit list and refills it from the units layer. Base positions are
        // left as they are.
        for (PlayerState p : this.mapState.players) {
            p.units.clear();
        }
        syncUnits();
    }

    @Override
    public void reset() {
        super.reset();
        if (this.clearOnReset) {
            // Cells are cleared through setCell so the tracker's counts drop cell by cell.
            for (int x = 0; x < this.width; x++) {
                for (int y = 0; y < this.rows; y++) {
                    setCell(x, y, -1);
                }
            }
            this.bases.clear();
            this.units.clear();
        }
        // A reset always drops the attached mission, even when clearOnReset is false.
        detachState();
        SizeTracker sizeTracker = this.sizeTracker;
        // sizeTracker is null until the constructor creates it, so this recount is skipped before
        // then.
        if (sizeTracker != null) {
            sizeTracker.recount();
        }
        this.setups = UnitData.copyAll();
    }

    public void resize(int cols, int rows) {
        // Bounds change first and the grid only ever grows. New rows are appended up to rows, and
        // every row within bounds is padded with -1 to the new width. Nothing is truncated and the
        // tracker is not told.
        this.width = cols;
        this.rows = rows;
        for (int y = this.grid.size(); y < rows; y++) {
            this.grid.add(new IntList(cols));
        }
        for (int y2 = 0; y2 < rows; y2++) {
            padRow(this.grid.get(y2));
        }
    }

    private IntList padRow(IntList xLine) {
        // Appends -1 until the row reaches width. A longer row is left as it is.
        xLine.ensureCapacity(this.width);
        while (xLine.size() < this.width) {
            xLine.add(-1);
        }
        return xLine;
    }

    public int getBaseOwner(BoardPosition p) {
        // Returns -1 when no base sits at p.
        if (this.bases.containsKey(p)) {
            return this.bases.get(p).owner;
        }
        return -1;
    }

    /**
     * @param id
     *            >= -1
     */
    public void setCell(int col, int row, int id) {
        // Writes outside the bounds are ignored. Inside them, the old and new values are reported
        // so the size counts stay incremental.
        if (col >= 0 && row >= 0 && col < this.width && row < this.rows) {
            IntList xLine = this.grid.get(row);
            int prevId = xLine.elementAt(col);
            xLine.setAt(id, col);
            this.sizeTracker.onUnitChanged(prevId, id);
        }
    }

    private HashMap<BoardPosition, UnitEntity> shiftUnits(
            HashMap<BoardPosition, UnitEntity> source, int shiftX, int shiftY) {
        HashMap<BoardPosition, UnitEntity> tar = new HashMap();
        // The new position comes from the entity's own position, not the map key. Each entity is
        // copied with type, owner, health and veterancy at its shifted place.
        for (BoardPosition p : source.keySet()) {
            UnitEntity unit = source.get(p);
            p = BoardPosition.get(unit.position.x + shiftX, unit.position.y + shiftY);
            // Only entities pushed to a negative coordinate are dropped. Those moved past the
            // right or bottom edge are kept.
            if (p.x >= 0 && p.y >= 0) {
                UnitEntity moved = new UnitEntity(unit.type, unit.owner, p);
                moved.health = unit.health;
                moved.veterancy = unit.veterancy;
                tar.put(p, moved);
            }
        }
        // The source map is emptied, and the caller replaces its field with the returned map.
        source.clear();
        return tar;
    }

    public void loadState(Mission mission) {
        // Makes the given mission the mirror and rebuilds both layers from its players. Entries go
        // straight into the maps rather than through addUnit, so nothing is pushed back into the
        // mission they came from.
        this.mapState = mission;
        mission.attachMap(this);
        this.theme = mission.theme;
        this.bases.clear();
        this.units.clear();
        for (int i = 0; i < mission.players.length; i++) {
            // A seat's race is locked only when the mission's faction for it is valid.
            if (mission.players[i].faction.isValid()) {
                this.raceLocks.locks[i].lock(mission.players[i].faction);
            }
            for (BoardPosition p : mission.players[i].positions) {
                // Each base position becomes a new BASE entity owned by that player index.
                this.bases.put(p, new UnitEntity(UnitType.BASE, i, p));
            }
            for (BoardUnit boardUnit : mission.players[i].units) {
                this.units.put(boardUnit.position, UnitEntity.fromHeader(boardUnit));
            }
        }
    }

    public boolean placeUnit(UnitType type, int owner, int col, int row) {
        // Places at default health 10 and zero experience.
        return placeUnit(type, owner, col, row, 10, (short) 0);
    }

    public boolean placeUnit(UnitType type, int owner, int col, int row, int health, short experience) {
        // Returns false for out-of-range cells, and also when an existing entity was updated. It
        // returns true only when a new entity was added.
        if (col < 0 || row < 0 || col >= this.width || row >= this.rows) {
            return false;
        }
        boolean base = type == UnitType.BASE;
        UnitEntity unit = getUnit(col, row, base);
        // The layer is chosen by the new type, so an existing entity in that layer is updated in
        // place. The mission first detaches its old form and then re-adds it with the new values.
        if (unit != null) {
            Mission mission = this.mapState;
            if (mission != null) {
                mission.detachUnit(unit, base);
            }
            unit.type = type;
            unit.owner = owner;
            unit.health = health;
            unit.veterancy = experience;
            mission = this.mapState;
            if (mission != null) {
                mission.addUnit(unit);
            }
            return false;
        }
        addUnit(new UnitEntity(type, owner, BoardPosition.get(col, row), health, experience));
        return true;
    }

    public void addUnit(UnitEntity unit) {
        // A later entity at the same position replaces the earlier one in its layer.
        if (unit.type == UnitType.BASE) {
            this.bases.put(unit.position, unit);
        } else {
            this.units.put(unit.position, unit);
        }
        if (this.mapState != null) {
            this.mapState.addUnit(unit);
        }
        onChanged();
    }

    @Override
    public calnenix.city.view.TerrainType getCellAtXY(int x, int y) {
        calnenix.city.view.TerrainType type = calnenix.city.view.TerrainType.INVALID;
        // Empty cells and stored values outside 0..16 map to INVALID. Example: a stored 4 becomes
        // terrain id 5.
        int i = getCell(x, y);
        if (i == -1) {
            return type;
        }
        i++;
        if (i < 1 || i > 17) {
            return type;
        }
        return calnenix.city.view.TerrainType.forId(i);
    }

    @Override
    public calnenix.city.view.TerrainType getCellAt(BoardPosition p) {
        return getCellAtXY(p.x, p.y);
    }

    @Override
    public void readFrom(ByteArrayReader reader) {
        super.readFrom(reader);
        // Fields are read in the same order writeTo writes them.
        this.timestamp = reader.readLong();
        int width = (int) reader.readShort();
        int rows = reader.readShort();
        resize(width, rows);
        // Cells come column by column, x outer and y inner, one signed byte each, so an empty cell
        // arrives as -1.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < rows; y++) {
                setCell(x, y, reader.readByte());
            }
        }
        // Bases and units share one counted list, and addUnit routes each entity to its layer by
        // type.
        int units = reader.readShort();
        int i = 0;
        for (int i2 = 0; i2 < units; i2++) {
            UnitEntity ent = new UnitEntity();
            ent.readFrom(reader);
            addUnit(ent);
        }
        // The trailing blocks are optional: each is read only while bytes remain. The marker short
        // is consumed even when it is not 30, and then no setups are read.
        if (reader.data.length > reader.offset) {
            if (reader.readShort() == (short) 30) {
                units = reader.readShort();
                for (i = 0; i < units; i++) {
                    UnitData setup = new UnitData();
                    setup.readFrom(reader);
                    // Each setup read overwrites the default entry for its unit type.
                    this.setups[setup.unitType.ordinal()] = setup;
                }
            }
        }
        if (reader.data.length > reader.offset && reader.readBoolean()) {
            this.mapState = new Mission();
            this.mapState.readFrom(reader);
            // When a mission follows, loadState clears both layers and rebuilds them from the
            // mission, replacing the entities read above.
            loadState(this.mapState);
        }
    }

    public java.util.Date getDate() {
        // A zero timestamp means the map was never stamped, so there is no date.
        if (this.timestamp == 0) {
            return null;
        }
        return new Date(this.timestamp);
    }

    public void copyFrom(GameMap gameMap) {
        // Starts from a cleared map at the source's dimensions, then copies the properties, race
        // locks, theme, tags and parsed mission.
        reset();
        resize(gameMap.width, gameMap.height);
        this.maxPlayers = gameMap.playerCount;
        this.name = gameMap.getName();
        this.defeatMode = gameMap.startMode;
        this.creditsAtStart = gameMap.turnLimit;
        this.creditsPerBase = gameMap.scale;
        this.raceLocks.setRaceLocks(gameMap.settings.getAllRaceLocks());
        this.theme = gameMap.getTheme();
        this.notes = gameMap.getTags();
        this.mapState = gameMap.parseMission();
        if (this.mapState != null) {
            // The mission is attached before the placeUnit calls below, so each placed base and
            // unit is also added to it.
            this.mapState.attachMap(this);
        }
        Tile[][] tiles = gameMap.getTiles();
        for (int x = 0; x < tiles.length; x++) {
            Tile[] column = tiles[x];
            if (column != null) {
                int height = column.length;
                for (int y = 0; y < height; y++) {
                    if (column[y] != null) {
                        // Tiles are indexed [x][y] and store terrain ids, which are converted to
                        // grid values by subtracting one. Missing columns or tiles stay empty, and
                        // tiles outside the bounds are dropped by setCell.
                        setCell(x, y, column[y].terrain.id - 1);
                    }
                }
            }
        }
        for (int player = 0; player < gameMap.playerStarts.length; player++) {
            ArrayList<BoardPosition> playerStarts = gameMap.playerStarts[player];
            if (playerStarts != null) {
                for (BoardPosition start : playerStarts) {
                    placeUnit(UnitType.BASE, player, start.x, start.y);
                }
            }
        }
        int player2 = 0;
        while (player2 < gameMap.unitGroups.length) {
            IntMap<ArrayList<BoardPosition>> group = gameMap.unitGroups[player2];
            if (group != null) {
                // Unit groups are keyed by type id, and only ids 1 through 11 are read.
                for (short s = (short) 1; s <= (short) 11; s++) {
                    UnitType type = UnitType.get(s);
                    ArrayList<BoardPosition> position = group.get(s);
                    if (position != null) {
                        for (BoardPosition start2 : position) {
                            placeUnit(type, player2, start2.x, start2.y);
                        }
                    }
                }
            }
            player2++;
        }
        // The size is finally recomputed from the terrain, so bounds may shrink or grow within
        // 10..30.
        fitSize();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BattleMap)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        BattleMap rhs = (BattleMap) o;
        if (this.width != rhs.width || this.rows != rhs.rows) {
            return false;
        }
        if (!this.bases.equals(rhs.bases)) {
            return false;
        }
        if (!this.units.equals(rhs.units)) {
            return false;
        }
        if (!this.grid.equals(rhs.grid)) {
            return false;
        }
        if (hasMapState() != rhs.hasMapState()) {
            return false;
        }
        // Missions are compared only when both maps have one. The earlier check already rejected a
        // mismatch in presence.
        if (hasMapState() && rhs.hasMapState() && !this.mapState.equals(rhs.getMapState())) {
            return false;
        }
        // Setups are compared by hasSameStats and assumed to have equal lengths in both maps.
        for (int i = 0; i < this.setups.length; i++) {
            if (!this.setups[i].hasSameStats(rhs.setups[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Leaves out the mission and setups, which equals also checks. Maps that are equal still
        // share a hash.
        return (((((((((super.hashCode() * 31) + this.width) * 31) + this.rows) * 31) + this.grid.hashCode()) * 31)
                + this.bases.hashCode()) * 31) + this.units.hashCode();
    }

    private void writeSetups(ByteArrayWriter writer) {
        int i;
        // Marker 30 tells readFrom a setup block follows. Only entries whose isCurrentType is
        // false are counted and written, so the count matches the entries that follow.
        writer.writeShort((short) 30);
        int count = 0;
        for (UnitData setup : this.setups) {
            if (!setup.isCurrentType()) {
                count++;
            }
        }
        writer.writeShort((short) count);
        for (i = 0; i < this.setups.length; i++) {
            if (!this.setups[i].isCurrentType()) {
                this.setups[i].writeTo(writer);
            }
        }
    }

    @Override
    public void writeTo(ByteArrayWriter writer) {
        super.writeTo(writer);
        // Writing stamps the map with the current time as a side effect.
        this.timestamp = System.currentTimeMillis();
        writer.writeLong(this.timestamp);
        writer.writeShort((short) this.width);
        writer.writeShort((short) this.rows);
        // Cells are written column by column as single bytes, matching readFrom.
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.rows; y++) {
                writer.writeByte((byte) getCell(x, y));
            }
        }
        // All bases are written first, then all units, under one shared count.
        writer.writeShort((short) (this.bases.size() + this.units.size()));
        for (UnitEntity ent : this.bases.values()) {
            ent.writeTo(writer);
        }
        for (UnitEntity ent2 : this.units.values()) {
            ent2.writeTo(writer);
        }
        writeSetups(writer);
        // A boolean flag tells readFrom whether mission data follows.
        writer.writeBoolean(this.mapState != null);
        if (this.mapState != null) {
            this.mapState.writeTo(writer);
        }
    }

    public interface SizeListener {
        /**
         * Called only when the derived size class changes.
         */
        void onSizeChanged(MapSize size);
    }

    /**
     * Counts the terrain cells of the grid and derives the map size class from them.
     */
    public class SizeTracker {
        /**
         * fullCount and halfCount count cells whose terrain is full or half. idCounts holds one
         * count per stored grid value 0..16.
         */
        private int fullCount;
        private int halfCount;
        private MapSize size;
        private int[] idCounts = new int[17];

        SizeTracker() {
            recount();
        }

        private void updateSize() {
            MapSize newSize = MapSize.forCounts(this.fullCount, this.halfCount, BattleMap.this.maxPlayers);
            // size starts as null, so the first computation always counts as a change.
            if (this.size != newSize) {
                this.size = newSize;
                if (BattleMap.this.sizeListener != null) {
                    BattleMap.this.sizeListener.onSizeChanged(newSize);
                }
            }
        }

        public void recount() {
            this.fullCount = 0;
            this.halfCount = 0;
            for (int i = 0; i < this.idCounts.length; i++) {
                this.idCounts[i] = 0;
            }
            // Walks each row list over its whole length rather than the logical bounds, so cells
            // kept beyond a shrink are counted too.
            for (IntList line : BattleMap.this.grid) {
                if (!line.isEmpty()) {
                    for (int x = 0; x < line.elementCount; x++) {
                        int id = line.elementAt(x);
                        if (id > -1) {
                            if (id < this.idCounts.length) {
                                this.idCounts[id]++;
                            }
                            // The stored value is turned back into a terrain id before it is
                            // classified.
                            id++;
                            if (isFullTile(id)) {
                                this.fullCount++;
                            } else if (isHalfTile(id)) {
                                this.halfCount++;
                            }
                        }
                    }
                }
            }
            updateSize();
        }

        public void onUnitChanged(int prevId, int id) {
            // Applies one cell change incrementally. Example: an empty cell (-1) becoming 3 adds
            // one to idCounts[3], and terrain 4 is full, so fullCount rises by one.
            if (prevId == id) {
                return;
            }
            if (prevId > -1 && prevId < this.idCounts.length) {
                this.idCounts[prevId]--;
            }
            if (id > -1 && id < this.idCounts.length) {
                this.idCounts[id]++;
            }
            // grid values are terrain ids minus one
            int prevTerrain = prevId + 1;
            int terrain = id + 1;
            if (isFullTile(prevTerrain) && !isFullTile(terrain)) {
                this.fullCount--;
            } else if (!isFullTile(prevTerrain) && isFullTile(terrain)) {
                this.fullCount++;
            }
            if (isHalfTile(prevTerrain) && !isHalfTile(terrain)) {
                this.halfCount--;
            } else if (!isHalfTile(prevTerrain) && isHalfTile(terrain)) {
                this.halfCount++;
            }
            updateSize();
        }

        public MapSize getSize() {
            return this.size;
        }

        public boolean isHalfTile(int terrain) {
            // Half tiles are the terrain ids that TerrainType reports as transport ids.
            return calnenix.city.view.TerrainType.isTransportId(terrain);
        }

        public int getCount(byte terrain) {
            // Takes a terrain id, not a stored value, and reads the count at id minus one. Id 0
            // returns -1.
            if (terrain != 0) {
                return this.idCounts[terrain - 1];
            }
            return -1;
        }

        public boolean isFullTile(int terrain) {
            // Terrain ids 1 to 6, 9 and 13 to 17 are full tiles. Ids 7, 8, 10, 11 and 12 are not.
            switch (terrain) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    return true;
                default:
                    return false;
            }
        }
    }

    public enum MapSize {
        /**
         * Each threshold is a weighted cell count the map must strictly exceed to reach that size.
         */
        XS(0),
        S(80),
        M(110),
        L(160),
        XL(240),
        ALL(1025);

        private final int threshold;

        MapSize(int threshold) {
            this.threshold = threshold;
        }

        private float scaledThreshold(int players) {
            // ALL keeps its fixed threshold whatever the player count.
            if (this == ALL) {
                return this.threshold;
            }
            // Above three players, thresholds scale with players / 3, capped at 720. Example: L
            // with 6 players gives 160 × 2 = 320, and XL with 12 players gives 960, capped to 720.
            return Math.min(720.0F, this.threshold * Math.max(1.0F, players / 3.0F));
        }

        /**
         * Largest size whose threshold is exceeded; half tiles count half.
         */
        public static MapSize forCounts(int fullCount, int halfCount, int players) {
            MapSize[] sizes = values();
            MapSize result = XS;
            // Sizes are tried from largest to smallest, and the first one exceeded wins. Example:
            // 100 full and 30 half tiles weigh 115 with three players, which fails 160 for L but
            // beats 110 for M.
            for (int i = sizes.length - 1; i >= 0; i--) {
                MapSize candidate = sizes[i];
                if (fullCount + halfCount / 2.0F > candidate.scaledThreshold(players)) {
                    result = candidate;
                    break;
                }
            }
            // A weight of zero exceeds nothing and falls back to XS.
            return result;
        }
    }
}
