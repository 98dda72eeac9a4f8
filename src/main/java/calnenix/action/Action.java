/*
 * Models one game action, such as a move, attack, build, ability or replay event, and carries it
 * through a lifecycle of CREATED, STARTED, EXECUTED, FINALIZED and REVERTED against a shared Game.
 * start validates with isValid, records the acting unit's tracking id and a snapshot of it, and
 * picks an animator; it then either executes and finalizes at once or leaves the action STARTED
 * for a later finalizeAction. execute changes the board and records snapshots, positions and
 * damage values, and revert or undo read those same fields back to apply the inverse and restore
 * the snapshots. Per-type behaviour comes from flags on ActionType that its static block sets, and
 * only type, positions, the two damage values and unitId go through writeTo and readFrom.
 */
package calnenix.action;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import config.BuildConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import app.GameCanvas;
import app.scene.SceneManager;
import tbs.util.ObjectPool;
import calnenix.SoundManager;
import calnenix.ability.effect.DetonationEffect;
import calnenix.ability.effect.FloatingValueEffect;
import calnenix.ability.effect.RouteEffect;
import calnenix.ability.effect.UnitAnimationEffect;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.GameConstants;
import calnenix.game.session.HexList;
import calnenix.game.session.MovePath;
import calnenix.game.session.PathFinder;
import calnenix.game.session.UnitData;
import calnenix.city.view.Tile;
import calnenix.scene.dialog.DialogScene;

public class Action extends ByteSerializer {
    /**
     * Shared by all instances: each new Action takes the current value as its uid and increments
     * it, so uids grow in creation order; uid is read only by toString.
     */
    private static int uidCounter = 1;
    
    /**
     * Null after the single-argument constructor until it is assigned directly or by readFrom;
     * most methods switch on it and assume it is set.
     */
    public ActionType type;

    /**
     * Leaves type null and both positions INVALID, which suits an instance that readFrom fills in
     * next.
     */
    public Action(ActionSource source) {
        this.source = source;
    }
    
    /**
     * writeTo stores the ordinal as one byte and fromOrdinal decodes it, so adding or reordering
     * constants changes how stored actions read back.
     */
    public static enum ActionType {
        NONE,
        BUILD,
        REPAIR,
        MOVE,
        ATTACK,
        CAPTURE_TERRAIN,
        TRANSFORM,
        TELEPORT,
        BURY,
        RESURFACE,
        ABILITY_DETONATE_EMP,
        ABILITY_DETONATE_UV,
        ABILITY_DELIVER_PLAGUE,
        REPLAY_ABILITY_PLAGUE_SPREAD,
        REPLAY_ABILITY_PLAGUE_DECREMENT_HEALTH,
        REPLAY_BASE_CAPTURED,
        REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED,
        REPLAY_FORWARD_GAME_FINISHED,
        REPLAY_ABILITY_EMP_FX_REMOVED_FROM_UNIT,
        REPLAY_TELEPORT_COOLDOWN_FINISHED,
        UNUSED,
        REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED,
        REPLAY_TURN_FINISHED,
        REPLAY_PLAYER_SKIPPED,
        REPLAY_PLAYER_REMOVED,
        MENU_UNDO,
        MENU_STAY,
        MENU_SWITCH_UNIT,;

        /**
         * Every flag starts false except instant, and the static block below sets them per type
         * after all constants exist.
         */
        public boolean undoable;
        public boolean playerAction;
        public boolean requiresAttackerOwner;
        public boolean movesUnit;
        public boolean animated;
        public boolean instant = true;
        public boolean hasCooldown = false;
        /**
         * Unit presence at fromPosition: REQUIRED needs a unit there, FORBIDDEN needs none, NONE
         * checks nothing.
         */
        public Requirement actingRequirement = Requirement.REQUIRED;
        /**
         * Unit presence at toPosition, with the same meanings as actingRequirement.
         */
        public Requirement targetRequirement = Requirement.NONE;
        /**
         * Unlike the unit requirements, these two check the position's under flag in isValid:
         * REQUIRED rejects an under position, FORBIDDEN rejects one that is not under, NONE
         * accepts either.
         */
        public Requirement fromRequirement   = Requirement.REQUIRED;
        public Requirement toRequirement     = Requirement.NONE;
        
        /**
         * Mutable because the static block appends to it after construction; canFollow reads it.
         */
        private final List<ActionType> followUps;

        /**
         * Copied into an ArrayList because Arrays.asList is fixed size and the static block calls
         * add on it; no constant passes arguments, so every list starts empty.
         */
        ActionType(ActionType... followUps) {
            this.followUps = new ArrayList(Arrays.asList(followUps));
        }

        /**
         * Declared before the static block, so it is already filled when that block loops over it
         * to set animated.
         */
        public static final ActionType ABILITY_TYPES[] = new ActionType[]{
            ABILITY_DETONATE_EMP, 
            ABILITY_DETONATE_UV, 
            ABILITY_DELIVER_PLAGUE, 
        };
        
        /**
         * Linear scan over values(); any byte with no matching constant, including a negative one
         * from readByte, throws a RuntimeException.
         */
        public static ActionType fromOrdinal(int ordinal) {
            for (ActionType type : ActionType.values()) {
                if (type.ordinal() == ordinal) {
                    return type;
                }
            }
            throw new RuntimeException();
        }

        /**
         * NONE is accepted by every type; otherwise only types appended in the static block match,
         * so TRANSFORM.canFollow(MOVE) and ATTACK.canFollow(RESURFACE) are true, while
         * MOVE.canFollow(ATTACK) is false.
         */
        public boolean canFollow(ActionType type) {
            return type == NONE || followUps.contains(type);
        }

        /**
         * False for NONE, the listed replay events and the three menu types; the static block uses
         * it to clear instant, and finishIfNoTargets and forceSkip return early when it is false.
         */
        public boolean isUnitTargeted() {
            return this != NONE
                   && this != ActionType.REPLAY_ABILITY_PLAGUE_SPREAD
                   && this != ActionType.REPLAY_ABILITY_PLAGUE_DECREMENT_HEALTH
                   && this != ActionType.REPLAY_BASE_CAPTURED
                   && this != ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED
                   && this != ActionType.REPLAY_FORWARD_GAME_FINISHED
                   && this != ActionType.REPLAY_ABILITY_EMP_FX_REMOVED_FROM_UNIT
                   && this != ActionType.REPLAY_TELEPORT_COOLDOWN_FINISHED
                   && this != ActionType.UNUSED
                   && this != ActionType.REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED
                   && this != ActionType.MENU_STAY
                   && this != ActionType.MENU_UNDO
                   && this != ActionType.MENU_SWITCH_UNIT;
        }

        public boolean isAbility() {
            return this == ABILITY_DELIVER_PLAGUE || this == ABILITY_DETONATE_EMP || this == ABILITY_DETONATE_UV;
        }

        public boolean isAbilityDetonation() {
            return this == ABILITY_DETONATE_EMP || this == ABILITY_DETONATE_UV;
        }

