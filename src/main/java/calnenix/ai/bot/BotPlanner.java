/*
 * Plans one bot player's turn, one step per call to update(). In phase 0 each call scans the ready
 * own units for a single best plan, from highest priority down: transform, capture, EMP or UV
 * ability, resurface, attack, then a move toward a base. It turns that plan into Actions and hands
 * them to game playback. When no plan is left, the next call queues repairs and builds, and the
 * call after that ends the turn. Board state is cached in instance lists of base cells and units,
 * and several HexList fields are shared scratch buffers that most helpers overwrite. Builds come
 * from static tables chosen by the two races, plus counter-units for threatened bases.
 */
package calnenix.ai.bot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resource.ResourceLoader;
import calnenix.action.Action;
import calnenix.action.Action.ActionType;
import calnenix.action.ReplayController;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.CompactUnitData;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.HexList;
import calnenix.game.session.MoveCalculator;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.city.view.Tile;

public class BotPlanner {

    /**
     * Build-order tables keyed by the bot's race and the opponent's race. loadBuildOrders fills
     * all nine together, and every planner instance shares them. planBuildActions reads the chosen
     * table's length, so they must be loaded before any bot reaches its build phase.
     */
    public static Requirement[] buildOrdersHumanVsHuman;
    public static Requirement[] buildOrdersHumanVsAlien;
    public static Requirement[] buildOrdersHumanVsMachine;
    public static Requirement[] buildOrdersMachineVsHuman;
    public static Requirement[] buildOrdersMachineVsAlien;
    public static Requirement[] buildOrdersMachineVsMachine;
    public static Requirement[] buildOrdersAlienVsHuman;
    public static Requirement[] buildOrdersAlienVsAlien;
    public static Requirement[] buildOrdersAlienVsMachine;

    // 0: plan unit actions one by one, 1: repairs and builds, 2: end the turn
    byte phase;
    /**
     * While this is true, update() skips the whole planning block and only reaches the save check.
     */
    private boolean planning = false;
    /**
     * Set once the base-cell lists are built for the current turn; phase 2 clears it so the next
     * turn's first call rebuilds them.
     */
    private boolean cellsRefreshed = false;
    /**
     * Set at the end of every findBestPlan and cleared by resetPlanState; update() only submits
     * actions and asks the game to save when it is true.
     */
    private boolean planFound = false;
    /**
     * Index of the own unit where findBestPlan starts. It is nonzero only after a resurface plan,
     * so the next pass resumes at that unit instead of rescanning from index 0.
     */
    private int scanIndex = 0;
    /**
     * Priority that replaces the 100 sentinel during a resumed scan; resetPlanState sets it to 0,
     * so the resumed unit goes straight to the resurface tier and below.
     */
    private byte fallbackPriority = 0;
    /**
     * Kind of the last plan returned. When it is 2, the following scan treats every unit as
     * staying on its own cell.
     */
    private byte lastKind = 0;
    /**
     * Starting values that findBestPlan copies into its locals; bestValue and bestScore are the
     * thresholds for the transform and ability tiers. A scan never writes these back, except
     * bestPriority, which it sets to 100 after a resurface so the next scan keeps the earlier
     * state.
     */
    byte bestPriority = 0;
    byte bestKind = 0;
    BoardPosition bestStop = null;
    BoardPosition bestTarget = null;
    BoardPosition bestSource = null;
    BoardUnit pendingUnit = null;
    int bestValue = 0;
    BoardPosition bestCell = null;
    boolean transportDone = false;
    short bestScore = 0;
    BoardPosition unusedCell = null;
    BoardPosition unusedCell2 = null;
    int unusedCount = 0;
    Plan unusedPlan = null;
    /**
     * -1000 is also what scoreAttack returns for an attack that deals and takes no damage; since
     * the comparisons are strict, such an attack never becomes the best.
     */
    short bestDirectScore = -1000;
    short bestFollowScore = -1000;
    Plan bestPlan = null;
    /**
     * Rebuilt by refreshUnits: ready own units that are not capturing, and visible enemies that
     * are not teammates.
     */
    ArrayList<BoardUnit> ownUnits = new ArrayList<BoardUnit>();
    ArrayList<BoardUnit> enemyUnits = new ArrayList<BoardUnit>();
    private final Game game;
    private final GamePlayer slot;
    /**
     * Actions collected for the current step; submitActions hands the whole list to playback.
     */
    private final ArrayList<Action> actions;
    /**
     * ownCells, enemyCells and neutralCells hold base cells by owner and are rebuilt by
     * refreshCells. detonatorCells is the subset of ownCells whose terrain id is 8.
     */
    HexList<BoardPosition> ownCells;
    HexList<BoardPosition> detonatorCells;
    HexList<BoardPosition> enemyCells;
    HexList<BoardPosition> neutralCells;
    /**
     * moveCells, reachCells and targetCells are refilled by board queries in many helpers. Their
     * contents hold only until the next such call, so read them right after filling them.
     */
    HexList<BoardPosition> moveCells;
    HexList<BoardPosition> reachCells;
    HexList<BoardPosition> targetCells;
    /**
     * Temporary list used only by expandMoveCells.
     */
    HexList<BoardPosition> scratchCells;

    /**
     * Each HexList is bound to this game and reused across turns; the lists are cleared and
     * refilled, not reallocated.
     */
    public BotPlanner(Game game, GamePlayer slot) {
        this.game = game;
        this.slot = slot;
        actions = new ArrayList<Action>();
        ownCells = new HexList<BoardPosition>(game);
        detonatorCells = new HexList<BoardPosition>(game);
        enemyCells = new HexList<BoardPosition>(game);
        neutralCells = new HexList<BoardPosition>(game);
        moveCells = new HexList<BoardPosition>(game);
        reachCells = new HexList<BoardPosition>(game);
        targetCells = new HexList<BoardPosition>(game);
        scratchCells = new HexList<BoardPosition>(game);
    }

