/*
 * Holds one mission's setup and live rule state: a seat array of per-player states with
 * per-difficulty counters, a trigger script, objective pages, named integer variables, marked
 * cells, and a restriction that limits which actions and target cells are allowed. Constructors
 * and resizePlayers build the seat array, and the many three-value setters fill counter columns
 * indexed by Difficulty ordinal. During play, isAllowed and isValidTarget consult the current
 * restriction. writeTo and readFrom serialize the setup followed by writeState/readState;
 * readState installs a new script and keeps the selected unit as a cell that updateBoard resolves
 * once a board is attached. The inner Setup class converts between the script's objective actions
 * and an editable page list.
 */
package calnenix.ai.bot;

import app.anim.Point;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import tbs.util.ObjectPool;
import calnenix.action.Action;
import calnenix.audio.UiFactory;
import calnenix.campaign.levels.CampaignManager;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionShowObjective;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.TriggerList;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.HexList;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.game.session.UnitData;
import calnenix.map.BattleMap;
import calnenix.map.MapTheme;
import calnenix.model.unit.UnitEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Mission extends ByteSerializer {
    public String mapId;
    public boolean hasMapData;
    public boolean trackUnitAdditions = true;
    public boolean custom;
    public boolean useMapTheme;
    public Game board;
    public BoardPosition target;
    public BoardUnit selectedUnit;
    /**
     * Cell read from saved state where the selected unit stood; updateBoard looks it up on the
     * board to fill selectedUnit, so it stays unresolved until a board is attached.
     */
    private BoardPosition pendingTarget;
    /**
     * Runtime objective pages, saved and restored with the state; separate from Setup's page list,
     * which loadPages rebuilds from the script.
     */
    private ArrayList<calnenix.constraint.Objective> pages = new ArrayList<>();
    /**
     * May hold the same cell more than once; removeMarkedCell drops every equal entry.
     */
    private List<BoardPosition> markedCells = new ArrayList<>();
    private List<Point> triggers = new ArrayList<>();
    /**
     * Script variables by name; getVariable reports -1 for a missing name, so hasVariable is the
     * way to tell a stored -1 from absence.
     */
    public HashMap<String, Integer> variables = new HashMap<>();
    /**
     * Starts at CampaignManager.savedMission, which getInitialCredits treats as unset and answers
     * with the map's turnLimit instead.
     */
    public int initialCredits = CampaignManager.savedMission;
    public boolean enabled = true;
    /**
     * Its ordinal is the index into each player's counters array that getCreditsFor reads.
     */
    public Difficulty difficulty = Difficulty.HARD;
    public int humanIndex;
    /**
     * Stored as a byte; -2 marks a skirmish, which the no-argument constructor uses.
     */
    public byte index;
    public boolean sharedCredits;
    public boolean victory;
    public boolean missionFailed;
    /**
     * Restriction consulted by isAllowed and isValidTarget; NONE allows every action type and
     * every cell.
     */
    private Objective objective;
    public Setup setup;
    /**
     * Each mission, copies included, gets its own generator, used only by setRandomVariable.
     */
    private Random random;
    public PlayerState[] players;
    public int textIdName;
    public int textIdIntro;
    public int textIdEnemyDescription;
    public int textIdCompletion;
    public MapTheme theme;
    private BattleMap campaign;
    private TriggerList script;

    /**
     * Skirmish index -2, human in seat 0 and two seats.
     */
    public Mission() {
        this(-2, 0);
    }

    /**
     * Each seat gets a PlayerState bound to this mission and its side from Team.SEAT_SIDES at the
     * same index, so count may not exceed that table's length.
     */
    private void createPlayers(int count) {
        this.players = new PlayerState[count];
        for (int i = 0; i < this.players.length; i = (byte) (i + 1)) {
            this.players[i] = new PlayerState(this, (byte) i);
            this.players[i].energy = Team.SEAT_SIDES[i];
        }
    }

    public List<Point> getTriggers() {
        return this.triggers;
    }

    /**
     * Returns the first page whose status is CURRENT, or null when none is.
     */
    public calnenix.constraint.Objective getCurrentPage() {
        for (calnenix.constraint.Objective page : this.pages) {
            if (page.getStatus() == calnenix.constraint.Objective.ObjectiveStatus.CURRENT) {
                return page;
            }
        }
        return null;
    }

    public BattleMap getCampaign() {
        return this.campaign;
    }

    public ArrayList<calnenix.constraint.Objective> getPages() {
        return this.pages;
    }

    /**
     * New pages start as DEFAULT and go to the end; getCurrentPage will not return one until its
     * status is changed to CURRENT.
     */
    public calnenix.constraint.Objective addPage(String pageTitle, String content) {
        calnenix.constraint.Objective page = new calnenix.constraint.Objective(pageTitle, content);
        page.setStatus(calnenix.constraint.Objective.ObjectiveStatus.DEFAULT);
        this.pages.add(page);
        return page;
    }

    public TriggerList getScript() {
        return this.script;
    }

    public Objective getObjective() {
        return this.objective;
    }

    /**
     * Replaces any existing script with an empty one bound to this mission; readState calls it
     * before reading, so loaded triggers never mix with old ones.
     */
    public void initScript() {
        this.script = new TriggerList(this);
    }

    public boolean isSkirmish() {
        return this.index == -2;
    }

    /**
     * Needs a script from initScript or readState, because it appends a new trigger holding a
     * dialog for the first CURRENT page; with no current page nothing is added.
     */
    public void applyCurrentPageTitle() {
        calnenix.constraint.Objective currentPage = null;
        Iterator<calnenix.constraint.Objective> it = this.pages.iterator();
        while (it.hasNext()) {
            calnenix.constraint.Objective page = it.next();
            if (page.getStatus() == calnenix.constraint.Objective.ObjectiveStatus.CURRENT) {
                currentPage = page;
                break;
            }
        }
        if (currentPage != null) {
            Trigger trigger = this.script.addEmptyTrigger();
            String text = currentPage.getTitle();
            String desc = currentPage.getDescription();
            // With a blank description and a non-blank title, the title becomes the dialog body
            // under a fixed "CalneNix" heading.
            if (desc.trim().equals("") && !text.trim().equals("")) {
                desc = text;
                text = "CalneNix";
            }
            trigger.addAction(new DialogAction(text, desc));
        }
    }

    /**
     * Gives every opponent the adjusters -25, 0 and 50 for easy, normal and hard, skipping the
     * human seat and, when credits are shared, every seat on the human's side. For example, with
     * four seats, human 0, shared credits and seat 2 on seat 0's side, only seats 1 and 3 change.
     */
    public void applyAdjusters() {
        byte humanSeat = this.players[this.humanIndex].energy;
        for (int i = 0; i < this.players.length; i++) {
            if (!(i == this.humanIndex || (this.sharedCredits && this.players[i].energy == humanSeat))) {
                setCreditAdjusters(i, -25, 0, 50);
            }
        }
        // setCreditAdjusters clears this flag on every call, so it has to be set back after the
        // loop.
        this.setup.adjustersEnabled = true;
    }

    public int getVariable(String name) {
        if (this.variables.containsKey(name)) {
            return this.variables.get(name);
        }
        return -1;
    }

    /**
     * Only seats whose faction is not valid are filled, and only when a campaign is attached; seat
     * i reads race-lock slot i.
     */
    public void restoreFactions() {
        for (int i = 0; i < this.players.length; i++) {
            if (!this.players[i].faction.isValid() && this.campaign != null) {
                this.players[i].faction = this.campaign.raceLocks.slots[i].race;
            }
        }
    }

    public boolean hasVariable(String name) {
        return this.variables.containsKey(name);
    }

    /**
     * Builds a fresh mission through the private copy constructor; discardPreviousStates is passed
     * on to each player's copyWith.
     */
    public Mission copy(boolean discardPreviousStates) {
        return new Mission(this, discardPreviousStates);
    }

    public void addTrigger(Point position) {
        this.triggers.add(position);
    }

    /**
     * Logs the unit, then has its owner's state update its record; forceUnitUpdate instead runs
     * applyUpdate with the campaign.
     */
    public void modifyInitialUnit(UnitEntity unit) {
        System.out.println("Modifying initial unit: " + unit.toString());
        this.players[unit.owner].updateUnit(unit);
    }

    /**
     * Returns initialCredits only when it differs from its default; left at
     * CampaignManager.savedMission it yields map.turnLimit, and any other value is returned as is.
     */
    public int getInitialCredits(GameMap map) {
        int turns = map.turnLimit;
        if (this.initialCredits != CampaignManager.savedMission) {
            turns = this.initialCredits;
        }
        return turns;
    }

    public void setVariable(String name, int value) {
        this.variables.put(name, value);
    }

    public String getName() {
        return UiFactory.getInstance().getText(this.textIdName);
    }

    public MapTheme getTheme() {
        return this.theme;
    }

    /**
     * Collects matches first and removes them in a second pass, since removing from markedCells
     * while iterating it would throw ConcurrentModificationException; every entry equal to cell is
     * removed.
     */
    public void removeMarkedCell(BoardPosition cell) {
        List toRemove = new ArrayList();
        for (BoardPosition position : this.markedCells) {
            if (position.equals(cell)) {
                toRemove.add(position);
            }
        }
        for (BoardPosition position2 : (List<BoardPosition>) toRemove) {
            this.markedCells.remove(position2);
        }
    }

    /**
     * Writes the limit field of the side's easy, normal and hard counters; the many named setters
     * below that call this or setEnemyStartValues all end here.
     */
    public void setStartValues(int side, int easyCredits, int normalCredits, int hardCredits) {
        this.players[side].counters[Difficulty.EASY.ordinal()].limit = easyCredits;
        this.players[side].counters[Difficulty.NORMAL.ordinal()].limit = normalCredits;
        this.players[side].counters[Difficulty.HARD.ordinal()].limit = hardCredits;
    }

    /**
     * The human seat is refused with a warning and left unchanged, yet either way adjustersEnabled
     * is cleared; applyAdjusters sets it back afterwards.
     */
    public void setCreditAdjusters(int side, int easyCredits, int normalCredits, int hardCredits) {
        if (side == this.humanIndex) {
            System.err.println("WARN: cannot change human player's credit adjusters in campaign");
        } else {
            this.players[side].counters[Difficulty.EASY.ordinal()].amount = easyCredits;
            this.players[side].counters[Difficulty.NORMAL.ordinal()].amount = normalCredits;
            this.players[side].counters[Difficulty.HARD.ordinal()].amount = hardCredits;
        }
        this.setup.adjustersEnabled = false;
    }

    /**
     * Writes the age field of the side's three difficulty counters.
     */
    public void setIncomeValues(int side, int easyCredits, int normalCredits, int hardCredits) {
        this.players[side].counters[Difficulty.EASY.ordinal()].age = easyCredits;
        this.players[side].counters[Difficulty.NORMAL.ordinal()].age = normalCredits;
        this.players[side].counters[Difficulty.HARD.ordinal()].age = hardCredits;
    }

    public void setTextIds(int enemyDescription, int missionName, int missionIntro) {
        this.textIdEnemyDescription = enemyDescription;
        this.textIdName = missionName;
        this.textIdIntro = missionIntro;
    }

    /**
     * This and the two enemy setters after it fix the side to seat 1.
     */
    public void setEnemyStartValues(int easyCredits, int normalCredits, int hardCredits) {
        setStartValues(1, easyCredits, normalCredits, hardCredits);
    }

    public void setEnemyCreditAdjusters(int easyCredits, int normalCredits, int hardCredits) {
        setCreditAdjusters(1, easyCredits, normalCredits, hardCredits);
    }

    public void setEnemyIncomeValues(int easyCredits, int normalCredits, int hardCredits) {
        setIncomeValues(1, easyCredits, normalCredits, hardCredits);
    }

    public void setCreditAdjustersFor(int playerIndex, int easyAdjuster, int normalAdjuster, int hardAdjuster) {
        setCreditAdjusters(playerIndex, easyAdjuster, normalAdjuster, hardAdjuster);
    }

    @Override
    public String toString() {
        return "Mission{index=" + this.index + ", theme=" + this.theme + ", missionFailed=" + this.missionFailed + ", initialCredits=" + this.initialCredits + ", difficulty=" + this.difficulty + ", textIdName=" + this.textIdName + ", textIdIntro=" + this.textIdIntro + ", textIdCompletion=" + this.textIdCompletion + ", textIdEnemyDescription=" + this.textIdEnemyDescription + ", mapId=" + this.mapId + ", players=" + Arrays.toString(this.players) + '}';
    }

    /**
     * Shrinking keeps the first numberOfPlayers seats; growing keeps every existing seat and
     * creates new ones with their Team.SEAT_SIDES side, as createPlayers does; an equal count
     * changes nothing. Unlike the main constructor, there is no two-to-eight clamp here.
     */
    public void resizePlayers(int numberOfPlayers) {
        if (numberOfPlayers < this.players.length) {
            PlayerState[] newPlayers = new PlayerState[numberOfPlayers];
            for (int i = 0; i < numberOfPlayers; i++) {
                newPlayers[i] = this.players[i];
            }
            this.players = newPlayers;
        } else if (numberOfPlayers > this.players.length) {
            PlayerState[] newPlayers2 = new PlayerState[numberOfPlayers];
            for (int i2 = 0; i2 < numberOfPlayers; i2++) {
                if (i2 < this.players.length) {
                    newPlayers2[i2] = this.players[i2];
                } else {
                    newPlayers2[i2] = new PlayerState(this, (byte) i2);
                    newPlayers2[i2].energy = Team.SEAT_SIDES[i2];
                }
            }
            this.players = newPlayers2;
        }
    }

    /**
     * Prefers the seat's own faction and falls back to the campaign's race lock for that slot, so
     * an invalid faction needs a campaign attached.
     */
    public Race getUnitScript(int playerIndex) {
        Race race = this.players[playerIndex].faction;
        if (race.isValid()) {
            return race;
        }
        return this.campaign.raceLocks.slots[playerIndex].race;
    }

    /**
     * An index at or beyond the seat count yields an empty immutable list instead of an exception.
     */
    public List<UnitData.UnitType> getUnitsFor(int playerIndex) {
        List list = Collections.emptyList();
        if (playerIndex < this.players.length) {
            list = this.players[playerIndex].getAvailableSkills();
        }
        return list;
    }

    /**
     * Reads the amount field of the seat's counter for the current difficulty, the value
     * setCreditAdjusters writes.
     */
    public int getCreditsFor(int playerIndex) {
        return this.players[playerIndex].counters[this.difficulty.ordinal()].amount;
    }

    /**
     * Takes the other seat of a two-seat game: (humanIndex + 1) % 2 gives 1 for a human in seat 0
     * and 0 for a human in seat 1.
     */
    public void updateCredits() {
        this.textIdEnemyDescription = this.players[(this.humanIndex + 1) % 2].faction.getTextId();
    }

    /**
     * Call after readState and after board is set, because pendingTarget holds the saved
     * selected-unit cell and is looked up on the board here.
     */
    public void updateBoard() {
        this.selectedUnit = this.board.board.findUnitAt(this.pendingTarget);
    }

    public List<BoardPosition> getMarkedCells() {
        return this.markedCells;
    }

    public Mission(int index) {
        this(index, 0);
    }

    public Mission(int index, int humanIndex) {
        this(index, 2, humanIndex, false);
    }

    /**
     * The argument order differs from the four-argument constructor, which takes playerCount
     * second.
     */
    public Mission(int index, int humanIndex, int playerCount) {
        this(index, playerCount, humanIndex, false);
    }

    public void setObjective(Objective newObjective) {
        this.objective = newObjective;
    }

    public void forceUnitUpdate(UnitEntity unit) {
        this.players[unit.owner].applyUpdate(unit, getCampaign());
    }

    public void addMarkedCell(BoardPosition cell) {
        this.markedCells.add(cell);
    }

    /**
     * cells.getValues supplies a separate list, which is walked while invalid cells are removed
     * from cells itself and is then returned to ObjectPool.listPool; no reference to it may be
     * kept past this call.
     */
    public void filterMarkedCells(Game board, BoardUnit unit, HexList<BoardPosition> cells) {
        List<BoardPosition> positions = cells.getValues();
        for (BoardPosition position : positions) {
            if (!isValidTarget(board, unit, position)) {
                cells.removeCoord(position);
            }
        }
        ObjectPool.listPool.free(positions);
    }

    /**
     * Finds each unit's replacement by its unit type ordinal. A missing entry, a null entry or one
     * whose isCurrentType is true leaves the unit alone. Otherwise a new BoardUnit with the same
     * owner and position takes over the old health and veteran points.
     */
    public void replaceUnitData(UnitData[] setups) {
        for (PlayerState player : this.players) {
            for (int i = 0; i < player.units.size(); i++) {
                BoardUnit boardUnit = player.units.get(i);
                int setupIndex = boardUnit.unit.unitType.ordinal();
                UnitData setup = null;
                if (setups.length > setupIndex) {
                    setup = setups[setupIndex];
                }
                if (!(setup == null || setup.isCurrentType())) {
                    BoardUnit unit = new BoardUnit(setup, null, boardUnit.owner, boardUnit.position, true);
                    unit.health = boardUnit.health;
                    unit.veteranPoints = boardUnit.veteranPoints;
                    player.units.set(i, unit);
                }
            }
        }
    }

    /**
     * Seat count is clamped to two through eight, so 1 becomes 2 and 12 becomes 8; the restriction
     * starts as NONE and the outcome as undecided.
     */
    public Mission(int index, int playerCount, int humanIndex, boolean sharedCredits) {
        this.humanIndex = humanIndex;
        int playersCount = playerCount;
        if (playerCount < 2) {
            playersCount = 2;
        } else if (playerCount > 8) {
            playersCount = 8;
        }
        this.index = (byte) index;
        this.sharedCredits = sharedCredits;
        createPlayers(playersCount);
        this.victory = false;
        this.missionFailed = false;
        this.objective = Objective.NONE;
        this.setup = new Setup();
        this.random = new Random();
    }

    /**
     * Decides whether a cell may be chosen under the current restriction. Attack and the three
     * infect-like restrictions accept a cell only if the board finds at least one target from it,
     * using a pooled HexList freed before returning. The capture restrictions accept a tile with
     * terrain id 2 or 8, respectively, not owned by the unit's owner. The five listed ability
     * restrictions accept no cell, and any other restriction accepts every cell.
     */
    public boolean isValidTarget(Game board, BoardUnit unit, BoardPosition position) {
        boolean z = false;
        switch (this.objective) {
            case ATTACK:
                HexList list = HexList.obtain(board);
                board.board.collectAttackTargets(unit, position, list);
                int count = list.size();
                HexList.free(list);
                if (count > 0) {
                    z = true;
                }
                return z;
            case CAPTURE_BASE:
                Tile cityCity = board.board.getTileState(position);
                if (!(cityCity == null || cityCity.terrain.id != 2 || cityCity.owner == unit.owner)) {
                    z = true;
                }
                return z;
            case CAPTURE_HARBOR:
                Tile harborCity = board.board.getTileState(position);
                if (!(harborCity == null || harborCity.terrain.id != 8 || harborCity.owner == unit.owner)) {
                    z = true;
                }
                return z;
            case ASSIMILATE:
            case INFECT:
            case REPROGRAM:
                HexList list2 = HexList.obtain(board);
                board.board.collectInfectTargets(unit, position, list2);
                int count2 = list2.size();
                HexList.free(list2);
                if (count2 > 0) {
                    z = true;
                }
                return z;
            case REPAIR:
            case DETONATE_EMP:
            case BURY:
            case DELIVER_PLAGUE:
            case DETONATE_UV:
                return false;
            default:
                return true;
        }
    }

    /**
     * Menu undo and switching units are allowed under every restriction.
     */
    public boolean isAllowed(Action.ActionType type, BoardUnit boardUnit) {
        if (type == Action.ActionType.MENU_UNDO || type == Action.ActionType.MENU_SWITCH_UNIT) {
            return true;
        }
        // The cases from REPROGRAM down fall through in order, so each restriction also applies
        // every later unit check. For example, under REPROGRAM an infector may only MOVE or
        // TRANSFORM, and under DETONATE_EMP an infector may MOVE or deliver plague. A unit
        // matching none of the checks before REPAIR is limited to REPAIR, and BURY falls into
        // TELEPORT.
        switch (this.objective) {
            case CAPTURE_BASE:
            case CAPTURE_HARBOR:
                return type != Action.ActionType.MENU_STAY;
            case ATTACK:
                // Until an attack is selected, MENU_STAY is refused, and MOVE is refused unless
                // the unit exists and can move now; every other type, and every type once an
                // attack is selected, is allowed.
                return !((boardUnit == null || !boardUnit.canMoveNow() || type != Action.ActionType.MOVE) && (type == Action.ActionType.MENU_STAY || type == Action.ActionType.MOVE) && !this.board.isAttackSelected());
            case REPROGRAM:
                if (isUnitOfType(boardUnit, UnitData.UnitType.ENGINEER)) {
                    return type == Action.ActionType.MOVE || type == Action.ActionType.TRANSFORM;
                }
                // falls through
            case INFECT:
                if (isUnitOfType(boardUnit, UnitData.UnitType.INFECTOR)) {
                    return type == Action.ActionType.MOVE || type == Action.ActionType.TRANSFORM;
                }
                // falls through
            case ASSIMILATE:
                if (isUnitOfType(boardUnit, UnitData.UnitType.ASSIMILATOR)) {
                    return type == Action.ActionType.MOVE || type == Action.ActionType.TRANSFORM;
                }
                // falls through
            case DETONATE_EMP:
                if (isUnitOfType(boardUnit, UnitData.UnitType.ENGINEER)) {
                    return type == Action.ActionType.ABILITY_DETONATE_EMP;
                }
                // falls through
            case DELIVER_PLAGUE:
                if (isUnitOfType(boardUnit, UnitData.UnitType.INFECTOR)) {
                    return type == Action.ActionType.MOVE || type == Action.ActionType.ABILITY_DELIVER_PLAGUE;
                }
                // falls through
            case DETONATE_UV:
                if (isUnitOfType(boardUnit, UnitData.UnitType.ASSIMILATOR)) {
                    return type == Action.ActionType.ABILITY_DETONATE_UV;
                }
                // falls through
            case REPAIR:
                return type == Action.ActionType.REPAIR;
            case BURY:
                if (isUnitOfType(boardUnit, UnitData.UnitType.UNDERLING)) {
                    return type == Action.ActionType.BURY || type == Action.ActionType.MENU_STAY;
                }
                // falls through
            case TELEPORT:
                // A mecha may only teleport or stay; any other unit is unrestricted here.
                if (isUnitOfType(boardUnit, UnitData.UnitType.MECHA) && type != Action.ActionType.TELEPORT && type != Action.ActionType.MENU_STAY) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Carries over the seats through copyWith, the text ids and theme, and a copy of the script
     * made for this mission, so the source needs a script. The campaign and the Setup object are
     * the source's own references; Setup, being inner, still reads the source's script. Variables,
     * pages, marks, target, selection, mapId, difficulty and initialCredits start from field
     * defaults, and the outcome and restriction are reset.
     */
    private Mission(Mission source, boolean discardPreviousStates) {
        this.humanIndex = source.humanIndex;
        this.index = source.index;
        this.sharedCredits = source.sharedCredits;
        this.players = new PlayerState[source.players.length];
        for (int i = 0; i < source.players.length; i++) {
            this.players[i] = source.players[i].copyWith(this, discardPreviousStates);
        }
        this.victory = false;
        this.missionFailed = false;
        this.objective = Objective.NONE;
        this.textIdName = source.textIdName;
        this.textIdIntro = source.textIdIntro;
        this.textIdCompletion = source.textIdCompletion;
        this.textIdEnemyDescription = source.textIdEnemyDescription;
        this.theme = source.theme;
        this.campaign = source.campaign;
        this.script = source.script.copyFor(this);
        this.setup = source.setup;
        this.random = new Random();
    }

    /**
     * Compares unit.unit by reference with the instance UnitData.getOrCreate returns, so an equal
     * but distinct UnitData does not match; a null unit never matches.
     */
    private boolean isUnitOfType(BoardUnit unit, UnitData.UnitType type) {
        return unit != null && unit.unit == UnitData.getOrCreate(type);
    }

    /**
     * Maps each outcome to the victory and missionFailed pair; any other value, null included,
     * leaves both flags as they were.
     */
    public void setOutcome(Outcome outcome) {
        if (outcome == Outcome.PROGRESS) {
            this.victory = false;
            this.missionFailed = false;
        } else if (outcome == Outcome.VICTORY) {
            this.victory = true;
            this.missionFailed = false;
        } else if (outcome == Outcome.DEFEAT) {
            this.victory = false;
            this.missionFailed = true;
        }
    }

    /**
     * Seat 1 exists after the main constructor's two-seat minimum, but not after resizePlayers
     * shrinks below two.
     */
    public void spawnSecondPlayerUnit(UnitData data, BoardPosition position) {
        this.players[1].spawnUnit(data, position);
    }

    /**
     * Layout: version byte 1, index, four text ids, map id, map-data flag, theme ordinal and
     * initialCredits; then the seat count and each seat, then writeState without counters, and
     * last the adjusters flag, fog flag and sharedCredits.
     */
    @Override
    public void writeTo(ByteArrayWriter w) {
        w.writeByte((byte) 1);
        w.writeByte(this.index);
        w.writeInt(this.textIdName);
        w.writeInt(this.textIdIntro);
        w.writeInt(this.textIdCompletion);
        w.writeInt(this.textIdEnemyDescription);
        w.writeUTF(this.mapId);
        w.writeBoolean(this.hasMapData);
        w.writeInt(this.theme.ordinal());
        w.writeInt(this.initialCredits);
        // Written as a byte to match readFrom's readByte.
        w.writeByte((byte) this.players.length);
        for (PlayerState player : this.players) {
            player.writeTo(w);
        }
        // Counters are left out; readFrom matches this by calling readState with resetState false.
        writeState(w, false);
        w.writeBoolean(this.setup.adjustersEnabled);
        w.writeBoolean(this.setup.fogEnabled);
        w.writeBoolean(this.sharedCredits);
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        // Any version byte other than 1 is rejected before anything else is read.
        if (r.readByte() != (byte) 1) {
            throw new RuntimeException("Invalid mission");
        }
        this.index = r.readByte();
        this.textIdName = r.readInt();
        this.textIdIntro = r.readInt();
        this.textIdCompletion = r.readInt();
        this.textIdEnemyDescription = r.readInt();
        this.mapId = r.readUTF();
        this.hasMapData = r.readBoolean();
        this.theme = MapTheme.fromIndex(r.readInt());
        this.initialCredits = r.readInt();
        byte playerCount = r.readByte();
        // Replaces the seat array wholesale with fresh states, each filled from the stream.
        this.players = new PlayerState[playerCount];
        for (int i = 0; i < playerCount; i++) {
            this.players[i] = new PlayerState(this, (byte) i);
            this.players[i].readFrom(r);
        }
        // readState installs a new script, so it must run before loadPages below, which walks the
        // script's triggers.
        readState(r, false);
        // The data may end after the state; these flags are read only if bytes remain, otherwise
        // their current values stay.
        if (!r.isEmpty()) {
            this.setup.adjustersEnabled = r.readBoolean();
            this.setup.fogEnabled = r.readBoolean();
        }
        if (!r.isEmpty()) {
            this.sharedCredits = r.readBoolean();
        }
        this.setup.loadPages();
    }

    /**
     * Writes in the order readState reads: script, variables, runtime pages, restriction ordinal,
     * marks, target, selected-unit cell, and, when writeCounters is true, the seat count with each
     * seat's skills. The reader must pass resetState equal to the writeCounters used here.
     */
    public void writeState(ByteArrayWriter w, boolean writeCounters) {
        this.script.writeTo(w);
        w.writeInt(this.variables.size());
        for (Map.Entry<String, Integer> e : this.variables.entrySet()) {
            w.writeUTF(e.getKey());
            w.writeInt(e.getValue().intValue());
        }
        w.writeInt(this.pages.size());
        for (calnenix.constraint.Objective page : this.pages) {
            page.writeTo(w);
        }
        // Saved as an ordinal, so reordering or inserting Objective values changes the meaning of
        // saved data.
        w.writeInt(this.objective.ordinal());
        w.writeInt(this.markedCells.size());
        for (BoardPosition p : this.markedCells) {
            p.writeTo(w);
        }
        // A missing target or selection is written as BoardPosition.INVALID, so the reader always
        // finds a position.
        if (this.target == null) {
            BoardPosition.INVALID.writeTo(w);
        } else {
            this.target.writeTo(w);
        }
        if (this.selectedUnit == null) {
            BoardPosition.INVALID.writeTo(w);
        } else {
            // Only the unit's cell is saved; readState keeps it in pendingTarget for updateBoard.
            this.selectedUnit.position.writeTo(w);
        }
        if (writeCounters) {
            w.writeByte((byte) this.players.length);
            for (PlayerState player : this.players) {
                player.writeSkills(w);
            }
        }
    }

    /**
     * The script is rebuilt from scratch and bound to the current board field before its triggers
     * are read. Variables, pages and marks read here are added to those already held rather than
     * replacing them.
     */
    public void readState(ByteArrayReader r, boolean resetState) {
        initScript();
        this.script.setGame(this.board);
        this.script.readFrom(r);
        int total = r.readInt();
        for (int i = 0; i < total; i++) {
            this.variables.put(r.readUTF(), r.readInt());
        }
        total = r.readInt();
        for (int i2 = 0; i2 < total; i2++) {
            calnenix.constraint.Objective page = new calnenix.constraint.Objective(null, null);
            page.readFrom(r);
            this.pages.add(page);
        }
        this.objective = Objective.values()[r.readInt()];
        total = r.readInt();
        for (int i3 = 0; i3 < total; i3++) {
            this.markedCells.add(BoardPosition.read(r));
        }
        this.target = BoardPosition.read(r);
        // INVALID stands for no target and is turned back into null; the selected cell below is
        // kept as read, INVALID included.
        if (this.target.equals(BoardPosition.INVALID)) {
            this.target = null;
        }
        this.pendingTarget = BoardPosition.read(r);
        // Counters are read only when the writer passed writeCounters true; on that path the seat
        // array is replaced by new states holding just the read skills.
        if (resetState) {
            byte playerCount = r.readByte();
            this.players = new PlayerState[playerCount];
            for (int i4 = 0; i4 < playerCount; i4++) {
                this.players[i4] = new PlayerState(this, (byte) i4);
                this.players[i4].readSkills(r);
            }
        }
    }

    /**
     * A non-null campaign also swaps out units whose type has a newer setup, through
     * replaceUnitData; null only detaches.
     */
    public void setCampaign(BattleMap campaign) {
        this.campaign = campaign;
        if (campaign != null) {
            replaceUnitData(this.campaign.setups);
        }
    }

    /**
     * Base types only record their cell in the owner's positions list; other units go through the
     * owner's applyUpdate with the campaign.
     */
    public void applyUnitUpdate(UnitEntity unit) {
        if (unit.type.isBase()) {
            this.players[unit.owner].positions.add(unit.position);
        } else {
            this.players[unit.owner].applyUpdate(unit, getCampaign());
        }
    }

    /**
     * The virtual flag, not the unit type, picks the path: virtual removals drop the cell, others
     * remove the unit from its owner.
     */
    public void applyUnitRemoval(UnitEntity unit, boolean virtual) {
        PlayerState player = this.players[unit.owner];
        if (virtual) {
            player.positions.remove(unit.position);
        } else {
            player.removeUnit(unit);
        }
    }

    public void spawnFirstPlayerUnit(UnitData data, BoardPosition position) {
        this.players[0].spawnUnit(data, position);
    }

    /**
     * Stores a uniform value from origin to range inclusive, since nextInt(1 + range - origin)
     * gives 0 to range - origin. For example, origin 3 and range 5 call nextInt(3) and store 3, 4
     * or 5. When range is below origin, the bound is zero or negative and Random.nextInt throws
     * IllegalArgumentException.
     */
    public void setRandomVariable(String name, int origin, int range) {
        this.variables.put(name, Integer.valueOf((origin + this.random.nextInt(1 + (range - origin))) + 0));
    }

    /**
     * Ordinals are saved by writeState and read back by readState through values() directly, which
     * throws for an out-of-range index, unlike fromIndex.
     */
    public static enum Objective {
        NONE,
        CAPTURE_ENEMY_BASES,
        MOVE,
        ATTACK,
        CAPTURE_BASE,
        BUILD_UNIT,
        END_TURN,
        REPAIR,
        ATTACK_GANGUP,
        DETONATE_EMP,
        REPROGRAM,
        TRANSFORM_5_MACHINES,
        MARAUDER_TWO_MOVES,
        ATTACK_LONG_RANGE,
        KEEP_ARTILLERY,
        BUILD_HELICOPTER,
        CAPTURE_HARBOR,
        BUILD_DESTROYER,
        DEFEND_BASE_20_ROUNDS,
        DELIVER_PLAGUE,
        BURY,
        INFECT,
        TRANSFORM_5_MARINES,
        TELEPORT,
        BUILD_LONG_RANGE_ATTACK_UNIT,
        BUILD_SPEEDER,
        BUILD_ECLIPSE,
        DETONATE_UV,
        ASSIMILATE,
        TRANSFORM_5_UNDERLING,
        BUILD_ENGINEER,
        CAPTURE_ENEMY_BASES_AND_KEEP_5_MECHA_II,
        BUILD_PINZER,
        BUILD_GARUDA,
        BUILD_LEVIATHAN,
        CAPTURE_ENEMY_BASES_AND_KEEP_5_CYBER_UNDERLING,
        BUILD_PLASMA_TANK,
        BUILD_HYDRONAUT,
        CAPTURE_ENEMY_BASES_IN_40_ROUNDS,
        CAPTURE_ENEMY_BASES_AND_KEEP_5_INFECTED_MARINES,
        INVALID,
        RULE_ATTACK,
        RULE_UNIT_CANT_DIE;

        // Out-of-range indices are clamped to the first or last value.
        public static Objective fromIndex(int index) {
            return values()[Math.max(0, Math.min(index, values().length - 1))];
        }
    }

    public static enum Outcome {
        PROGRESS,
        VICTORY,
        DEFEAT
    }

    /**
     * Editor-side view of the mission: the adjusters and fog flags plus an editable page list that
     * loadPages builds from the script and savePages writes back. As an inner class, it reads the
     * script of the mission that created it.
     */
    public class Setup {
        public boolean adjustersEnabled;
        public boolean fogEnabled;
        private ArrayList<calnenix.constraint.Objective> pages;

        Setup() {
            this.pages = new ArrayList<>();
            this.adjustersEnabled = true;
            this.fogEnabled = true;
        }

        /**
         * Returns the first index whose title equals needle, or -1.
         */
        private int indexOfTitle(String needle) {
            for (int i = 0; i < this.pages.size(); i++) {
                if (this.pages.get(i).getTitle().equals(needle)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Removes every ActionAddObjective from the trigger's actions through the iterator, which
         * allows changing the list while walking it.
         */
        private void collectObjectiveActions(Trigger trigger) {
            List extracted = new ArrayList<>();
            Iterator<calnenix.constraint.Action> it = trigger.actions.iterator();
            while (it.hasNext()) {
                calnenix.constraint.Action action = it.next();
                if (action instanceof ActionAddObjective) {
                    it.remove();
                    int i = indexOfTitle(((ActionAddObjective) action).getTitle());
                    if (i > 0) {
                        extracted.add(new ActionShowObjective(i, false, false));
                    }
                }
            }
        }

        /**
         * Swaps the page with the next one; the last position and any out-of-range position are
         * ignored. With three pages, moveDown(0) swaps pages 0 and 1, and moveDown(2) does
         * nothing.
         */
        public void moveDown(int position) {
            if (position < this.pages.size() - 1 && position > -1) {
                calnenix.constraint.Objective temp = this.pages.get(position);
                this.pages.set(position, this.pages.get(position + 1));
                this.pages.set(position + 1, temp);
            }
        }

        /**
         * Swaps the page with the previous one; position 0 and any out-of-range position are
         * ignored.
         */
        public void moveUp(int position) {
            if (position > 0 && position < this.pages.size()) {
                calnenix.constraint.Objective temp = this.pages.get(position - 1);
                this.pages.set(position - 1, this.pages.get(position));
                this.pages.set(position, temp);
            }
        }

        public List<calnenix.constraint.Objective> getPages() {
            return this.pages;
        }

        /**
         * Rebuilds the list from the script in trigger order. Pages from locked triggers start as
         * DEFAULT and those from unlocked ones as HIDDEN. A hidden action switches the status to
         * HIDDEN, and since the status is not reset within a trigger, the trigger's later pages
         * stay HIDDEN too.
         */
        void loadPages() {
            this.pages.clear();
            for (Trigger trigger : Mission.this.script.getTriggers()) {
                calnenix.constraint.Objective.ObjectiveStatus newStatus;
                if (trigger.isLocked()) {
                    newStatus = calnenix.constraint.Objective.ObjectiveStatus.DEFAULT;
                } else {
                    newStatus = calnenix.constraint.Objective.ObjectiveStatus.HIDDEN;
                }
                Iterator<calnenix.constraint.Action> it = trigger.actions.iterator();
                while (it.hasNext()) {
                    calnenix.constraint.Action action = it.next();
                    if (action instanceof ActionAddObjective) {
                        ActionAddObjective addPage = (ActionAddObjective) action;
                        if (addPage.isHidden()) {
                            newStatus = calnenix.constraint.Objective.ObjectiveStatus.HIDDEN;
                        }
                        calnenix.constraint.Objective page = new calnenix.constraint.Objective(addPage.getTitle(), addPage.getContent());
                        page.setStatus(newStatus);
                        this.pages.add(page);
                    }
                }
            }
        }

        /**
         * Unlocked triggers met before the first locked one lose their objective actions. The
         * first locked trigger has its objective actions replaced by one per page in list order,
         * hidden where the page is HIDDEN, and the loop stops there, leaving later triggers
         * untouched. With no locked trigger, the pages are written nowhere.
         */
        public void savePages() {
            for (Trigger trigger : Mission.this.script.getTriggers()) {
                if (!trigger.isLocked()) {
                    collectObjectiveActions(trigger);
                    continue;
                }
                Iterator<calnenix.constraint.Action> it = trigger.actions.iterator();
                while (it.hasNext()) {
                    if (it.next() instanceof ActionAddObjective) {
                        it.remove();
                    }
                }
                Iterator<calnenix.constraint.Objective> it2 = this.pages.iterator();
                while (it2.hasNext()) {
                    calnenix.constraint.Objective page = it2.next();
                    ActionAddObjective actionAddPage = new ActionAddObjective(page.getTitle(), page.getDescription());
                    actionAddPage.setHidden(page.getStatus() == calnenix.constraint.Objective.ObjectiveStatus.HIDDEN);
                    trigger.addAction(actionAddPage);
                }
                break;
            }
        }
    }

    /**
     * value holds the text id given to each constant; the ordinal indexes the counters arrays.
     */
    public enum Difficulty {
        EASY(550),
        NORMAL(549),
        HARD(551);

        public final int value;

        private Difficulty(int textId) {
            this.value = textId;
        }

        /**
         * Steps down one level: HARD gives NORMAL, while NORMAL and EASY both give EASY.
         */
        public Difficulty previous() {
            return this == HARD ? NORMAL : EASY;
        }
    }

    /**
     * This and every setter through resize store the three values as seat 1's start limits through
     * setEnemyStartValues.
     */
    public void setDifficultyLevels(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setEnemyUnitTypeCounts(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setRatingThresholds(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setStartingGold(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setUnlockCounters(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setSideValues(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setPlayerLevels(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setPlayerBonus(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setPlayerResources(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void setTurnGoals(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    public void resize(int easy, int normal, int hard) {
        setEnemyStartValues(easy, normal, hard);
    }

    /**
     * This and every setter through setTurnLimits store seat 1's age values through
     * setEnemyIncomeValues.
     */
    public void setDifficultyBonuses(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setEnemyLevels(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setBonusThresholds(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setBonusGold(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setUnitGoals(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setLevelUpCounters(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setSideBonuses(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setPlayerBonuses(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    public void setTurnLimits(int easy, int normal, int hard) {
        setEnemyIncomeValues(easy, normal, hard);
    }

    /**
     * This and the four setters after it write the given side's limits through setStartValues.
     */
    public void setPlayerUnlockCounters(int side, int easy, int normal, int hard) {
        setStartValues(side, easy, normal, hard);
    }

    public void setUnitTypeCounts(int side, int easy, int normal, int hard) {
        setStartValues(side, easy, normal, hard);
    }

    public void setPlayerStats(int side, int easy, int normal, int hard) {
        setStartValues(side, easy, normal, hard);
    }

    public void setPlayerLimits(int side, int easy, int normal, int hard) {
        setStartValues(side, easy, normal, hard);
    }

    public void setSkillLimits(int side, int easy, int normal, int hard) {
        setStartValues(side, easy, normal, hard);
    }

    /**
     * This and the six setters after it write the given side's age values through setIncomeValues.
     */
    public void setPlayerLevelUpCounters(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    public void setUnitCounts(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    public void setUnitLimits(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    public void setSpawnRange(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    public void setPlayerSizes(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    public void setInitialUnitCounts(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    public void setPlayerCounts(int side, int easy, int normal, int hard) {
        setIncomeValues(side, easy, normal, hard);
    }

    /**
     * This and every setter through setCreditModifiers set seat 1's credit adjusters, so each call
     * also clears setup.adjustersEnabled.
     */
    public void setDifficultyOffsets(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setDifficultyModifiers(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setDifficultyBonus(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setScoreOffsets(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setScoreBonuses(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setCameraOffset(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setCameraView(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setViewOffset(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    public void setCreditModifiers(int easy, int normal, int hard) {
        setEnemyCreditAdjusters(easy, normal, hard);
    }

    /**
     * Behaves as setCreditAdjusters for the given side, including the refusal for the human seat.
     */
    public void setPlayerOffset(int side, int easy, int normal, int hard) {
        setCreditAdjustersFor(side, easy, normal, hard);
    }

    public void setIntroText(int enemyDescription, int missionName, int missionIntro) {
        setTextIds(enemyDescription, missionName, missionIntro);
    }

    /**
     * This and the next two place the unit through seat 1's spawnUnit; the two after them use seat
     * 0.
     */
    public void spawnEnemyUnit(UnitData data, BoardPosition position) {
        spawnSecondPlayerUnit(data, position);
    }

    public void placeUnit(UnitData data, BoardPosition position) {
        spawnSecondPlayerUnit(data, position);
    }

    public void addNeutralUnit(UnitData data, BoardPosition position) {
        spawnSecondPlayerUnit(data, position);
    }

    public void spawnPlayerUnit(UnitData data, BoardPosition position) {
        spawnFirstPlayerUnit(data, position);
    }

    public void addInitialUnit(UnitData data, BoardPosition position) {
        spawnFirstPlayerUnit(data, position);
    }

    /**
     * Returns nothing and discards the current script, replacing it with an empty one.
     */
    public void getInitScript() {
        initScript();
    }

    public TriggerList getTriggerSet() {
        return getScript();
    }

    public ArrayList<calnenix.constraint.Objective> getObjectives() {
        return getPages();
    }

    public calnenix.constraint.Objective getCurrentObjective() {
        return getCurrentPage();
    }

    public Race getPlayerRace(int playerIndex) {
        return getUnitScript(playerIndex);
    }

    public Game getBoard() {
        return this.board;
    }

    public boolean allows(Action.ActionType type, BoardUnit boardUnit) {
        return isAllowed(type, boardUnit);
    }

    public boolean allowsAction(Action.ActionType type, BoardUnit boardUnit) {
        return isAllowed(type, boardUnit);
    }

    public boolean isActionAllowed(Action.ActionType type, BoardUnit boardUnit) {
        return isAllowed(type, boardUnit);
    }

    public void applyToReach(Game game, BoardUnit unit, HexList<BoardPosition> cells) {
        filterMarkedCells(game, unit, cells);
    }

    /**
     * Sets the restriction that isAllowed and isValidTarget consult.
     */
    public void setTutorialRestriction(Objective restriction) {
        setObjective(restriction);
    }

    public void markCell(BoardPosition cell) {
        addMarkedCell(cell);
    }

    public void attachMap(BattleMap campaign) {
        setCampaign(campaign);
    }

    /**
     * addUnit and syncUnit both go through applyUnitUpdate, while updateUnit below goes to
     * modifyInitialUnit.
     */
    public void addUnit(UnitEntity unit) {
        applyUnitUpdate(unit);
    }

    public void syncUnit(UnitEntity unit) {
        applyUnitUpdate(unit);
    }

    public void updateUnit(UnitEntity unit) {
        modifyInitialUnit(unit);
    }

    public void detachUnit(UnitEntity unit, boolean virtual) {
        applyUnitRemoval(unit, virtual);
    }

    /**
     * A mission set up anew starts with fresh objectives.
     */
    public void initState() {
        // Discards Setup's pages and restores both flags to true; the runtime pages and script are
        // untouched.
        this.setup = new Setup();
    }

    /**
     * A mission about to be played starts undecided, with no variables, marks or selection.
     */
    public void reset() {
        // The script, runtime pages, restriction and pendingTarget are left as they are.
        setOutcome(Outcome.PROGRESS);
        this.variables.clear();
        this.markedCells.clear();
        this.selectedUnit = null;
        this.target = null;
    }
}