        static {
            // Together with the loop below, instant ends up false for MOVE, ATTACK, RESURFACE and
            // every type that is not unit-targeted, and stays true for the rest, such as BUILD,
            // REPAIR, TELEPORT, BURY and the abilities.
            MOVE.instant = false;
            ATTACK.instant = false;
            RESURFACE.instant = false;

            for (ActionType actionType : ActionType.values()) {
                if (!actionType.isUnitTargeted()) {
                    actionType.instant = false;
                }
            }
            BUILD.hasCooldown = true;
            REPAIR.hasCooldown = true;
            TELEPORT.hasCooldown = true;
            BURY.hasCooldown = true;

            ABILITY_DETONATE_EMP.hasCooldown = true;
            ABILITY_DETONATE_UV.hasCooldown = true;
            
            ATTACK.animated = true;
            TELEPORT.animated = true;
            TRANSFORM.animated = true;
            MOVE.animated = true;

            // BURY and RESURFACE are animated only when this build flag is on; the same flag picks
            // the attack animator in startInternal.
            if (BuildConfig.EnableAnimatedActions) {
                BURY.animated = true;
                RESURFACE.animated = true;
            }

            for (ActionType actionType : ActionType.ABILITY_TYPES) {
                actionType.animated = true;
            }
            
            // These three are the only entries added to any followUps list.
            TRANSFORM.followUps.add(MOVE);
            CAPTURE_TERRAIN.followUps.add(MOVE);
            ATTACK.followUps.add(RESURFACE);

            // Read by applyAffectedUnit when a snapshot has to be put back on the board during
            // revert.
            ATTACK.movesUnit = true;
            TRANSFORM.movesUnit = true;
            ABILITY_DETONATE_UV.movesUnit = true;
            MOVE.movesUnit = true;
            TELEPORT.movesUnit = true;

            // From-side rules: MOVE, ATTACK, REPAIR and BUILD accept either layer, BURY must start
            // on the surface, and RESURFACE must start from an under position; TELEPORT and
            // TRANSFORM also need a surface destination.
            NONE.fromRequirement = Requirement.NONE;
            MOVE.fromRequirement = Requirement.NONE;
            TELEPORT.toRequirement = Requirement.REQUIRED;
            ATTACK.fromRequirement = Requirement.NONE;
            ATTACK.toRequirement = Requirement.NONE;
            TRANSFORM.toRequirement = Requirement.REQUIRED;
            REPAIR.fromRequirement = Requirement.NONE;
            RESURFACE.fromRequirement = Requirement.FORBIDDEN;
            BURY.fromRequirement = Requirement.REQUIRED;
            // BUILD needs no unit at its tile because it creates one; the replay and menu types
            // below mostly need none, except the EMP-removal and teleport-cooldown events, which
            // act on a unit.
            NONE.actingRequirement = Requirement.NONE;
            BUILD.fromRequirement = Requirement.NONE;
            BUILD.actingRequirement = Requirement.NONE;
            CAPTURE_TERRAIN.actingRequirement = Requirement.REQUIRED;

            REPLAY_ABILITY_PLAGUE_SPREAD.actingRequirement = Requirement.NONE;
            REPLAY_ABILITY_PLAGUE_DECREMENT_HEALTH.actingRequirement = Requirement.NONE;
            REPLAY_BASE_CAPTURED.actingRequirement = Requirement.NONE;
            REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED.actingRequirement = Requirement.NONE;
            REPLAY_FORWARD_GAME_FINISHED.actingRequirement = Requirement.NONE;
            REPLAY_ABILITY_EMP_FX_REMOVED_FROM_UNIT.actingRequirement = Requirement.REQUIRED;
            REPLAY_TELEPORT_COOLDOWN_FINISHED.actingRequirement = Requirement.REQUIRED;
            UNUSED.actingRequirement = Requirement.NONE;
            REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED.actingRequirement = Requirement.NONE;
            
            MENU_STAY.actingRequirement = Requirement.NONE;
            MENU_UNDO.actingRequirement = Requirement.NONE;
            MENU_SWITCH_UNIT.actingRequirement = Requirement.NONE;
            
            // MOVE and TELEPORT need an empty destination, while ATTACK and TRANSFORM need a unit
            // there.
            MOVE.targetRequirement = Requirement.FORBIDDEN;
            TELEPORT.targetRequirement = Requirement.FORBIDDEN;
            ATTACK.targetRequirement = Requirement.REQUIRED;
            TRANSFORM.targetRequirement = Requirement.REQUIRED;

            // isValid then also needs the unit at toPosition to belong to a different player
            // position than the action's own.
            ATTACK.requiresAttackerOwner = true;
            TRANSFORM.requiresAttackerOwner = true;

            // Read by canRevertHere and undo; this is separate from the instance field of the same
            // name.
            BUILD.undoable = true;
            MOVE.undoable = true;
            TELEPORT.undoable = true;
            ATTACK.undoable = true;
            TRANSFORM.undoable = true;
            BURY.undoable = true;
            RESURFACE.undoable = true;
            REPLAY_BASE_CAPTURED.undoable = true;

            BUILD.playerAction = true;
            REPAIR.playerAction = true;
            MOVE.playerAction = true;
            ATTACK.playerAction = true;
            CAPTURE_TERRAIN.playerAction = true;
            TRANSFORM.playerAction = true;
            TELEPORT.playerAction = true;
            BURY.playerAction = true;
            RESURFACE.playerAction = true;

            ABILITY_DETONATE_EMP.playerAction = true;
            ABILITY_DETONATE_UV.playerAction = true;
            ABILITY_DELIVER_PLAGUE.playerAction = true;
        }
    }

    /**
     * How each value is checked depends on which requirement field holds it; see the comments on
     * those fields.
     */
    public enum Requirement {
        NONE,
        REQUIRED,
        FORBIDDEN,
    }
    
    /**
     * startInternal accepts CREATED or REVERTED and moves to STARTED, execute moves STARTED to
     * EXECUTED, finalizeAction reaches FINALIZED, revert ends in REVERTED, and rewindToCreated
     * goes back to CREATED.
     */
    public enum ActionState {
        CREATED,
        STARTED,
        EXECUTED,
        FINALIZED,
        REVERTED,
        ;
    }

    /**
     * REPLAY skips several capability checks in isValid; HUMAN makes startInternal demand a
     * finalized previous action and makes an animated MOVE execute at once.
     */
    public enum ActionSource {
        BOT,
        HUMAN,
        SIMULATION,
        REPLAY,
        ;
    }

    private final int uid = uidCounter++;
    /**
     * Unit type id used only by BUILD; it is written and read as a short.
     */
    public short unitId;
    /**
     * Index of the player the action belongs to: it is compared with unit and tile owners in
     * isValid and indexes game.gamePlayers in execute and revert.
     */
    public short position;

    public boolean pending;
    public boolean processed;

    public int attackPower;
    public int defensePower;
    public int gangUpLevel;
    public int typeBonus;
    public boolean hasCounter;
    public int counterAttackPower;
    public int counterDefensePower;
    public int counterGangUp;
    public int counterTypeBonus;
    public Object savedCalculator;
    
    /**
     * Both default to INVALID rather than null, and the five-argument constructor maps null to
     * INVALID, so methods can call members on them without a null check.
     */
    public BoardPosition fromPosition = BoardPosition.INVALID;
    public BoardPosition toPosition = BoardPosition.INVALID;
    /**
     * Overloaded by type: ATTACK damage to the attacker, replaced in execute by what applyDamage
     * returns; REPAIR the amount healed, stored so revert can subtract it; plague decrement the
     * damage that revert heals back.
     */
    public int damageToAttacker = -1;
    public int damageToDefender = -1;
    private ActionState state = ActionState.CREATED;
    public ActionSource source = ActionSource.HUMAN;
    /**
     * Holds the tile owner that REPLAY_BASE_CAPTURED overwrote, so revert can put it back.
     */
    public byte previousOwner = -1;
    
    /**
     * Read only by toString.
     */
    public boolean undoable;
    /**
     * Copied from game.round when the action starts.
     */
    public int round;

    public boolean unusedFlag;
    public Object unusedRef;
    /**
     * Filled from the board in startInternal for ATTACK and used by execute; finalizeAction uses
     * attacker to mark its removal once the from tile is empty.
     */
    public BoardUnit attacker;
    public BoardUnit defender;
    /**
     * Tracking id of the acting unit, captured at start; getActingUnit uses it afterwards because
     * the unit may no longer be at fromPosition.
     */
    public int actingUnitIndex = -1;
    /**
     * Both start as the shared HexList.EMPTY sentinel and are swapped for a list of their own on
     * the first mark, detected by identity, so the sentinel itself is never written to.
     */
    private HexList<BoardPosition> affectedPositions = HexList.EMPTY;
    /**
     * Keyed by board position and holding copies taken before a change; applyEffects writes these
     * copies back during revert.
     */
    private HexList<BoardUnit> affectedUnits = HexList.EMPTY;
    
    public int unusedCounter = 0;
    /**
     * Score value set in execute for REPAIR, TRANSFORM and ATTACK and read by estimateHealing for
     * REPAIR.
     */
    public int healAmount = 0;
    public int unusedCounterB = 0;
    public int unusedCounterC = 0;
    public int unusedCounterD = 0;
    public int unusedCounterE = 0;
    public int unusedCounterF = 0;
    public int unusedCounterG = 0;
    public int unusedCounterH = 0;
    public int unusedCounterI = 0;
    /**
     * Animator registered with playback by startInternal; stays null when nothing is animated or
     * an unseen unit moves.
     */
    public ActionAnimator runningCommand;
    /**
     * Set when REPAIR cured an infection, so revert can infect the unit again.
     */
    public boolean repairedAfterPlague;

    /**
     * Set when a follow-up has no targets or forceSkip is called; it makes isAutoComplete true.
     */
    public boolean skipped;

    /**
     * Takes one action from the acting unit only for an auto-complete, finalized action, clamping
     * at zero so 1 becomes 0 and 0 stays 0.
     */
    private void tickCooldown(Game game) {
        if (!isAutoComplete()) return;
        if (getState() != ActionState.FINALIZED) return;
        
        BoardUnit unit = getActingUnit(game);
        if (unit != null) {
            unit.remainingActions = (byte) Math.max(0, unit.remainingActions - 1);
        }
    }

    /**
     * True only for an undoable type that is finalized and belongs to the player now in turn;
     * revert paths use it to decide whether to report visibility changes.
     */
    private boolean canRevertHere(Game game) {
        return type.undoable && state == ActionState.FINALIZED && position == game.positionInTurn;
    }

    private void notifyListener(Game game) {
        ActionListener actionListener = game.getActionListener();
        if (actionListener != null) {
            actionListener.onAction(this);
        }
    }