    /**
     * Spends the current player's rank as a budget, taking each unit's getHealth() as its price,
     * in two passes. The first pass builds counter-units on own bases that an enemy can reach; the
     * second follows the race matchup build order on the remaining own bases. reserved stops both
     * passes from queuing two builds on one cell, because queued units are not on the board yet.
     */
    private void planBuildActions() {
        int budget = game.getCurrentPlayer().rank;
        HexList<BoardPosition> reserved = HexList.obtain(game);
        HexList<BoardPosition> pending = HexList.obtain(game);
        // pending starts as every own base cell and loses one cell per threat found, so each cell
        // gets at most one counter-build.
        pending.addAll(ownCells);

        // First answer enemy units threatening our cities
        while (pending.size() > 0) {
            // The returned plan carries the threatening enemy's position in sourceCell and the
            // threatened own cell in moveDest.
            Plan plan = findBestUnitMove(pending);
            if (plan != null) {
                // An occupied cell cannot take a build, but it is still removed from pending below
                // so the loop moves on.
                if (!game.hasUnitAt(plan.moveDest)) {
                    BoardUnit source = game.findUnitAt(plan.sourceCell);
                    if (source != null) {
                        Race race = game.getCurrentPlayer().race;
                        // findBestUnitType only returns types priced at most the remaining budget,
                        // so budget cannot drop below zero here.
                        UnitData best = findBestUnitType(plan.moveDest, source, race, budget);
                        if (best != null) {
                            Action action = new Action(Action.ActionType.BUILD, plan.moveDest, null, Action.ActionSource.BOT, game);
                            action.unitId = best.id;
                            actions.add(action);
                            budget -= best.getHealth();
                            reserved.add(plan.moveDest);
                        }
                    }
                }

                pending.removeCoord(plan.moveDest);
            } else {
                // No remaining cell has a threat scoring above zero, which ends the loop.
                pending.clear();
            }
        }

        Requirement[] orders = selectBuildOrders();
        int markerCount = game.buildings.baseCells.size();

        // Stops once the budget reaches zero.
        for (int i = 0; i < markerCount && budget > 0; ++i) {
            Tile marker = game.buildings.baseCells.get(i);
            BoardPosition tilePos = marker.position;
            BoardPosition under = BoardPosition.of(tilePos.x, tilePos.y, false);
            // Only empty own bases that got no build earlier in this step qualify.
            if (!game.hasUnitAt(under) && !reserved.containsCoord(under) && marker.owner == game.positionInTurn) {
                List<UnitData.UnitType> choices = getBuildChoices();
                // A mission list with exactly one type builds that type directly. An empty list
                // (outside single player) or a list of several types uses the build order.
                if (choices.size() != 1) {
                    // Acts on the first entry that canBuildNext reports as not yet met. The break
                    // means only that entry is tried for this cell, even if it is unaffordable; a
                    // cheaper later entry is not tried instead. Example: entries 0 and 1 met,
                    // entry 2 not, so entry 2's type is tried.
                    for (byte j = 0; j < orders.length; ++j) {
                        if (!canBuildNext(orders, j)) {
                            UnitData candidate = UnitData.getOrCreate(orders[j].type);
                            // Types priced 0 are never built, and the price must fit the budget
                            // and the tile's terrain.
                            if (candidate.getHealth() <= budget && candidate.getHealth() > 0 && marker.terrain.canBuild(candidate)) {
                                Action action = new Action(Action.ActionType.BUILD, under, null, Action.ActionSource.BOT, game);
                                action.unitId = candidate.id;
                                actions.add(action);
                                budget -= candidate.getHealth();
                                reserved.add(under);
                            }
                            break;
                        }
                    }
                } else {
                    UnitData candidate = UnitData.getOrCreate(choices.get(0));
                    if (candidate.getHealth() <= budget && candidate.getHealth() > 0 && marker.terrain.canBuild(candidate)) {
                        Action action = new Action(Action.ActionType.BUILD, under, null, Action.ActionSource.BOT, game);
                        action.unitId = candidate.id;
                        actions.add(action);
                        budget -= candidate.getHealth();
                        reserved.add(under);
                    }
                }
            }
        }

        HexList.free(reserved);
        HexList.free(pending);
    }

    /**
     * Marks the last queued action with forceSkip before the list goes to playback; with no queued
     * actions it does nothing.
     */
    private void finishLastAction() {
        if (!actions.isEmpty()) {
            actions.get(actions.size() - 1).forceSkip(game);
        }
    }