    /**
     * Writes every snapshot back through applyAffectedUnit, first setting its colour index from
     * its owner's player colour. Positions of snapshots that had left the board and were added
     * again are collected, and for ATTACK such units go through relocateUnit. Returns true when at
     * least one snapshot existed, which tells revert whether visibility needs finishing.
     */
    private boolean applyEffects(Game game) {
        Set<BoardPosition> affectedAndRemoved = new HashSet();
        boolean applied = false;
        for (int i = 0; i < affectedUnits.size(); i++) {
            BoardUnit unit = affectedUnits.get(i);
            unit.colorIndex = game.getPlayerColor(unit.owner).getColorIndex();
            boolean removed = applyAffectedUnit(game, unit);
            if (removed) {
                affectedAndRemoved.add(unit.position);
            }
            applied = true;
        }

        if (type == ActionType.ATTACK) {
            BoardUnit attackingUnit = game.findUnitAt(fromPosition);
            BoardUnit defendingUnit = game.findUnitAt(toPosition);

            // For ATTACK, the defender at toPosition and the attacker at fromPosition are both
            // looked up, and relocateUnit runs only for one whose snapshot had to be added back.
            if (affectedAndRemoved.contains(defendingUnit.position)) {
                game.relocateUnit(defendingUnit, game.positionInTurn, false);
            }
            if (affectedAndRemoved.contains(attackingUnit.position)) {
                game.relocateUnit(attackingUnit, defendingUnit.owner, false);
            }
        }
        
        return applied;
    }

    /**
     * Applies the inverse of what execute did, per type, and returns false when the unit or tile
     * it needs is missing or the inverse move is not valid, so revert skips restoring snapshots.
     * The switch runs before applyEffects, which then overwrites unit state with the snapshots
     * taken earlier.
     */
    private boolean revertEffects(Game game) {
        game.previewCursor(fromPosition);
        boolean markVisibility = canRevertHere(game);
        
        switch (type) {
            case BURY:
                // A BURY is undone by a RESURFACE built from the layer below; isValid then needs
                // that position to be under and the surface tile above it to be empty before the
                // unit moves up.
                Action next = new Action(ActionType.RESURFACE, fromPosition.underneath(), null, source, position);
                if (next.isValid(game)) {
                    BoardPosition surfacedPos = next.fromPosition.surface();
                    moveUnit(game, next.fromPosition, surfacedPos);
                    if (markVisibility) {
                        game.visibility.markChanged(game.findUnitAt(surfacedPos));
                    }
                    return true;
                }
                return false;
            case RESURFACE:
                // The mirror case: a BURY from the surface position checks that the lower layer is
                // empty before the unit is moved down.
                next = new Action(ActionType.BURY, fromPosition.surface(), null, source, position);
                if (next.isValid(game)) {
                    BoardPosition moveTargetPos = next.fromPosition.underneath();
                    moveUnit(game, next.fromPosition, moveTargetPos);
                    if (markVisibility) {
                        game.visibility.markChanged(game.findUnitAt(moveTargetPos));
                    }
                    return true;
                }
                return false;
            // Undoes execute's bookkeeping: if the built unit's getHealth() is 5, execute lowered
            // rank by 5 and called addCredit(5), so this raises rank by 5 and calls
            // spendCredit(5).
            case BUILD: {
                BoardUnit removed = game.findUnitAt(fromPosition);
                if (removed != null) {
                    if (markVisibility) {
                        game.visibility.markRemoved(removed);
                    }
                    game.removeUnit(removed);
                    GamePlayer gamePlayer = game.gamePlayers[position];
                    gamePlayer.rank += removed.unit.getHealth();
                    gamePlayer.gamePlayerStats.spendCredit(removed.unit.getHealth());
                    return true;
                }
                return false;
            }
            case REPAIR: {
                BoardUnit repairedUnit = game.findUnitAt(fromPosition);
                if (repairedUnit != null) {
                    // damageToAttacker holds what execute's healBy returned, so subtracting it
                    // restores the earlier health.
                    repairedUnit.setHealth(repairedUnit.getHealth() - damageToAttacker);
                    if (repairedAfterPlague) {
                        repairedUnit.plagueInfected = true;
                    }
                    return true;
                }
                return false;
            }
            // Only visibility is handled here; the unit's former owner and type come back from the
            // snapshot execute recorded at toPosition.
            case TRANSFORM: {
                BoardUnit revertedUnit = game.findUnitAt(toPosition);
                if (markVisibility) {
                    game.visibility.markRemoved(revertedUnit);
                }
                return true;
            }
            case ATTACK: {
                BoardUnit attackerA = game.findUnitAt(fromPosition);
                BoardUnit defendingA = game.findUnitAt(toPosition);
                if (attackerA != null && defendingA != null) {
                    // Damage is added back to both units and losePointsTo is called with the same
                    // pairs that execute passed to gainVeteranPoints.
                    attackerA.setHealth(attackerA.getHealth() + damageToAttacker);
                    defendingA.setHealth(defendingA.getHealth() + damageToDefender);
                    attackerA.losePointsTo(damageToDefender, defendingA);
                    defendingA.losePointsTo(damageToAttacker, attackerA);
                }
                return true;
            }
            case TELEPORT: {
                BoardUnit revertedActingUnit = game.findUnitAt(toPosition);
                if (revertedActingUnit != null) {
                    // Cooldowns are cleared first, then the unit goes back through a MOVE, so the
                    // return needs an empty fromPosition on the same layer as toPosition.
                    revertedActingUnit.clearTeleportCooldowns();
                    Action telBack = new Action(ActionType.MOVE, toPosition, fromPosition, source, position);

                    if (!telBack.isValid(game)) {
                        return false;
                    }

                    moveUnit(game, telBack.fromPosition, telBack.toPosition);
                    if (markVisibility) {
                        game.visibility.markChanged(game.findUnitAt(telBack.toPosition));
                    }
                    return true;
                }
                return false;
            }
            case MOVE: {
                // Same type with the positions swapped; for example a move from A to B is undone
                // by a move from B to A, valid only while A is empty.
                Action moveBack = new Action(type, toPosition, fromPosition, source, position);
                if (!moveBack.isValid(game)) {
                    return false;
                }

                moveUnit(game, moveBack.fromPosition, moveBack.toPosition);
                if (markVisibility) {
                    game.visibility.markChanged(game.findUnitAt(moveBack.toPosition));
                }
                return true;
            }
            case CAPTURE_TERRAIN:
                BoardUnit capturingUnit = game.findUnitAt(fromPosition);
                if (capturingUnit != null) {
                    capturingUnit.setCapturingCountdown(game, (byte) 0);
                    return true;
                }
                return false;
            case ABILITY_DETONATE_UV:
                BoardUnit uvUnit = game.findUnitAt(fromPosition);
                if (uvUnit != null) {
                    // Range comes from getPowerValue, and every airborne unit in that range is
                    // healed by the accuracy value that execute dealt as damage; the pooled list
                    // is freed afterwards.
                    HexList<BoardPosition> range = game.board.getRangeTiles(fromPosition, uvUnit.unit.getPowerValue());
                    for (int i = 0; i < range.size(); i++) {
                        BoardUnit revertedUnit = game.findUnitAt(range.get(i));
                        if (revertedUnit != null && revertedUnit.unit.isAirborne()) {
                            revertedUnit.healBy(uvUnit.unit.getAccuracy());
                        }
                    }
                    HexList.free(range);
                    uvUnit.uvRecharging = 0;
                    return true;
                }
                return false;
            case ABILITY_DETONATE_EMP:
                BoardUnit empUnit = game.findUnitAt(fromPosition);
                if (empUnit != null) {
                    empUnit.empRecharging = 0;
                    
                    // Only positions that execute recorded are reset, so units outside the blast
                    // keep their EMP state.
                    for (int i = 0, len = affectedPositions.size(); i < len; i++) {
                        BoardUnit affectedUnit = game.findUnitAt(affectedPositions.get(i));
                        if (affectedUnit != null) {
                            affectedUnit.empAffected = 0;
                        }
                    }
                    return true;
                }
                return false;
            case ABILITY_DELIVER_PLAGUE:
                empUnit = game.findUnitAt(fromPosition);
                if (empUnit != null) {
                    // Only units that execute newly infected were recorded, so units infected
                    // before the action stay infected.
                    for (int i = 0, len = affectedPositions.size(); i < len; i++) {
                        BoardUnit affectedUnit = game.findUnitAt(affectedPositions.get(i));
                        if (affectedUnit != null) {
                            affectedUnit.plagueInfected = false;
                        }
                    }
                    return true;
                }
                return false;
            case REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED:
                Tile city = game.getCellForCoord(fromPosition);
                if (city != null) {
                    // execute set the owner to -1, and this gives the tile back to the action's
                    // player position.
                    city.owner = position;
                    return true;
                }
                return false;
            case REPLAY_ABILITY_PLAGUE_SPREAD:
                BoardUnit plaguedUnit = game.findUnitAt(fromPosition);
                if (plaguedUnit != null) {
                    plaguedUnit.plagueInfected = false;
                    return true;
                }
                return false;
            case REPLAY_ABILITY_PLAGUE_DECREMENT_HEALTH:
                BoardUnit unluckyUnit = game.findUnitAt(fromPosition);
                if (unluckyUnit != null) {
                    unluckyUnit.healBy(damageToAttacker);
                    return true;
                }
                return false;
            case REPLAY_BASE_CAPTURED:
                // Uses the tile under the first snapshot, the same one execute changed, and writes
                // back the owner saved in previousOwner.
                if (affectedUnits.size() > 0) {
                    BoardUnit unit = affectedUnits.get(0);
                    if (unit != null) {
                        city = game.getCellForCoord(unit.position);
                        if (city != null) {
                            city.owner = previousOwner;
                        }
                    }
                    return true;
                }
                return false;
            case REPLAY_ABILITY_EMP_FX_REMOVED_FROM_UNIT:
                BoardUnit emptyHolder = game.findUnitAt(fromPosition);
                if (emptyHolder != null) {
                    emptyHolder.empAffected = 1;
                    return true;
                }
                return false;
            case REPLAY_TELEPORT_COOLDOWN_FINISHED: {
                BoardUnit teleported = game.findUnitAt(fromPosition);
                if (teleported != null) {
                    teleported.teleportCooldown = 1;
                    return true;
                }
                return false;
            }
            // These replay events have nothing to put back, so they report success.
            case REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED:
            case REPLAY_FORWARD_GAME_FINISHED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Decides whether a non-instant action leaves its unit anything to do next and sets skipped if
     * not. It reaches the switch only for MOVE, ATTACK and RESURFACE, because those are the only
     * unit-targeted types whose instant flag the static block clears.
     */
    private void finishIfNoTargets(Game game) {
        if (isAutoComplete()) return;
        if (!type.isUnitTargeted()) return;

        switch (type) {
            case RESURFACE:
                // After RESURFACE the unit is on the surface, so reach tiles are collected only
                // when it can still attack; an empty pooled list means skipped.
                BoardUnit submergedUnit = game.findUnitAt(fromPosition.surface());
                HexList reach = HexList.obtain(game);

                if (submergedUnit != null && submergedUnit.canAttack(game)) {
                    game.board.collectReachTiles(submergedUnit, reach);
                }
                if (reach.isEmpty()) {
                    skipped = true;
                }

                HexList.free(reach);
                break;
            case ATTACK:
                // An ATTACK is marked skipped unless its attacker is still at fromPosition and
                // hasAttack() is true.
                BoardUnit atker = game.findUnitAt(fromPosition);
                if (atker != null && atker.hasAttack()) {
                    break;
                }
                
                skipped = true;
                break;
            case MOVE:
                BoardUnit unit = game.findUnitAt(toPosition);

                // A unit that can capture terrain at its destination is never skipped; otherwise
                // attack targets, transform tiles and plague tiles are gathered, and skipped is
                // set only if all three are empty.
                if (unit != null && !unit.canCaptureTerrain(game, true)) {
                    reach = HexList.obtain(game);
                    if (unit.canAttack(game) && unit.canMoveNow()) {
                        game.board.collectTargetsAt(unit, unit.position, reach);
                    }
                    if (unit.canTransform(game)) {
                        game.board.addReachable(unit, unit.position, reach);
                    }
                    if (unit.canPerform(ActionType.ABILITY_DELIVER_PLAGUE, game, true)) {
                        game.board.collectAbilityTiles(unit, ActionType.ABILITY_DELIVER_PLAGUE, reach);
                    }

                    if (reach.isEmpty()) {
                        skipped = true;
                    }
                    HexList.free(reach);
                }
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Writes one snapshot back to the board. If a unit still stands at its position, the snapshot
     * is copied into it and false is returned; otherwise a new unit built from the snapshot is
     * added and true is returned. For a TRANSFORM whose snapshot owner differs from the action's
     * player, and for re-added MOVE, TELEPORT or UV units, relocateUnit also runs.
     */
    private boolean applyAffectedUnit(Game game, BoardUnit unit) {
        BoardUnit boardUnit = game.findUnitAt(unit.position);
        boolean added = true;
        if (boardUnit != null) {
            boardUnit.copyFrom(unit);
            boardUnit.showIdle(game);

            if (type == ActionType.TRANSFORM) {
                if (unit.owner != position) {
                    if (unit.unit.hasUnitId()) {
                        game.relocateUnit(unit, game.positionInTurn, false);
                    }
                }
            }

            added = false;
        } else {
            game.addUnit(new BoardUnit(unit, true));

            if (type.movesUnit) {
                switch (type) {
                    case MOVE:
                    case TELEPORT:
                    case ABILITY_DETONATE_UV:
                        game.relocateUnit(unit, game.positionInTurn, false);
                        break;
                    case ATTACK:
                        break;
                    default:
                        (new Exception("should never happen")).printStackTrace();
                }
            }
        }

        game.markDirty();
        return added;
    }

    /**
     * Runs validation, acting-unit capture, sound, animation setup and, when needed, an immediate
     * execute and finalize. Returns false without changing state when isValid fails, and throws if
     * the action is not CREATED or REVERTED or if a HUMAN action follows one that is not
     * finalized.
     */
    private boolean startInternal(Game game, boolean doAnimate) {
        if (source == ActionSource.HUMAN) {
            Action previousAction = game.getLastAction();
            if (previousAction != null) {
                if (previousAction.getState() != ActionState.FINALIZED) {
                    throw new RuntimeException("Previous action is unfinished");
                }
            }
        }
        
        if (!(state == ActionState.CREATED || state == ActionState.REVERTED)) {
            throw new RuntimeException("Invalid action state for startInternal");
        }
        
        // Selection is reset even when validation then fails.
        game.board.resetSelection();

        if (!isValid(game)) return false;

        round = game.round;
        state = ActionState.STARTED;
        game.previewCursor(fromPosition);
        game.setSelectedCoord(fromPosition);

        // The index and snapshot are taken before any change, so getActingUnit and revert still
        // find the original unit after it moves.
        captureUnitIndex(game);
        if (type.actingRequirement == Requirement.REQUIRED) {
            BoardUnit markedUnit = game.findUnitAt(fromPosition);
            markedUnit.moveInfo = this;
            markAffectedUnit(game, markedUnit);
        }

        ActionAnimator animationCommand = null;
        
        switch (type) {
            case BURY:
                BoardUnit submergingUnit = game.findUnitAt(fromPosition);
                game.playSound(submergingUnit.unit.getBurySound());
                if (doAnimate) {
                    animationCommand = new SubmergeAnimator(this, game, true);
                } else {
                    submergingUnit.playAnimationState(game, UnitData.UnitAction.BURY, null, false);
                }
                break;
            case RESURFACE:
                BoardUnit submergedUnit = game.findUnitAt(fromPosition);
                game.playSound(submergedUnit.unit.getResurfaceSound());
                if (doAnimate) {
                    animationCommand = new SubmergeAnimator(this, game, false);
                } else {
                    submergedUnit.playAnimationState(game, UnitData.UnitAction.RESURFACE, null, false);
                }
                break;
            case BUILD:
                UnitData ud = UnitData.getUnitById(unitId);
                game.playSound(ud.getNewUnitSound());
                break;
            case TRANSFORM:
                BoardUnit unit = game.findUnitAt(fromPosition);
                game.playRaceSound(unit.unit.race, SoundManager.conversionSounds);

                if (doAnimate) {
                    animationCommand = new TransformStep(this, game);
                }
                break;
            case ATTACK:
                attacker = game.findUnitAt(fromPosition);
                defender = game.findUnitAt(toPosition);
                
                // Health is copied from any snapshot at the two positions; the attacker's snapshot
                // was just taken above.
                BoardUnit affectedUnitA = getAffectedFrom();
                if (affectedUnitA != null) {
                    attacker.health = affectedUnitA.health;
                }
                BoardUnit affectedUnitB = getAffectedTo();
                if (affectedUnitB != null) {
                    defender.health = affectedUnitB.health;
                }
                
                game.simulator.trackAttack(this);
                
                if (doAnimate) {
                    if (BuildConfig.EnableAnimatedActions) {
                        animationCommand = new RangedCombatAnimator(this, game);
                    } else {
                        animationCommand = new CombatAnimator(this, game);
                    }
                }
                break;
            case TELEPORT:
                game.playSound("sfx/race2_teleport.wav");
                if (doAnimate) {
                    animationCommand = new TeleportStep(this, game);
                }
                break;
            case MOVE:
                if (doAnimate) {
                    // Path finding runs with playback briefly unsuspended, and the finally block
                    // restores the earlier flag even if path finding throws.
                    ReplayController playback = game.playback;
                    boolean wasSuspended = playback.suspended;

                    try {
                        playback.suspended = false;
                        game.board.refreshSelected();
                        MovePath movePath = new PathFinder(game.board).findPath(game.findUnitAt(fromPosition), fromPosition, toPosition);
                        animationCommand = new MoveStep(this, game, movePath);
                    } finally {
                        game.playback.suspended = wasSuspended;
                    }
                }
                break;
            case CAPTURE_TERRAIN:
                if (doAnimate) {
                    animationCommand = new CaptureAnimator(this, game);
                }
                break;
            case ABILITY_DETONATE_UV:
            case ABILITY_DETONATE_EMP:
            case ABILITY_DELIVER_PLAGUE:
                if (doAnimate) {
                    animationCommand = new SpecialForceStep(this, game);
                }
                break;
        }

        if (doAnimate) {
            if (animationCommand == null) {
                animationCommand = new ActionStep(this, game);
            }

            boolean skipRouteEffect = false;
            
            // With && binding tighter than ||, this reads as (MOVE and a pending move) or any
            // TELEPORT.
            if (type == ActionType.MOVE 
                    && game.visibility.isPendingMove(fromPosition) || type == ActionType.TELEPORT) {
                game.playback.addEffect(new RouteEffect(type, game, fromPosition, toPosition));
            }

            // a move of a unit that is not visible is not animated
            if (type == ActionType.MOVE) {
                BoardUnit unit = game.findUnitAt(fromPosition);
                if (unit == null || unit.isVisible()) {
                    skipRouteEffect = false;
                } else {
                    skipRouteEffect = true;
                }
            }

            if (!skipRouteEffect) {
                runningCommand = animationCommand;
                game.playback.addEffect(animationCommand);
            }
        }

        notifyListener(game);

        // Without animation, or for a human MOVE, execute and finalize run now; otherwise the
        // action stays STARTED until finalizeAction is called, which then runs execute itself.
        if (!doAnimate || type == ActionType.MOVE && source == ActionSource.HUMAN) {
            execute(game);
            finalizeAction(game);
        }
        return true;
    }

    /**
     * Score term in tenths of unit value from snapshots: for TRANSFORM getHealth() 30 and health
     * 10 give 30; for ATTACK effective health 25 and damageToAttacker 3 give -(75/10) = -7 through
     * integer division; REPAIR uses healAmount.
     */
    public int estimateHealing() {
        int healIndicator = 0;
        if (type == ActionType.TRANSFORM) {
            BoardUnit transformedUnit = affectedUnits.getAt(toPosition);
            if (transformedUnit != null) {
                healIndicator += (transformedUnit.unit.getHealth() * transformedUnit.health) / 10;
            }
        } else if (type == ActionType.ATTACK) {
            BoardUnit oldUnit = affectedUnits.getAt(fromPosition);
            // Relies on the attacker snapshot that start recorded at fromPosition.
            int health = oldUnit.unit.getEffectiveHealth() * damageToAttacker;
            healIndicator -= health / 10;
        } else if (type == ActionType.REPAIR) {
            healIndicator += healAmount;
        }
        return healIndicator;
    }

    /**
     * Null when no snapshot is keyed at fromPosition.
     */
    public BoardUnit getAffectedFrom() {
        if (affectedUnits.containsCoord(fromPosition)) {
            return affectedUnits.getAt(fromPosition);
        }
        
        return null;
    }

    /**
     * Null when no snapshot is keyed at toPosition.
     */
    public BoardUnit getAffectedTo() {
        if (affectedUnits.containsCoord(toPosition)) {
            return affectedUnits.getAt(toPosition);
        }
        
        return null;
    }

    /**
     * Reads the layout writeTo produces, in the same order; source, position, state and round are
     * not stored, so they keep their current values.
     */
    @Override
    public void readFrom(ByteArrayReader reader) {
        type = ActionType.fromOrdinal(reader.readByte());
        fromPosition = readPosition(reader);
        toPosition = readPosition(reader);
        damageToAttacker = reader.readShort();
        damageToDefender = reader.readShort();
        unitId = reader.readShort();
    }

    /**
     * A fresh list each call, but the elements are the snapshot objects themselves, so changing
     * them changes what revert restores.
     */
    public List<BoardUnit> getAffectedUnits() {
        ArrayList affectedList = new ArrayList();
        for (int i = 0; i < affectedUnits.size(); i++) {
            affectedList.add(affectedUnits.get(i));
        }
        return affectedList;
    }

    /**
     * Reads x and y as shorts and then the under flag; null positions were written as -1, -1,
     * false.
     */
    public BoardPosition readPosition(ByteArrayReader reader) {
        return BoardPosition.of(reader.readShort(), reader.readShort(), reader.readBoolean());
    }

    public boolean hasRunningCommand() {
        return runningCommand != null;
    }

    /**
     * True for skipped actions and instant types; it gates tickCooldown and makes
     * finishIfNoTargets and forceSkip return early.
     */
    public boolean isAutoComplete() {
        return skipped || type.instant;
    }
    
    /**
     * Resets only state and the animator reference, without undoing any board change; BURY moves
     * its fromPosition to the surface layer and RESURFACE to the layer below.
     */
    public void rewindToCreated() {
        state = ActionState.CREATED;
        runningCommand = null;
        switch (type) {
            case BURY:
                fromPosition = fromPosition.surface();
                break;
            case RESURFACE:
                fromPosition = fromPosition.underneath();
                break;
        }
    }

    /**
     * TRANSFORM and ATTACK add healing and damage terms, UV uses damage alone, and REPAIR and
     * every other type score 0.
     */
    public int estimateScore(Game game) {
        int score = 0;
        if (type == ActionType.TRANSFORM || type == ActionType.ATTACK) {
            score += estimateHealing();
            score += estimateDamage(game);
        } else if (type == ActionType.REPAIR) {
        } else if (type == ActionType.ABILITY_DETONATE_UV) {
            score += estimateDamage(game);
        }
        return score;
    }

    /**
     * Sums value dealt in tenths, read from snapshots. TRANSFORM counts only when the converted
     * unit is not on the current team: getHealth() 40 and health 5 give 40*5/10 = 20, then times
     * 1, or times 0 for the own team. ATTACK multiplies effective health by damageToDefender. For
     * UV, each visible affected unit except the detonating one adds effective health times
     * accuracy over 10, for example 20*3/10 = 6, subtracted for own-team units.
     */
    public int estimateDamage(Game game) {
        int score = 0;
        if (type == ActionType.TRANSFORM) {
            BoardUnit transformedUnit = affectedUnits.getAt(toPosition);
            if (transformedUnit != null) {
                score += transformedUnit.unit.getHealth() * transformedUnit.health / 10
                        * (game.isUnitOfTeam(transformedUnit, game.getCurrentTeamByte()) ? 0 : 1);
            }
        } else if (type == ActionType.ATTACK) {
            BoardUnit enemy = affectedUnits.getAt(toPosition);
            score += enemy.unit.getEffectiveHealth() * damageToDefender / 10;
        } else if (type == ActionType.REPAIR) {
        } else if (type == ActionType.ABILITY_DETONATE_UV && affectedUnits.containsCoord(fromPosition)) {
            BoardUnit detonatingUnit = affectedUnits.getAt(fromPosition);
            for (int i = 0; i < affectedUnits.size(); i++) {
                BoardUnit unit = affectedUnits.get(i);
                if (!unit.equals(detonatingUnit) && unit.isVisible()) {
                    if (game.isUnitOfTeam(unit, game.getCurrentTeamByte())) {
                        score -= unit.unit.getEffectiveHealth() * detonatingUnit.unit.getAccuracy() / 10;
                        continue;
                    }

                    score += unit.unit.getEffectiveHealth() * detonatingUnit.unit.getAccuracy() / 10;
                }
            }
        }
        return score;
    }

    public ActionState getState() {
        return state;
    }

    /**
     * Idempotent: a STARTED action executes first, an EXECUTED one carries on, and a FINALIZED one
     * returns at once; from CREATED or REVERTED it goes straight to FINALIZED without execute.
     */
    public void finalizeAction(Game game) {
        if (state == ActionState.STARTED) {
            // command has finished running, but execute was never called
            execute(game);
        }

        if (state == ActionState.FINALIZED) {
            return;
        }

        state = ActionState.FINALIZED;

        switch (type) {
            case BURY:
                BoardUnit submergedUnit = game.findUnitAt(fromPosition.underneath());
                game.visibility.markChanged(submergedUnit);
                break;
            case RESURFACE:
                BoardUnit surfacedUnit = game.findUnitAt(fromPosition.surface());
                game.visibility.markChanged(surfacedUnit);
                break;
            case BUILD:
                BoardUnit builtUnit = game.findUnitAt(fromPosition);
                game.visibility.markAdded(builtUnit);
                break;
            case TRANSFORM:
                BoardUnit transformedUnit = game.findUnitAt(toPosition);
                game.visibility.markAdded(transformedUnit);
                break;
            case ATTACK:
                // The attacker is reported as removed only when fromPosition is empty after
                // combat; the unit reference saved at start is used because it is no longer on the
                // board.
                if (!game.hasUnitAt(fromPosition)) {
                    game.visibility.markRemoved(attacker);
                }
                break;
            case TELEPORT:
                BoardUnit movedUnit = game.findUnitAt(toPosition);
                game.visibility.markChanged(movedUnit);
                break;
            case MOVE:
                movedUnit = game.findUnitAt(toPosition);
                game.visibility.markChanged(movedUnit);
                break;
            case REPLAY_BASE_CAPTURED:
                game.visibility.flushReplayStep();
                break;
        }

        // This order matters: finishIfNoTargets may set skipped, which makes isAutoComplete true
        // so tickCooldown then uses up the unit's remaining action.
        finishIfNoTargets(game);
        tickCooldown(game);

        game.markDirty();
        logResult(true, game, "finalize()");
        notifyListener(game);
    }

    /**
     * Null for types that need no acting unit; before start it looks at fromPosition, and
     * afterwards it uses the captured tracking id, since moves, teleports and bury change the
     * unit's position.
     */
    public BoardUnit getActingUnit(Game game) {
        if (type.actingRequirement != Requirement.REQUIRED) {
            return null;
        }
        
        if (state == ActionState.CREATED || state == ActionState.REVERTED) {
            return game.findUnitAt(fromPosition);
        }
        return game.getUnitByIndex(actingUnitIndex);
    }

    /**
     * Returns false only when a required acting unit is missing; startInternal ignores the result
     * because isValid has already checked presence.
     */
    public boolean captureUnitIndex(Game game) {
        if (type.actingRequirement == Requirement.REQUIRED) {
            BoardUnit actingUnit = game.findUnitAt(fromPosition);
            if (actingUnit == null) {
                return false;
            }
            actingUnitIndex = actingUnit.trackingId;
        }
        return true;
    }

    /**
     * Requires playback to block input for this type and not be inside a replay call; a HUMAN
     * action also needs an animated type.
     */
    public boolean canAnimate(Game game) {
        return game.playback.isInputBlocked(type) 
                && !game.playback.inReplayCall 
                && (source != ActionSource.HUMAN || type.animated);
    }

    /**
     * When the action is invalid, removes units that break a FORBIDDEN rule: the one at toPosition
     * for MOVE or TELEPORT and one at fromPosition when the acting rule forbids it; the result is
     * true on both paths.
     */
    public boolean discardInvalid(Game game) {
        if (!isValid(game)) {
            BoardUnit attacker = game.findUnitAt(toPosition);
            BoardUnit actingUnit = game.findUnitAt(fromPosition);
            if (type.targetRequirement == Requirement.FORBIDDEN && attacker != null) {
                game.board.units.removeUnit(attacker);
            }
            if (type.actingRequirement == Requirement.FORBIDDEN && actingUnit != null) {
                game.board.units.removeUnit(actingUnit);
            }

        }

        return true;
    }

    /**
     * A started action first has its animator finished and is finalized, which runs execute if
     * needed, so the inverse applies to a complete effect. Snapshots are restored only when
     * revertEffects succeeds, yet the state becomes REVERTED either way and the result reports the
     * outcome.
     */
    public boolean revert(Game game) {
        if (state != ActionState.CREATED) {
            cancelRunningCommand(game);
            finalizeAction(game);
        }

        boolean reverted = revertEffects(game);

        if (reverted) {
            if (applyEffects(game)) {

                // An attacker added back from its snapshot is reported to visibility as added.
                if (type == ActionType.ATTACK) {
                    BoardUnit movedUnit = game.findUnitAt(fromPosition);
                    if (movedUnit != null && canRevertHere(game)) {
                        game.visibility.markAdded(movedUnit);
                    }
                }
                game.visibility.finishChanges();
            }
        }
        game.setSelectedCoord(fromPosition);
        logResult(reverted, game, "revert()");
        state = ActionState.REVERTED;
        notifyListener(game);
        return reverted;
    }

    /**
     * Forces the skipped outcome for a non-instant unit-targeted action; tickCooldown then acts
     * only if the action is already FINALIZED.
     */
    public void forceSkip(Game game) {
        if (isAutoComplete()) return;
        if (!type.isUnitTargeted()) return;

        skipped = true;
        tickCooldown(game);
    }

    /**
     * Reverts, then flushes the replay step for undoable types, removes a human ATTACK from the
     * simulator's tracking and pauses the game.
     */
    public boolean undo(Game game) {
        boolean reverted = this.revert(game);

        if (type.undoable) {
            game.visibility.flushReplayStep();
        }

        if (type == ActionType.ATTACK) {
            if (source == ActionSource.HUMAN) {
                game.simulator.untrackAttack(this);
            }
        }

        game.markDirty();
        game.paused = true;
        logResult(reverted, game, "undo()");
        return reverted;
    }

    /**
     * Checks run in order: layer rules on both positions, acting-unit presence, ownership of the
     * acting unit (skipped for REPAIR), target presence, an opposing target for ATTACK and
     * TRANSFORM, then per-type rules. Later checks use actingUnit without a null test because
     * REQUIRED has already been enforced for those types.
     */
    public boolean isValid(Game game) {
        BoardUnit actingUnit = game.findUnitAt(fromPosition);
        BoardUnit attackedUnit = game.findUnitAt(toPosition);

        if (fromPosition.under && type.fromRequirement == Requirement.REQUIRED) {
            return false;
        }
        if (!fromPosition.under && type.fromRequirement == Requirement.FORBIDDEN) {
            return false;
        }

        if (toPosition.under && type.toRequirement == Requirement.REQUIRED) {
            return false;
        }
        if (!toPosition.under && type.toRequirement == Requirement.FORBIDDEN) {
            return false;
        }

        if (type.actingRequirement == Requirement.REQUIRED && actingUnit == null) {
            return false;
        }
        if (type.actingRequirement == Requirement.FORBIDDEN && actingUnit != null) {
            return false;
        }
        if (type.actingRequirement == Requirement.REQUIRED && type != ActionType.REPAIR && actingUnit.owner != position) {
            return false;
        }

        if (type.targetRequirement == Requirement.REQUIRED && attackedUnit == null) {
            return false;
        }
        if (type.targetRequirement == Requirement.FORBIDDEN && attackedUnit != null) {
            return false;
        }

        if (type.requiresAttackerOwner && (attackedUnit == null || attackedUnit.owner == position)) {
            return false;
        }

        switch (type) {
            case BURY:
                // BURY and RESURFACE need a unit whose getMinRange() is above zero and an empty
                // tile on the other layer, so a surface unit cannot bury onto an occupied lower
                // tile.
                if (actingUnit.unit.getMinRange() <= 0) {
                    return false;
                }

                if (!game.hasUnitAt(fromPosition.underneath())) {
                    break;
                }
                return false;
            case RESURFACE:
                if (actingUnit.unit.getMinRange() <= 0) {
                    return false;
                }

                if (!game.hasUnitAt(fromPosition.surface())) {
                    break;
                }
                return false;
            case BUILD: {
                Tile city = game.getCellForCoord(fromPosition);

                // A tile owner of -1 means unowned and is rejected; the tile must also be empty,
                // owned by this action's player and able to build the requested unit type.
                if (city == null || game.hasUnitAt(fromPosition) || city.owner == -1 || city.owner != position) {
                    return false;
                }
                
                UnitData unitData = UnitData.getUnitById(unitId);
                if (!city.terrain.canBuild(unitData)) {
                    return false;
                }
                break;
            } case REPAIR:
                if (source == ActionSource.REPLAY) break;

                if (!actingUnit.canRepair(game)) {
                    return false;
                }
                break;
            case TRANSFORM:
            case ATTACK:
                break;
            case TELEPORT:
                if (source != ActionSource.REPLAY) {
                    if (!actingUnit.canTeleport(game)) {
                        return false;
                    }
                }

                if (fromPosition.equals(toPosition)) {
                    return false;
                }

                break;
            case MOVE:
                // A move has to change position and stay on one layer, so a surface-to-under move
                // is rejected here; BURY and RESURFACE handle layer changes.
                if (fromPosition.equals(toPosition)) {
                    return false;
                }
                if (fromPosition.under != toPosition.under) {
                    return false;
                }
                break;
            case CAPTURE_TERRAIN:
                if (!actingUnit.canCaptureTerrain(game, true)) {
                    return false;
                }
                break;
            case ABILITY_DETONATE_UV:
                if (source == ActionSource.REPLAY) break;
                // For non-replay sources the ability's own check is the final answer, so the rules
                // below the switch are never reached.
                return actingUnit.canPerform(type, game, false);
            case ABILITY_DETONATE_EMP:
                if (source == ActionSource.REPLAY) break;
                return actingUnit.canPerform(type, game, false);
            case ABILITY_DELIVER_PLAGUE:
                if (source == ActionSource.REPLAY) break;
                return actingUnit.canPerform(type, game, false);
            case REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED:
                // A freed base is valid only while its cell is visible.
                if (!game.isCellVisible(fromPosition)) {
                    return false;
                }
                break;
        }

        return true;

    }

    @Override
    public String toString() {
        return "Action{"
                + "uid:"
                + uid
                + ", "
                + this.type
                + ", "
                + this.state.toString().toLowerCase()
                + (fromPosition.isValid() ?  ", from=" + fromPosition : "")
                + (toPosition.isValid() ? ", to=" + toPosition : "")
                + (type == ActionType.ATTACK || type == ActionType.REPAIR ? ", damageToAttacker=" + damageToAttacker : "")
                + (type == ActionType.ATTACK ? ", damageToDefender=" + damageToDefender : "")
                + (type == ActionType.BUILD ? ", unitId=" + UnitData.getUnitById(unitId) : "")
                + (undoable ? ", undoable" : "")
                + ", source:" + source
                + ", pos:" + position
                + (!affectedUnits.isEmpty() ? ", affectedUnits:"+affectedUnits.size()  : "")
                + (!affectedPositions.isEmpty() ? ", affectedCoordinates:"+affectedPositions.size()  : "")
                + ", round:" + round
                + '}';
    }

    /**
     * Layout: one byte type ordinal, two positions of short x, short y and boolean under each,
     * then damageToAttacker, damageToDefender and unitId as shorts. The damage values are cut to
     * 16 bits, so 40000 would read back as -25536.
     */
    @Override
    public void writeTo(ByteArrayWriter writer) {
        writer.writeByte((byte) type.ordinal());
        writePosition(writer, fromPosition);
        writePosition(writer, toPosition);
        writer.writeShort((short) damageToAttacker);
        writer.writeShort((short) damageToDefender);
        writer.writeShort(unitId);
    }

    /**
     * A null position is written as -1, -1, false so the record keeps a fixed layout; coordinates
     * are cast to short.
     */
    public void writePosition(ByteArrayWriter writer, BoardPosition coord) {
        if (coord != null) {
            writer.writeShort((short) coord.x);
            writer.writeShort((short) coord.y);
            writer.writeBoolean(coord.under);
        } else {
            writer.writeShort((short) -1);
            writer.writeShort((short) -1);
            writer.writeBoolean(false);
        }
    }

    /**
     * The UV damage sum of estimateDamage restricted to units of one owner and one unit type id
     * and without its visibility check; it is 0 for any other type or when no snapshot exists at
     * fromPosition.
     */
    public int sumAffectedDamage(Game game, int unitTypeId, int targetOwner) {
        int indicator = 0;
        if (type == ActionType.ABILITY_DETONATE_UV && affectedUnits.containsCoord(fromPosition)) {
            BoardUnit detonatingUnit = affectedUnits.getAt(fromPosition);
            for (int i = 0; i < affectedUnits.size(); i++) {
                BoardUnit affectedUnit = affectedUnits.get(i);
                if (!affectedUnit.equals(detonatingUnit) && affectedUnit.owner == targetOwner && affectedUnit.unit.id == unitTypeId) {
                    if (game.isUnitOfTeam(affectedUnit, game.getCurrentTeamByte())) {
                        indicator -= affectedUnit.unit.getEffectiveHealth() * detonatingUnit.unit.getAccuracy() / 10;
                    } else {
                        indicator += affectedUnit.unit.getEffectiveHealth() * detonatingUnit.unit.getAccuracy() / 10;
                    }
                }
            }
        }
        return indicator;
    }

    /**
     * Uses the player currently in turn as the action's position.
     */
    public Action(ActionType type, BoardPosition move, BoardPosition attackSelf, ActionSource source, Game game) {
        this(type, move, attackSelf, source, game.positionInTurn);
    }

    /**
     * Null positions become INVALID, and turnIndex is narrowed to short.
     */
    public Action(ActionType type, BoardPosition fromPosition, BoardPosition toPosition, ActionSource source, int turnIndex) {
        this(source);
        this.type = type;
        this.fromPosition = fromPosition == null ? BoardPosition.INVALID : fromPosition;
        this.toPosition = toPosition == null ? BoardPosition.INVALID : toPosition;
        this.position = (short) turnIndex;
    }

    /**
     * Allocates the list on first use so the shared EMPTY sentinel is never written to.
     */
    public void markAffectedPosition(Game game, BoardPosition affectedPosition) {
        if (affectedPositions == HexList.EMPTY) {
            affectedPositions = new HexList(game);
        }
        affectedPositions.add(affectedPosition);
    }

    /**
     * Stores a copy, not the live unit, keyed by the unit's current position; the copy is the
     * state applyEffects later writes back.
     */
    public void markAffectedUnit(Game game, BoardUnit affectedUnit) {
        if (affectedUnits == HexList.EMPTY) {
            affectedUnits = new HexList(game);
        }
        affectedUnits.put(affectedUnit.position, new BoardUnit(affectedUnit, false));
    }

    /**
     * Acts only on an emulator and only when the result is false: it prints a stack trace naming
     * the method and this action, then calls isValid again.
     */
    private void logResult(boolean reverted, Game game, String methodName) {
        if (GameCanvas.isEmulator() && !reverted) {
            if (reverted) {
                BoardUnit unit = getActingUnit(game);
                System.out.println(methodName + " " + this
                        + (unit == null ? "" : " actingUnit: " + unit)
                        + (type.requiresAttackerOwner && game.hasUnitAt(toPosition) ? " toUnit:" + game.findUnitAt(toPosition) : "")
                );
            } else {
                (new Exception(methodName + " failed on " + toString())).printStackTrace();
                isValid(game);
            }
        }
    }


    /**
     * The four methods below each delegate directly to start, execute, undo and revert.
     */
    public boolean start2(Game game, boolean doAnimate) {
        return start(game, doAnimate);
    }

    public void execute2(Game game) {
        execute(game);
    }

    public boolean undo2(Game game) {
        return undo(game);
    }

    public boolean revert2(Game game) {
        return revert(game);
    }

    /**
     * Logs a failed start; the result is that of startInternal.
     */
    public boolean start(Game game, boolean doAnimate) {
        boolean reverted = startInternal(game, doAnimate);
        logResult(reverted, game, "start()");
        return reverted;
    }

    /**
     * Throws for an action that was never started and returns at once if already executed or
     * finalized; the state is set to EXECUTED before any change so a repeat call does nothing.
     */
    public void execute(Game game) {
        if (this.state == ActionState.CREATED
                || this.state == ActionState.REVERTED) {
            throw new RuntimeException("Invalid action " + state + " for execute");
        }

        if (this.state == ActionState.EXECUTED
                || this.state == ActionState.FINALIZED) {
            return;
        }

        this.state = ActionState.EXECUTED;

        switch (type) {
            case BURY:
                BoardPosition submergedPos = fromPosition.underneath();
                moveUnit(game, fromPosition, submergedPos);
                game.previewCursor(submergedPos);
                break;
            case RESURFACE:
                BoardPosition surfacedPos = fromPosition.surface();
                moveUnit(game, fromPosition, surfacedPos);
                game.previewCursor(surfacedPos);
                break;
            case BUILD:
                Tile marker = game.getCellForCoord(fromPosition);
                short cellOwner = marker.owner;

                // The new unit's owner comes from the tile, which isValid has required to match
                // this action's player.
                BoardUnit newUnit = new BoardUnit(game, unitId, cellOwner, fromPosition, true);
                newUnit.clearActions();

                game.addUnit(newUnit);
                game.markDirty();
                GamePlayer gamePlayer = game.gamePlayers[position];
                // The inverse of the BUILD case in revertEffects, by the unit type's getHealth()
                // value.
                gamePlayer.rank -= newUnit.unit.getHealth();
                gamePlayer.gamePlayerStats.addCredit(newUnit.unit.getHealth());
                game.statusPanel.reset();

                game.cursorVisible = false;
                UnitAnimationEffect.addEffect(type, game, newUnit);
                break;
            case REPAIR: {
                BoardUnit unit = game.findUnitAt(fromPosition);
                // Heal amount is supply times the tile strength; healBy's return value is what is
                // shown, stored for revert and scaled into healAmount, for example getHealth() 30
                // and 2 healed give 6.
                int strength = game.board.getStrength(unit.position);
                int health = unit.unit.getSupply() * strength;
                
                health = unit.healBy(health);
                game.playback.addEffect(new FloatingValueEffect(type, game, unit, health));
                damageToAttacker = health;

                // An infection is cured only when strength is above 1, and the flag lets revert
                // infect the unit again.
                if (strength > 1 && unit.plagueInfected) {
                    unit.plagueInfected = false;
                    repairedAfterPlague = true;
                }
                healAmount = (unit.unit.getHealth() * health) / 10;
                break;
            }
            case TRANSFORM:
                BoardUnit actingUnitTransform = game.findUnitAt(toPosition);
                // The snapshot is taken before owner and unit data change, so revert can restore
                // the former owner and type.
                markAffectedUnit(game, actingUnitTransform);
                GamePlayer oldPlayer = game.gamePlayers[actingUnitTransform.owner];
                GamePlayer newPlayer = game.gamePlayers[this.position];
                
                // relocateUnit runs only when the old and new owners are on different teams.
                if (oldPlayer.teamPos != newPlayer.teamPos) {
                    game.relocateUnit(actingUnitTransform, this.position, true);
                }
                
                UnitData capturedUnitData = UnitData.getUnitById(actingUnitTransform.unit.getUnitId());
                actingUnitTransform.unit = game.getMap().getUnitByIndex(capturedUnitData.unitType.ordinal());
                actingUnitTransform.owner = this.position;
                actingUnitTransform.setPaletteIndex(game.getPlayerColor(actingUnitTransform.owner).getColorIndex(), true);
                actingUnitTransform.showIdle(game);
                actingUnitTransform.remainingActions = 0;
                game.board.refreshSelected();
                game.markDirty();
                UnitAnimationEffect.addEffect(type, game, actingUnitTransform);
                // Score value: getHealth() 30 and health 5 give 30*2*5/10 = 30.
                healAmount = actingUnitTransform.unit.getHealth() * 2 * (actingUnitTransform.health) / 10;
                break;
            case ATTACK:
                FloatingValueEffect.spawnForAbility(game, this);
                // Both snapshots are taken before damage, so revert and estimateHealing see health
                // from before the fight.
                markAffectedUnit(game, attacker);
                markAffectedUnit(game, defender);
                
                // Veteran points use the damage values set before this call, which revert then
                // passes to losePointsTo.
                attacker.gainVeteranPoints(damageToDefender, defender);
                defender.gainVeteranPoints(damageToAttacker, attacker);
                
                // Both damage fields are replaced by what applyDamage returns, so revert and the
                // scores use the damage that was applied.
                damageToAttacker = game.applyDamage(attacker, damageToAttacker, defender.owner);
                damageToDefender = game.applyDamage(defender, damageToDefender, attacker.owner);

                applyFlagsFromDamage(attacker, defender, damageToDefender);
                applyFlagsFromDamage(defender, attacker, damageToAttacker);
                // Net value: defender getHealth() 40 with 3 damage gives 12, and attacker
                // getHealth() 30 with 1 damage takes away 3, so healAmount is 9.
                healAmount = (defender.unit.getHealth() * damageToDefender) / 10;
                healAmount -= (attacker.unit.getHealth() * damageToAttacker) / 10;
                break;
            case TELEPORT:
                BoardUnit teleportingUnit = game.findUnitAt(fromPosition);
                // Cooldowns are reset before the move because the unit is looked up at
                // fromPosition.
                teleportingUnit.resetTeleportCooldowns();
                moveUnit(game, fromPosition, toPosition);
                BoardUnit movedUnit = game.findUnitAt(toPosition);
                game.applyActionToUnit(this, movedUnit);

                game.previewCursor(toPosition);
                break;
            case MOVE:
                moveUnit(game, fromPosition, toPosition);
                BoardUnit movingUnit = game.findUnitAt(toPosition);
                game.applyActionToUnit(this, movingUnit);

                game.previewCursor(toPosition);
                break;
            case CAPTURE_TERRAIN:
                BoardUnit actingUnit = game.findUnitAt(fromPosition);
                actingUnit.setCapturingCountdown(game, GameConstants.startingArmy);
                break;
            case ABILITY_DETONATE_UV: {
                BoardUnit uvUnit = game.findUnitAt(fromPosition);
                game.board.collectAbilityTargets(uvUnit, type, game.board.abilityTargets);
                List<BoardUnit> targets = game.board.filterAbilityUnits(type, game.board.abilityTargets);
                for (BoardUnit target : targets) {
                    // Each target is copied before damage so revert can restore it.
                    markAffectedUnit(game, target);
                    game.applyDamage(target, uvUnit.unit.getAccuracy(), game.positionInTurn);
                }
                // The filtered list goes back to the shared pool and must not be used after this
                // line.
                ObjectPool.listPool.free(targets);
                DetonationEffect.addEffectsForTargets(type, game, game.board.abilityTargets);
                game.board.resetSelection();
                game.visibility.finishChanges();

                uvUnit.uvRecharging = GameConstants.maxPlayers;
                game.playSound("sfx/race2_assimilate.wav");
                break;
            }
            case ABILITY_DETONATE_EMP: {
                BoardUnit empUnit = game.findUnitAt(fromPosition);
                game.board.collectAbilityTargets(empUnit, type, game.board.abilityTargets);
                List<BoardUnit> targets = game.board.filterAbilityUnits(type, game.board.abilityTargets);
                for (BoardUnit target : targets) {
                    // The EMP value is the emitter's shield plus one, and each hit position is
                    // recorded for revert.
                    target.empAffected = (byte) (empUnit.unit.getShield() + 1);
                    markAffectedPosition(game, target.position);
                }
                ObjectPool.listPool.free(targets);
                DetonationEffect.addEffectsForTargets(type, game, game.board.abilityTargets);
                game.board.resetSelection();
                empUnit.empRecharging = GameConstants.minPlayers;
                game.board.refreshSelected();
                game.playSound("sfx/race1_emp.wav");
                break;
            }
            case ABILITY_DELIVER_PLAGUE: {
                BoardUnit plagueUnit = game.findUnitAt(fromPosition);
                game.board.collectAbilityTargets(plagueUnit, type, game.board.abilityTargets);
                List<BoardUnit> targets = game.board.filterAbilityUnits(type, game.board.abilityTargets);
                for (BoardUnit target : targets) {
                    // Only newly infected units are recorded, so revert leaves earlier infections
                    // in place.
                    if (!target.plagueInfected) {
                        target.plagueInfected = true;
                        markAffectedPosition(game, target.position);
                    }
                }
                ObjectPool.listPool.free(targets);
                DetonationEffect.addEffectsForTargets(type, game, game.board.abilityTargets);
                game.board.resetSelection();
                game.playSound("sfx/race3_infect.wav");
                break;
            }
            case REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED: {
                Tile city = game.getCellForCoord(fromPosition);
                if (city != null) {
                    city.owner = -1;
                }
                break;
            }
            case REPLAY_ABILITY_PLAGUE_SPREAD: {
                BoardUnit unit = game.findUnitAt(fromPosition);
                unit.plagueInfected = true;
                break;
            }
            case REPLAY_ABILITY_PLAGUE_DECREMENT_HEALTH: {
                BoardUnit unit = game.findUnitAt(fromPosition);
                unit.damage((byte) damageToAttacker);
                break;
            }
            case REPLAY_BASE_CAPTURED: {
                if (affectedUnits.size() > 0) {
                    // The tile under the first snapshot passes to that unit's owner, and its
                    // former owner is saved for revert before the unit is removed.
                    BoardUnit originalUnit = game.findUnitAt(affectedUnits.get(0).position);
                    Tile capturedCity = game.getCellForCoord(originalUnit.position);
                    if (capturedCity != null) {
                        previousOwner = (byte)capturedCity.owner;
                        capturedCity.owner = originalUnit.owner;
                    }
                    
                    game.removeUnit(originalUnit);

                }
                break;
            }
            case REPLAY_ABILITY_EMP_FX_REMOVED_FROM_UNIT: {
                BoardUnit unit = game.findUnitAt(fromPosition);
                unit.empAffected = 0;
                break;
            }
            case REPLAY_TELEPORT_COOLDOWN_FINISHED: {
                BoardUnit unit = game.findUnitAt(fromPosition);
                unit.teleportCooldown = 0;
                break;
            }
            case REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED: {
                short oldPlayerIndex = game.positionInTurn;
                short nextPlayerIndex = position;
                
                game.advanceToPosition(nextPlayerIndex);

                ReplayController playback = game.playback;
                // Capture, timer, income and UI updates run only in full replay mode.
                if (playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
                    game.updateCapturesOnTurn(oldPlayerIndex);
                    game.updateUnitTimers();
                    game.updateResourceIncome();
                    game.gameUi.refresh();
                }
                break;
            }
            case REPLAY_FORWARD_GAME_FINISHED:
                game.state = Game.GameState.FINISHED;
                if (game.playback.mode == ReplayController.ReplayMode.FULL_REPLAY) {
                    game.statusPanel.reset();
                } else {
                    GamePlayer currentPlayer = game.getActivePlayer();
                    if (currentPlayer.isValid()) {
                        game.resetTurnTimer();
                        SceneManager.pushScene(DialogScene.createInfoDialog(game.statusPanel.describe(currentPlayer.state, false)));
                    }
                }
                break;
        }

        // Earlier cases may have moved the cursor with previewCursor, so the selection follows it.
        game.setSelectedCoord(game.cursor);
        notifyListener(game);

        logResult(true, game, "execute()");
    }

    /**
     * Finishes the animator but keeps the reference, so hasRunningCommand stays true.
     */
    public void cancelRunningCommand(Game game) {
        if (runningCommand != null) {
            runningCommand.finish();
        }
    }

    /**
     * Called twice with the roles swapped; the defending side gets plagueInfected only when the
     * other side has stealth, it is submersible and the damage is above zero.
     */
    private void applyFlagsFromDamage(BoardUnit attackingUnit, BoardUnit defendingUnit, int damage) {
        if (!attackingUnit.unit.hasStealth() || !defendingUnit.unit.isSubmersible() || damage <= 0) {
            return;
        }

        defendingUnit.plagueInfected = true;
    }

    /**
     * Moves whatever unit stands at sourceCoord and reports it to visibility as both changed and
     * moved.
     */
    public void moveUnit(Game game, BoardPosition sourceCoord, BoardPosition targetCoord) {
        BoardUnit actingUnit = game.findUnitAt(sourceCoord);
        game.moveUnitTo(actingUnit, targetCoord);
        game.visibility.markChanged(actingUnit);
        game.visibility.markMoved(actingUnit);
    }


    /**
     * notifyListener calls it after start, execute, finalize and revert, each time passing this
     * action.
     */
    public interface ActionListener {

        void onAction(Action action);
    }
}