    /**
     * Keeps one best plan while scanning own units from scanIndex. The priority ladder is held in
     * strength: transform 7, capture 6, ability 5, resurface 4, attack 2, move 1. Each tier runs
     * only while strength is at or below its value. Once a tier is found, later units skip all
     * lower tiers, but they can still replace it with the same or a higher tier. The final kind
     * decides which Plan fields are filled, and the execute methods read them the same way.
     */
    private Plan findBestPlan() {
        // Locals start from the fields: the reset values for a fresh scan, or the kept values when
        // a scan resumes after a resurface.
        byte strength = this.bestPriority;
        byte kind = this.bestKind;
        BoardPosition to = this.bestStop;
        BoardPosition target = this.bestTarget;
        BoardPosition source = this.bestSource;
        int value = this.bestValue;
        BoardPosition detonatorPos = this.bestCell;
        boolean transportChecked = this.transportDone;
        int mobility = this.bestScore;
        short directScore = this.bestDirectScore;
        short followScore = this.bestFollowScore;
        Plan currentBest = this.bestPlan;
        int unitCount = ownUnits.size();
        // Index of the unit chosen for a resurface, where the next scan resumes.
        int resumeIndex = 0;

        for (int i = this.scanIndex; i < unitCount; ++i) {
            BoardUnit boardUnit = ownUnits.get(i);
            // Fills moveCells with the cells this unit can move to.
            game.board.applyReach(boardUnit, moveCells, false);
            // After a resurface plan, every unit is considered only from where it stands.
            if (lastKind == 2) {
                moveCells.clear();
                moveCells.add(boardUnit.position);
            }

            // For a unit below the surface this swaps its move cells for their underneath() cells
            // plus its own surface cell.
            expandMoveCells(boardUnit.position);
            // Transform tier, only for units whose race is not Invalid. Each free destination that
            // has a tile (or the unit's own cell) is checked, and every unit in the cells
            // refillReachable gives is a candidate. The candidate with the highest health wins.
            if (strength <= 7 && boardUnit.unit.getRace() != Race.Invalid) {
                int moveCount = moveCells.size();
                for (int c = 0; c < moveCount; ++c) {
                    BoardPosition dest = moveCells.get(c);
                    if ((!game.hasUnitAt(dest) || boardUnit.position.equals(dest)) && game.getCellForCoord(dest) != null) {
                        game.board.refillReachable(boardUnit, dest, targetCells);
                        int targetCount = targetCells.size();

                        for (int ti = 0; ti < targetCount; ++ti) {
                            BoardPosition tp = targetCells.get(ti);
                            BoardUnit unit = game.findUnitAt(tp);
                            // value starts at bestValue (0 after a reset), so a target needs
                            // health above 0, and ties keep the first found. Example: healths 4,
                            // 6, 6 pick the second candidate.
                            if (unit != null && unit.getHealth() > value) {
                                value = unit.getHealth();
                                source = boardUnit.position;
                                to = dest;
                                target = tp;
                                kind = 7;
                                strength = 7;
                            }
                        }
                    }
                }
            }

            // Capture tier. Enemy bases are tried before neutral ones. strength stays 6 after a
            // hit, so transportChecked is what stops later units from replacing the first unit
            // that found a base.
            if (strength <= 6 && !transportChecked) {
                detonatorPos = findTargetCell(boardUnit, enemyCells, moveCells);
                if (detonatorPos == null) {
                    detonatorPos = findTargetCell(boardUnit, neutralCells, moveCells);
                    if (detonatorPos != null) {
                        source = boardUnit.position;
                        strength = 6;
                        kind = 5;
                        transportChecked = true;
                    }
                } else {
                    source = boardUnit.position;
                    strength = 6;
                    kind = 5;
                    transportChecked = true;
                }
            }

            // Ability tier, which counts enemies in range. An EMP counts buried enemies not on
            // cooldown within getDefense() of the unit; a UV counts airborne enemies within
            // getPowerValue(). Both counts overwrite reachCells.
            if (strength <= 5) {
                if (boardUnit.canPerform(ActionType.ABILITY_DETONATE_EMP, game, true)) {
                    game.board.collectInRange(boardUnit.position, boardUnit.unit.getDefense(), reachCells);
                    int enemyCount = enemyUnits.size();
                    short hits = 0;

                    for (int c = 0; c < enemyCount; ++c) {
                        BoardUnit enemy = enemyUnits.get(c);
                        if (reachCells.containsCoord(enemy.position) && enemy.unit.isBuriedState() && !enemy.isOnCooldown()) {
                            ++hits;
                        }
                    }

                    // mobility starts at bestScore (0), so a unit whose count is zero is never
                    // chosen. Example: counts 2, 3, 3 pick the second unit. Kind 8 or 9 records
                    // which ability it uses.
                    if (hits > mobility) {
                        mobility = hits;
                        source = boardUnit.position;
                        strength = 5;
                        kind = 8;
                    }
                } else if (boardUnit.canPerform(ActionType.ABILITY_DETONATE_UV, game, true)) {
                    game.board.collectInRange(boardUnit.position, boardUnit.unit.getPowerValue(), reachCells);
                    int enemyCount = enemyUnits.size();
                    short hits = 0;

                    for (int c = 0; c < enemyCount; ++c) {
                        BoardUnit enemy = enemyUnits.get(c);
                        if (reachCells.containsCoord(enemy.position) && enemy.unit.isAirborne()) {
                            ++hits;
                        }
                    }

                    if (hits > mobility) {
                        mobility = hits;
                        source = boardUnit.position;
                        strength = 5;
                        kind = 9;
                    }
                }
            }

            // 100 is the sentinel left by a resurface. It keeps the three tiers above from running
            // for the first unit of a resumed scan, and is then lowered so the tiers below can
            // run.
            if (strength == 100) {
                strength = fallbackPriority;
            }

            // Resurface tier: a unit below the surface whose surface cell is free. strength stays
            // 4, so later qualifying units overwrite earlier ones, and resumeIndex ends at the
            // last one.
            if (strength <= 4) {
                if (boardUnit.position.isUnder() && !game.hasUnitAt(boardUnit.position.surface())) {
                    source = boardUnit.position;
                    strength = 4;
                    kind = 2;
                    resumeIndex = i;
                }
            }

            // Attack tier. A target that can reach any own base cell at cost 2 or less becomes a
            // kind 1 response, scored in followScore. Any other target becomes a kind 3 direct
            // attack, scored in directScore. Once a kind 1 exists, direct attacks are no longer
            // considered, so threats to bases outrank better trades elsewhere.
            if (strength <= 2) {
                // Amphibious units may attack from any free surface cell they can move to, or from
                // their own cell. All other units attack only from their current cell.
                if (boardUnit.unit.isAmphibious()) {
                    int moveCount = moveCells.size();

                    for (int c = 0; c < moveCount; ++c) {
                        BoardPosition land = moveCells.get(c);
                        if ((!game.hasUnitAt(land) && !land.isUnder()) || boardUnit.position.equals(land)) {
                            game.board.collectReachableFrom(boardUnit, land, targetCells);

                            for (int ti = 0; ti < targetCells.size(); ++ti) {
                                BoardPosition tp = targetCells.get(ti);
                                BoardUnit unit = game.findUnitAt(tp);
                                int ownCount = ownCells.size();

                                // The score does not depend on which base is threatened, so
                                // repeats for the same target give the same value and cannot
                                // replace the first under the strict comparison.
                                for (int gate = 0; gate < ownCount; ++gate) {
                                    BoardPosition reachCapture = ownCells.get(gate);
                                    if (game.board.getCostAt(unit, reachCapture, unit.unit.type) <= 2) {
                                        short vScore = scoreAttackOn(boardUnit, land, tp);
                                        if (vScore > followScore) {
                                            source = boardUnit.position;
                                            target = tp;
                                            followScore = vScore;
                                            to = land;
                                            kind = 1;
                                            strength = 2;
                                        }
                                    }
                                }

                                if (kind != 1) {
                                    short vScore = scoreAttackOn(boardUnit, land, tp);
                                    if (vScore > directScore) {
                                        source = boardUnit.position;
                                        directScore = vScore;
                                        to = land;
                                        strength = 2;
                                        kind = 3;
                                        target = tp;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Targets are gathered from the unit's current position only.
                    game.board.collectReachTiles(boardUnit, targetCells);
                    int targetCount = targetCells.size();

                    for (int c = 0; c < targetCount; ++c) {
                        BoardPosition tp = targetCells.get(c);
                        BoardUnit unit = game.findUnitAt(tp);
                        int ownCount = ownCells.size();

                        for (int t = 0; t < ownCount; ++t) {
                            BoardPosition reachCapture = ownCells.get(t);
                            if (game.board.getCostAt(unit, reachCapture, unit.unit.type) <= 2) {
                                short vScore = scoreAttackOn(boardUnit, boardUnit.position, tp);
                                if (vScore > followScore) {
                                    source = boardUnit.position;
                                    followScore = vScore;
                                    to = source;
                                    target = tp;
                                    kind = 1;
                                    strength = 2;
                                }
                            }
                        }

                        if (kind != 1) {
                            short vScore = scoreAttackOn(boardUnit, boardUnit.position, tp);
                            if (vScore > directScore) {
                                source = boardUnit.position;
                                directScore = vScore;
                                to = source;
                                target = tp;
                                strength = 2;
                                kind = 3;
                            }
                        }
                    }
                }
            }

            // Move tier. Only the first unit that finds a path toward a neutral base, or failing
            // that an enemy base, is used. continue skips a unit that finds neither.
            if (strength <= 1 && currentBest == null) {
                currentBest = findAttackPlan(boardUnit.position, neutralCells, moveCells);
                if (currentBest == null) {
                    currentBest = findAttackPlan(boardUnit.position, enemyCells, moveCells);
                    if (currentBest == null) {
                        continue;
                    }
                }

                strength = 1;
                kind = 4;
            }
        }

        // Runs on every call. When nothing was found, kind is still 0 and the method returns null,
        // which update() treats as the end of unit planning.
        planFound = true;
        scanIndex = 0;
        lastKind = kind;
        // In every plan below, sourceCell is the cell acted on, targetCell is the acting unit's
        // cell, and destCell is where it moves first.
        if (kind == 7) {
            if (target != null) {
                Plan plan = new Plan(kind, target);
                plan.targetCell = source;
                plan.destCell = to;
                return plan;
            }
        } else if (kind == 5) {
            if (detonatorPos != null) {
                Plan plan = new Plan(kind, detonatorPos);
                plan.targetCell = source;
                return plan;
            }
        } else if (kind != 8 && kind != 9) {
            if (kind == 2) {
                // The plan targets the surface above the unit. bestPriority 100 makes update()
                // skip its reset, so the next scan continues from resumeIndex with lastKind 2.
                Plan plan = new Plan(kind, source.surface());
                plan.targetCell = source;
                // Resume the scan at this unit on the next pass
                scanIndex = resumeIndex;
                bestPriority = 100;
                return plan;
            }

            if (kind == 1) {
                // A score still at -1000 means no attack beat the starting value, so no plan is
                // returned.
                if (followScore > -1000) {
                    Plan plan = new Plan(kind, target);
                    plan.targetCell = source;
                    plan.destCell = to;
                    plan.score = followScore;
                    return plan;
                }
            } else if (kind == 3) {
                if (directScore > -1000) {
                    Plan plan = new Plan(kind, target);
                    plan.targetCell = source;
                    plan.destCell = to;
                    plan.score = directScore;
                    return plan;
                }
            } else if (kind == 4) {
                return currentBest;
            }
        } else {
            // Abilities fire where the unit stands, so source fills both cells.
            Plan plan = new Plan(kind, source);
            plan.targetCell = source;
            return plan;
        }

        return null;
    }

    /**
     * Queues a repair for each listed own unit that is below full health and has supply left.
     * refreshUnits has already dropped units that are not ready or are capturing.
     */
    private void planRepairs() {
        for (BoardUnit unit : ownUnits) {
            if (unit.getHealth() < unit.getMaxHealth() && unit.unit.getSupply() > 0) {
                Action action = new Action(ActionType.REPAIR, unit.position, null, Action.ActionSource.BOT, game);
                actions.add(action);
            }
        }
    }

    /**
     * Picks a table from the race ordinals of the player in turn and of the opponent. Ordinal 1
     * selects the Human tables, 2 the Machine tables and 3 the Alien tables. Any other ordinal
     * returns null.
     */
    private Requirement[] selectBuildOrders() {
        // The opponent is whichever of seats 0 and 1 is not in turn, so only the first two players
        // are compared.
        Race other = game.gamePlayers[game.positionInTurn == 0 ? 1 : 0].race;
        Requirement[] orders;
        switch (game.gamePlayers[game.positionInTurn].race.ordinal()) {
            case 1:
                switch (other.ordinal()) {
                    case 1:
                        orders = buildOrdersHumanVsHuman;
                        return orders;
                    case 2:
                        orders = buildOrdersHumanVsMachine;
                        return orders;
                    case 3:
                        orders = buildOrdersHumanVsAlien;
                        return orders;
                }
                break;
            case 2:
                switch (other.ordinal()) {
                    case 1:
                        orders = buildOrdersMachineVsHuman;
                        return orders;
                    case 2:
                        orders = buildOrdersMachineVsMachine;
                        return orders;
                    case 3:
                        orders = buildOrdersMachineVsAlien;
                        return orders;
                }
                break;
            case 3:
                switch (other.ordinal()) {
                    case 1:
                        orders = buildOrdersAlienVsHuman;
                        return orders;
                    case 2:
                        orders = buildOrdersAlienVsMachine;
                        return orders;
                    case 3:
                        orders = buildOrdersAlienVsAlien;
                        return orders;
                }
        }

        return null;
    }

    /**
     * Sorts every base tile into own, enemy or neutral lists for the player in turn. Owner -1
     * means neutral. In a team match a tile owned by a teammate goes into no list at all.
     */
    private void refreshCells() {
        ownCells.clear();
        detonatorCells.clear();
        enemyCells.clear();
        neutralCells.clear();
        // ownTeam is compared only in team matches, so the -1 used otherwise is never read.
        byte ownTeam = !game.isTeamMatch() ? -1 : game.gamePlayers[game.positionInTurn].teamPos;
        int markerCount = game.buildings.baseCells.size();

        for (int i = 0; i < markerCount; ++i) {
            Tile marker = game.buildings.baseCells.get(i);
            BoardPosition tilePos = marker.position;
            BoardPosition cellPos = BoardPosition.of(tilePos.x, tilePos.y, false);
            if (marker.owner == game.positionInTurn) {
                ownCells.add(cellPos);
                if (marker.terrain.id == 8) {
                    detonatorCells.add(cellPos);
                }
            } else if (marker.owner != -1) {
                if (!game.isTeamMatch() || game.gamePlayers[marker.owner].teamPos != ownTeam) {
                    enemyCells.add(cellPos);
                }
            } else {
                neutralCells.add(cellPos);
            }
        }

    }

    /**
     * Returns every scan field to its fresh-scan value. update() calls it before a new scan, but
     * not when a scan resumes after a resurface.
     */
    private void resetPlanState() {
        planFound = false;
        fallbackPriority = 0;
        lastKind = 0;
        scanIndex = 0;
        bestPriority = 0;
        bestKind = 0;
        bestStop = null;
        bestTarget = null;
        bestSource = null;
        pendingUnit = null;
        bestValue = 0;
        bestCell = null;
        transportDone = false;
        bestScore = 0;
        unusedCell = null;
        unusedCell2 = null;
        unusedCount = 0;
        unusedPlan = null;
        bestDirectScore = -1000;
        bestFollowScore = -1000;
        bestPlan = null;
    }

    /**
     * Own units enter ownUnits only when ready and not capturing, so finished or capturing units
     * get no plans. Enemy units must be visible and, in team matches, on another team.
     */
    private void refreshUnits() {
        ownUnits.clear();
        enemyUnits.clear();
        HexList units = game.getUnits();
        byte ownTeam = !game.isTeamMatch() ? -1 : game.gamePlayers[game.positionInTurn].teamPos;
        int total = units.size();

        for (int i = 0; i < total; ++i) {
            BoardUnit unit = (BoardUnit) units.get(i);
            if (unit.owner == game.positionInTurn) {
                if (unit.isReady() && unit.getState() != UnitData.UnitAction.CAPTURING) {
                    ownUnits.add(unit);
                }
            } else if ((!game.isTeamMatch() || game.gamePlayers[unit.owner].teamPos != ownTeam) && unit.isVisible()) {
                enemyUnits.add(unit);
            }
        }

    }

    /**
     * Outside single player the empty list means no restriction. In a mission, the list for this
     * planner's slot limits what may be built.
     */
    private List<UnitData.UnitType> getBuildChoices() {
        if (!game.isSinglePlayerMode()) {
            return Collections.emptyList();
        } else {
            return game.missionState.getUnitsFor(slot.position);
        }
    }

    /**
     * Returns the first candidate, in list order, that is in reachableCells and is either empty or
     * holds a ready own unit. Returns null when the unit cannot capture or no candidate qualifies.
     */
    private BoardPosition findTargetCell(BoardUnit unit, HexList<BoardPosition> candidates, HexList<BoardPosition> reachableCells) {
        if (!unit.canCapture(game)) {
            return null;
        } else {
            for (int idx = 0; idx < candidates.size(); ++idx) {
                BoardPosition cellPos = candidates.get(idx);
                BoardUnit onCell = game.findUnitAt(cellPos);
                if ((onCell == null || onCell.owner == game.positionInTurn && onCell.isReady()) && reachableCells.containsCoord(cellPos)) {
                    return cellPos;
                }
            }

            return null;
        }
    }

    /**
     * Higher means the attacker type fares better: its typeValues entry against the defender plus
     * its speed, minus the reverse. Example: 8 + 3 - 5 - 2 gives 4.
     */
    private short unitScore(UnitData attacker, UnitData defender) {
        short score = (short) (attacker.typeValues[defender.type.ordinal()] + attacker.getSpeed());
        score -= defender.typeValues[attacker.type.ordinal()];
        score -= defender.getSpeed();
        return score;
    }

    /**
     * Scores a simulated exchange as damage dealt minus damage taken. When the attacker takes
     * nothing, dealt damage counts ten times: 3 dealt with 0 taken scores 30, while 3 dealt with 5
     * taken scores -2. An attack doing no damage either way returns -1000, which equals the
     * starting score, so it is never chosen.
     */
    private short scoreAttack(BoardUnit attacker, BoardPosition attackerPos, BoardUnit defender, BoardPosition defenderPos) {
        Action simulated = game.createSimulatedAttack(attacker, attackerPos, defender, defenderPos);
        int damageTaken = simulated.damageToAttacker;
        int damageDealt = simulated.damageToDefender;
        if (damageTaken == 0) {
            damageDealt *= 10;
            if (damageDealt == 0) {
                return -1000;
            }
        }

        return (short) (damageDealt - damageTaken);
    }

    private short scoreAttackOn(BoardUnit attacker, BoardPosition attackerPos, BoardPosition defenderPos) {
        return scoreAttack(attacker, attackerPos, game.findUnitAt(defenderPos), defenderPos);
    }

    /**
     * False when either unit is null; otherwise compares only the owners' teamPos values.
     */
    private boolean sameTeam(BoardUnit first, BoardUnit second) {
        return first != null && second != null ? game.gamePlayers[first.owner].teamPos == game.gamePlayers[second.owner].teamPos : false;
    }

    /**
     * Queues a RESURFACE from the unit's cell to the surface above it. Returns false without
     * queuing when the cell no longer holds an own unit or is not below the surface.
     */
    private boolean executeResurface(Plan plan) {
        BoardPosition cellPos = plan.targetCell;
        BoardUnit unit = game.findUnitAt(cellPos);
        if (unit != null && unit.owner == game.positionInTurn) {
            if (!cellPos.isUnder()) {
                return false;
            } else {
                Action action = new Action(ActionType.RESURFACE, cellPos, cellPos.surface(), Action.ActionSource.BOT, game);
                actions.add(action);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Queues EMP for plan id 8 and UV for any other id; returns false only when no unit stands on
     * the plan's cell.
     */
    private boolean executeAbility(Plan plan) {
        BoardPosition cellPos = plan.targetCell;
        BoardUnit unit = game.findUnitAt(cellPos);
        if (unit == null) {
            return false;
        } else {
            Action action;
            if (plan.id == 8) {
                action = new Action(ActionType.ABILITY_DETONATE_EMP, plan.targetCell, null, Action.ActionSource.BOT, game);
                actions.add(action);
                return true;
            } else {
                action = new Action(ActionType.ABILITY_DETONATE_UV, plan.targetCell, null, Action.ActionSource.BOT, game);
                actions.add(action);
                return true;
            }
        }
    }

    /**
     * The own unit at targetCell first moves to destCell if it is elsewhere. TRANSFORM is then
     * issued from destCell, with sourceCell (the chosen target) as its second cell. Both units
     * must still exist and the acting one must be owned, or nothing is queued.
     */
    private boolean executeTransform(Plan plan) {
        BoardUnit unit = game.findUnitAt(plan.sourceCell);
        BoardPosition cellPos = plan.targetCell;
        BoardPosition destPos = plan.destCell;
        BoardUnit targetUnit = game.findUnitAt(cellPos);
        if (targetUnit != null && unit != null && targetUnit.owner == game.positionInTurn) {
            if (!cellPos.equals(destPos)) {
                Action moveAction = new Action(ActionType.MOVE, cellPos, destPos, Action.ActionSource.BOT, game);
                actions.add(moveAction);
            }

            Action transformAction = new Action(ActionType.TRANSFORM, destPos, plan.sourceCell, Action.ActionSource.BOT, game);
            actions.add(transformAction);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A unit standing on terrain with priority above 1 may always move. Otherwise it counts the
     * other units within range 3 of the destination, which overwrites reachCells.
     */
    private boolean isSafeToMove(BoardUnit unit, BoardPosition dest) {
        Tile marker = game.getCellForCoord(unit.position);
        if (marker != null && marker.terrain.priority > 1) {
            return true;
        } else {
            game.board.collectInRange(dest, 3, reachCells);
            HexList units = game.getUnits();
            int total = units.size();
            int enemyCount = 0;
            int allyCount = 0;

            for (int i = 0; i < total; ++i) {
                BoardUnit other = (BoardUnit) units.get(i);
                if (!unit.equals(other) && reachCells.containsCoord(other.position)) {
                    // Outside team matches any unit with another owner counts as an enemy. In team
                    // matches, teammates count as allies. Example: two enemies and no ally make
                    // the move unsafe; one nearby ally makes it safe again.
                    if (!other.hasSameOwner(unit) && (!game.isTeamMatch() || !sameTeam(other, unit))) {
                        ++enemyCount;
                    } else {
                        ++allyCount;
                    }
                }
            }

            // Unsafe when more than one enemy and no friendly unit is nearby
            return enemyCount > 1 && allyCount == 0 ? false : true;
        }
    }

    /**
     * Ranks how pressing an enemy is for a base cell, starting from computeScore of the unit's
     * under flag. A capturing unit multiplies by 100. Otherwise, a unit that can capture
     * multiplies by 50 and a unit already on the cell multiplies by 20, and the two combine: base
     * 2 gives 2000.
     */
    private int scoreUnitForCell(BoardUnit unit, BoardPosition target) {
        int base = unit.unit.computeScore(unit.position.under);
        if (unit.getState() == UnitData.UnitAction.CAPTURING) {
            base *= 100;
        } else {
            if (unit.canCapture(game)) {
                base *= 50;
            }

            if (unit.position.equals(target)) {
                base *= 20;
            }
        }

        return base;
    }

    /**
     * An empty choice list allows every type; otherwise the type must be in the list.
     */
    private boolean isBuildAllowed(UnitData.UnitType type) {
        List<UnitData.UnitType> choices = getBuildChoices();
        if (choices.isEmpty()) {
            return true;
        }

        for (UnitData.UnitType candidate : choices) {
            if (candidate == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts every own unit of the type, ready or not. Builds queued in the current step are not
     * on the board yet, so they are not counted.
     */
    private short countOwnUnitsOfType(short typeId) {
        HexList units = game.getUnits();
        short count = 0;

        for (int i = 0, total = units.size(); i < total; ++i) {
            BoardUnit unit = (BoardUnit) units.get(i);
            if (unit.owner == game.positionInTurn && unit.unit.id == typeId) {
                ++count;
            }
        }

        return count;
    }

    // First byte holds the entry count, followed by three bytes per entry
    private static Requirement[] parseBuildOrders(byte[] data) {
        // data[0] is read as a signed byte, so a count above 127 comes out negative.
        byte count = data[0];
        Requirement[] orders = new Requirement[count];
        int offset = 1;

        for (int i = 0; i < count; offset += 3) {
            // The middle byte of each triple is an ordinal into UnitType.values(). With a count of
            // 2, entries are read from bytes 1 to 3 and 4 to 6.
            UnitData.UnitType type = UnitData.UnitType.values()[data[offset + 1]];
            orders[i] = new Requirement(data[offset], type, data[offset + 2]);
            ++i;
        }

        return orders;
    }

    /**
     * Loads all nine tables on the first call; later calls do nothing. Checking one table is
     * enough because this method always sets all nine together.
     */
    public static void loadBuildOrders() {
        if (buildOrdersHumanVsAlien == null) {
            buildOrdersHumanVsAlien = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_human_alien.bin"));
            buildOrdersHumanVsHuman = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_human_human.bin"));
            buildOrdersHumanVsMachine = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_human_machine.bin"));
            buildOrdersAlienVsAlien = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_alien_alien.bin"));
            buildOrdersAlienVsHuman = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_alien_human.bin"));
            buildOrdersAlienVsMachine = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_alien_machine.bin"));
            buildOrdersMachineVsAlien = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_machine_alien.bin"));
            buildOrdersMachineVsHuman = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_machine_human.bin"));
            buildOrdersMachineVsMachine = parseBuildOrders(ResourceLoader.getBytes("maps/ai/bot/bot_machine_machine.bin"));
        }
    }

    /**
     * The list is not cleared here. Phase 0 clears it through its reset before a fresh scan, and
     * phase 1 clears it right after submitting.
     */
    private void submitActions() {
        finishLastAction();
        game.playback.addActions(actions);
        game.playback.mode = ReplayController.ReplayMode.FORWARD;
    }

    /**
     * For a unit below the surface, replaces moveCells with the underneath() cell of each entry
     * plus the surface cell above the unit. For any other unit, moveCells is left unchanged.
     */
    public void expandMoveCells(BoardPosition src) {
        scratchCells.clear();
        if (src.isUnder()) {
            for (int i = 0; i < moveCells.size(); ++i) {
                BoardPosition cellPos = moveCells.get(i);
                scratchCells.add(cellPos.underneath());
            }

            scratchCells.add(src.surface());
            moveCells.clear();
            moveCells.addAll(scratchCells);
        }

    }

    /**
     * Phase 0 plans and submits one unit plan per call, and switches to phase 1 once no plan is
     * found. Phase 1 queues all repairs and builds in a single call. Phase 2 ends the turn and
     * returns to phase 0.
     */
    public void update() {
        if (!planning) {
            if (!cellsRefreshed) {
                refreshCells();
                cellsRefreshed = true;
            }

            planning = true;
            switch (phase) {
                case 0:
                    // A fresh scan clears actions and rebuilds the unit lists. After a resurface,
                    // a nonzero scanIndex or bestPriority 100 skips this so the scan resumes.
                    if (scanIndex == 0 && bestPriority != 100) {
                        actions.clear();
                        refreshUnits();
                        resetPlanState();
                    }

                    Plan plan = findBestPlan();
                    if (planFound) {
                        // Keeps the 100 sentinel only after a resurface plan; any other result
                        // clears it so the next call starts a fresh scan.
                        if (plan == null || plan.id != 2) {
                            bestPriority = 0;
                        }
                        if (plan != null) {
                            switch (plan.id) {
                                case 1:
                                case 3:
                                    // If the attack is refused, the attacker moves toward a
                                    // neutral base, then an enemy base, using the cells
                                    // collectVisibleTargets puts in moveCells. If neither is
                                    // found, it ends its action.
                                    if (!executeAttack(plan)) {
                                        BoardPosition attackTarget = plan.targetCell;
                                        BoardUnit attacker = game.findUnitAt(attackTarget);
                                        game.board.collectVisibleTargets(attacker, moveCells);
                                        Plan neutralFollow = findAttackPlan(attackTarget, neutralCells, moveCells);
                                        if (neutralFollow == null) {
                                            neutralFollow = findAttackPlan(attackTarget, enemyCells, moveCells);
                                            if (neutralFollow != null) {
                                                executeMove(neutralFollow);
                                            } else {
                                                attacker.endAction(game);
                                            }
                                        } else {
                                            executeMove(neutralFollow);
                                        }
                                    }
                                    break;
                                case 2:
                                    executeResurface(plan);
                                    break;
                                case 4:
                                    executeMove(plan);
                                    break;
                                case 5:
                                    executeCapture(plan);
                                    break;
                                case 7:
                                    executeTransform(plan);
                                    break;
                                case 8:
                                case 9:
                                    executeAbility(plan);
                                    break;
                            }
                        } else {
                            // No plan is left, so the next call does repairs and builds; the
                            // submit below still runs.
                            phase = 1;
                        }

                        submitActions();
                    }
                    break;
                case 1:
                    // Set first so the next call ends the turn. The lists are refreshed because
                    // the unit moves in phase 0 changed the board.
                    phase = 2;
                    actions.clear();
                    refreshUnits();
                    refreshCells();
                    planRepairs();
                    planBuildActions();
                    submitActions();
                    actions.clear();
                    break;
                case 2:
                    // Clearing cellsRefreshed makes the next turn's first call rebuild the
                    // base-cell lists.
                    phase = 0;
                    game.endTurnFlow();
                    cellsRefreshed = false;
            }

            planning = false;
        }

        // Saves only after a scan has completed.
        if (planFound) {
            game.saveIfNeeded();
        }

    }

    /**
     * Turns a move plan into at most one action. If the destination terrain has priority 1 or less
     * and the unit is damaged with supply, it repairs in place instead. Otherwise it moves when
     * isSafeToMove allows. If the move is unsafe, a unit on its own base retreats to its best free
     * reachable cell, and any other unit ends its action.
     */
    private void executeMove(Plan plan) {
        BoardPosition source = plan.targetCell;
        BoardPosition destination = plan.destCell;
        BoardUnit unit = game.findUnitAt(source);
        Tile destinationMarker = game.getCellForCoord(destination);
        if (unit != null) {
            Action action;
            if (!(destinationMarker.terrain.priority > 1) && unit.getHealth() < unit.getMaxHealth() && unit.unit.getSupply() > 0) {
                action = new Action(ActionType.REPAIR, source, null, Action.ActionSource.BOT, game);
                actions.add(action);
            } else if (isSafeToMove(unit, destination)) {
                action = new Action(ActionType.MOVE, source, destination, Action.ActionSource.BOT, game);
                actions.add(action);
            } else if (game.getCellForCoord(source).owner == game.positionInTurn) {
                BoardPosition retreat = findBestRetreatCell(unit, true);
                if (retreat != null) {
                    action = new Action(ActionType.MOVE, source, retreat, Action.ActionSource.BOT, game);
                    actions.add(action);
                } else {
                    unit.endAction(game);
                }
            } else {
                unit.endAction(game);
            }
        }

    }

    /**
     * Moves the capturing unit onto sourceCell and queues CAPTURE_TERRAIN. An own unit standing on
     * that cell is first moved to its best retreat cell. If that unit is not ready or has nowhere
     * to go, the capture is dropped and the capturing unit's actions are cleared. Returns true
     * whenever the capturing unit exists, even if nothing was queued.
     */
    private boolean executeCapture(Plan plan) {
        BoardPosition targetCell = plan.targetCell;
        BoardUnit unit = game.findUnitAt(targetCell);
        if (unit == null) {
            return false;
        } else {
            BoardUnit blocker = game.findUnitAt(plan.sourceCell);
            boolean canCapture;
            if (!targetCell.equals(plan.sourceCell)) {
                if (blocker != null) {
                    if (blocker.isReady()) {
                        BoardPosition retreat = findBestRetreatCell(blocker, true);
                        if (retreat != null) {
                            Action moveAction = new Action(ActionType.MOVE, blocker.position, retreat, Action.ActionSource.BOT, game);
                            actions.add(moveAction);
                            canCapture = true;
                        } else {
                            canCapture = false;
                        }
                    } else {
                        canCapture = false;
                    }
                } else {
                    canCapture = true;
                }

                if (canCapture) {
                    Action approachAction = new Action(ActionType.MOVE, targetCell, plan.sourceCell, Action.ActionSource.BOT, game);
                    actions.add(approachAction);
                }
            } else {
                canCapture = true;
            }

            if (canCapture) {
                Action captureTerrainAction = new Action(ActionType.CAPTURE_TERRAIN, plan.sourceCell, null, Action.ActionSource.BOT, game);
                actions.add(captureTerrainAction);
            } else {
                unit.clearActions();
            }

            return true;
        }
    }

    /**
     * Plans a move rather than an attack. Among the cells of listA whose terrain has canTransport
     * and that hold no own capturing unit, it picks the one the unit at src reaches at the lowest
     * costBetween cost. It then picks a stop cell from listB and returns a kind 4 plan, or null
     * when no cell or stop qualifies.
     */
    private Plan findAttackPlan(BoardPosition src, HexList<BoardPosition> listA, HexList<BoardPosition> listB) {
        BoardUnit unit = game.findUnitAt(src);
        if (unit == null) {
            return null;
        } else {
            BoardPosition bestTarget = null;
            int bestCost = -1;
            int countA = listA.size();

            for (int i = 0; i < countA; ++i) {
                BoardPosition cellPos = listA.get(i);
                Tile marker = game.getCellForCoord(cellPos);
                if (marker != null && marker.terrain.canTransport) {
                    BoardUnit blocker = game.findUnitAt(cellPos);
                    if (blocker == null || blocker.owner != game.positionInTurn || blocker.getState() != UnitData.UnitAction.CAPTURING) {
                        int cost = game.board.costBetween(unit.position, cellPos, unit.unit.type);
                        // Ties keep the earlier cell in listA.
                        if (cost < bestCost || bestCost == -1) {
                            bestTarget = cellPos;
                            bestCost = cost;
                        }
                    }
                }
            }

            if (bestCost == -1) {
                return null;
            } else {
                Plan plan = new Plan((byte) 4, bestTarget);
                int countB = listB.size();
                BoardPosition stop = null;
                int stopScore = -1000;
                int stopCost = 30000;

                for (int j = 0; j < countB; ++j) {
                    BoardPosition cellPos = listB.get(j);
                    // A stop must be a free cell other than the unit's own.
                    if (!cellPos.equals(unit.position) && !game.hasUnitAt(cellPos)) {
                        int cost = game.board.costBetween(cellPos, plan.sourceCell, unit.unit.type);
                        // A stop with zero cost to the chosen cell is taken at once.
                        if (cost == 0) {
                            stop = cellPos;
                            break;
                        }

                        // Otherwise a stop is kept only if it is no farther from the chosen cell
                        // than getCostAt gives for the unit. The highest terrain modifier sum
                        // wins, minus 10 on a cursor-owned cell, and ties go to the lower cost.
                        // Example: score 3 at cost 5, then score 3 at cost 4, keeps the second.
                        if (cost <= game.board.getCostAt(unit, plan.sourceCell, unit.unit.type)) {
                            CompactUnitData modifiers = game.getCellForCoord(cellPos).terrain.modifiersFor(unit);
                            int score = (short) (modifiers.startY + modifiers.startX);
                            if (game.isCursorOwned(cellPos)) {
                                score = (short) (score - 10);
                            }

                            if (stop == null || score > stopScore) {
                                stop = cellPos;
                                stopCost = cost;
                                stopScore = score;
                            } else if (score == stopScore && cost < stopCost) {
                                stop = cellPos;
                                stopCost = cost;
                            }
                        }
                    }
                }

                if (stop != null) {
                    plan.targetCell = src;
                    plan.destCell = stop;
                    return plan;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Refills reachCells and picks the reachable cell with the highest terrain modifier sum for
     * this unit, the first found on ties. Free cells always qualify, and the unit's own cell also
     * qualifies when includeSelf is false. Returns null when nothing qualifies.
     */
    private BoardPosition findBestRetreatCell(BoardUnit unit, boolean includeSelf) {
        MoveCalculator board = game.board;
        board.applyReach(unit, reachCells, false);
        int i = 0;
        int size = reachCells.size();
        short bestScore = -1000;
        BoardPosition bestCell = null;

        for (; i < size; ++i) {
            BoardPosition cellPos = reachCells.get(i);
            if (!game.hasUnitAt(cellPos) || !includeSelf && unit.position.equals(cellPos)) {
                CompactUnitData modifiers = game.getCellForCoord(cellPos).terrain.modifiersFor(unit);
                short score = (short) (modifiers.startY + modifiers.startX);
                if (bestCell == null || score > bestScore) {
                    bestCell = cellPos;
                    bestScore = score;
                }
            }
        }

        return bestCell;
    }

    // Picks the visible enemy unit that threatens one of the given cells the most
    private Plan findBestUnitMove(HexList<BoardPosition> positions) {
        int enemyCount = enemyUnits.size();
        Plan plan = null;
        BoardPosition from = null;
        BoardPosition cell = null;
        int best = 0;

        for (int e = 0; e < enemyCount; ++e) {
            BoardUnit enemy = enemyUnits.get(e);
            int count = positions.size();

            for (int p = 0; p < count; ++p) {
                BoardPosition pos = positions.get(p);
                // Only enemies with cost 2 or less to the cell count. best starts at 0, so a plan
                // needs a positive score, and ties keep the first pair found.
                if (game.board.getCostAt(enemy, pos, enemy.unit.type) <= 2) {
                    int score = scoreUnitForCell(enemy, pos);
                    if (score > best) {
                        from = enemy.position;
                        cell = pos;
                        best = score;
                    }
                }
            }
        }

        if (best > 0) {
            // sourceCell carries the enemy's position and moveDest the threatened cell, which are
            // the fields planBuildActions reads.
            plan = new Plan((byte) 1, from);
            plan.moveDest = cell;
        }

        return plan;
    }

    /**
     * When the plan score meets minScore, queues a move to destCell if needed and then the attack.
     * Below that, a damaged unit with supply repairs instead. A kind 1 plan, which answers a
     * threat to a base, attacks anyway. Returns false when the attacker is missing or not owned,
     * or when a kind 3 plan is refused, which lets update() fall back to a move.
     */
    private boolean executeAttack(Plan plan) {
        BoardUnit defender = game.findUnitAt(plan.sourceCell);
        BoardPosition from = plan.targetCell;
        BoardPosition stop = plan.destCell;
        BoardUnit attacker = game.findUnitAt(from);
        if (attacker != null && defender != null) {
            if (attacker.owner == game.positionInTurn) {
                // Below hard difficulty in the first missions the bot also accepts losing trades
                int minScore;
                if (game.isTutorial()) {
                    Mission missionState = game.missionState;
                    byte index = missionState.index;
                    if (index >= 0 && index < 3) {
                        Mission.Difficulty difficulty = missionState.difficulty;
                        if (difficulty != Mission.Difficulty.HARD) {
                            // Example: in mission index 1 on NORMAL, a plan scoring -4 is accepted
                            // and one scoring -6 is not.
                            minScore = difficulty == Mission.Difficulty.NORMAL ? -5 : -10;
                        } else {
                            minScore = 0;
                        }
                    } else {
                        minScore = 0;
                    }
                } else {
                    minScore = 0;
                }

                if (plan.score >= minScore) {
                    if (!from.equals(stop)) {
                        Action moveBeforeAttack = new Action(ActionType.MOVE, from, stop, Action.ActionSource.BOT, game);
                        actions.add(moveBeforeAttack);
                    }

                    Action attackAction = new Action(ActionType.ATTACK, stop, plan.sourceCell, Action.ActionSource.BOT, game);
                    actions.add(attackAction);
                    return true;
                }

                if (attacker.getHealth() < attacker.getMaxHealth() && attacker.unit.getSupply() > 0) {
                    Action repairAction = new Action(ActionType.REPAIR, from, null, Action.ActionSource.BOT, game);
                    actions.add(repairAction);
                    return true;
                }

                if (plan.id == 1) {
                    if (!from.equals(stop)) {
                        Action moveAction = new Action(ActionType.MOVE, from, stop, Action.ActionSource.BOT, game);
                        actions.add(moveAction);
                    }

                    Action attackAction = new Action(ActionType.ATTACK, stop, plan.sourceCell, Action.ActionSource.BOT, game);
                    actions.add(attackAction);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    // Returns true when the order at index is not allowed or already fulfilled
    private boolean canBuildNext(Requirement[] requirements, byte index) {
        if (!isBuildOrderAllowed(requirements, index)) {
            return true;
        } else if (requirements[index].condition == 3) {
            return false;
        } else if (requirements[index].condition == 4 && detonatorCells.size() == 0) {
            return true;
        } else {
            UnitData.UnitType type = requirements[index].type;
            int ownCount = ownCells.size();
            int detonatorCount = detonatorCells.size();
            int enemyCount = enemyCells.size();
            int neutralCount = neutralCells.size();
            short required = 0;

            // Sums the counts of this entry and every earlier entry of the same type, each scaled
            // by its condition. Condition 1 scales by own cells that are not detonator cells, 4 by
            // detonator cells, 2 by enemy plus neutral cells, and any other by 1. Example: count 2
            // at condition 0 then count 1 at condition 1, with 5 own cells of which 1 is a
            // detonator, requires 2 + 4 = 6 units.
            for (byte i = 0; i <= index; ++i) {
                if (requirements[i].type == type) {
                    short cond = (short) requirements[i].condition;
                    short multiplier;
                    if (cond == 1) {
                        multiplier = (short) (ownCount - detonatorCount);
                    } else if (cond == 4) {
                        multiplier = (short) detonatorCount;
                    } else if (cond != 2) {
                        multiplier = 1;
                    } else {
                        multiplier = (short) (enemyCount + neutralCount);
                    }

                    required += requirements[i].count * multiplier;
                }
            }

            UnitData unitData = UnitData.getOrCreate(type);
            short unitCount = countOwnUnitsOfType(unitData.id);
            // The entry is met once the own unit count of that type reaches the sum.
            return unitCount >= required;
        }
    }

    private boolean isBuildOrderAllowed(Requirement[] requirement, byte index) {
        return isBuildAllowed(requirement[index].type);
    }

    /**
     * Considers the map's unit types that are allowed, match the race, are priced above 0 and at
     * most rank, and can be built on the target cell's terrain. Returns the one whose unitScore
     * against the reference unit is highest, the cheaper one on ties, or null when none qualifies.
     * Example: score 4 at cost 10, then score 4 at cost 8, then score 3 picks the second.
     */
    private UnitData findBestUnitType(BoardPosition targetCell, BoardUnit referenceUnit, Race race, int rank) {
        ArrayList<UnitData> candidates = new ArrayList<UnitData>();
        for (UnitData unitData : game.getMap().getUnits()) {
            if (isBuildAllowed(unitData.unitType) && unitData != null && unitData.race == race && unitData.getHealth() > 0 && unitData.getHealth() <= rank && game.getCellForCoord(targetCell).terrain.canBuild(unitData)) {
                candidates.add(unitData);
            }
        }

        UnitData selected = null;
        int count = candidates.size();
        short selectedCost = 0;
        short selectedScore = -1000;

        for (int i = 0; i < count; ++i) {
            UnitData candidate = candidates.get(i);
            short score = unitScore(candidate, referenceUnit.unit);
            short cost = candidate.getHealth();
            boolean pick = true;
            // selectedCost 0 means nothing has been chosen yet; that is a sound test because every
            // candidate costs more than 0.
            if (selectedCost != 0 && score <= selectedScore && (score != selectedScore || cost >= selectedCost)) {
                pick = false;
            }

            if (pick) {
                selected = candidate;
                selectedScore = score;
                selectedCost = cost;
            }
        }

        return selected;
    }

    /**
     * Result of one planning scan. id is the plan kind, and sourceCell, set at creation, is the
     * cell acted on: the target unit, base, surface cell or the unit's own cell. targetCell is
     * where the acting unit stands and destCell where it moves first. score holds the attack score
     * for kinds 1 and 3, and moveDest is set only on threat plans from findBestUnitMove.
     */
    class Plan {

        public BoardPosition destCell;
        public BoardPosition targetCell;
        public BoardPosition moveDest;
        public short score;
        public byte id;
        public BoardPosition sourceCell;

        public Plan(byte id, BoardPosition sourceCell) {
            this.id = id;
            this.sourceCell = sourceCell;
        }
    }
}
