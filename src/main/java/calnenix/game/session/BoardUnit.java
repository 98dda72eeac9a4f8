/*
 * Keeps the live state of one unit on the board and decides what it may do and how it is drawn.
 * The rule checks (canMove, canAttack, canBury, canPerform and the others) all go through
 * canPerformAction, which combines mission rules, whether the position is submerged, the readiness
 * counters and the type of the unit's last action in the game. Rank is derived from veteranPoints
 * by updateRank, and rank in turn sets the maximum health. Drawing has two paths: a
 * ScaledAnimation built by setPaletteIndex and refreshed by getUnitSprite, and a Skeleton with a
 * CombatEffectPlayer built by createSprites and driven by playAnimationState.
 */
package calnenix.game.session;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.anim.Animation;
import app.anim.AnimFrame;
import app.anim.AnimPlayer;
import config.BuildConfig;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.game.ui.AtlasRegistry;
import calnenix.game.ui.CombatEffectPlayer;
import calnenix.game.ui.ScaledAnimation;
import calnenix.city.view.Tile;
import calnenix.city.view.TerrainType;
import calnenix.map.PlayerColor;
import calnenix.action.Action;
import calnenix.game.session.UnitData.MovementClass;

// Unit on the board during a game. Wraps a UnitData with per-instance
// runtime state: health, position, cooldowns and status counters,
// ownership, and rank (veteran points).
public class BoardUnit implements Positioned {

    /**
     * Health of a new unit and the BASIC maximum; getMaxHealth adds 1 for VETERAN and 2 for ELITE,
     * giving 10, 11 or 12.
     */
    public static final int FULL_LIFE = 10;
    /**
     * Stored rank values 1 to 3; getRankIndex maps them to 0 to 2 for lookups.
     */
    private static final int BASIC = 1, VETERAN = 2, ELITE = 3;

    /**
     * Shared counter across all instances; each unit built by the main constructor takes the next
     * value, while copies made by copyFrom keep the original's id.
     */
    private static int nextTrackingId = 1;
    public int trackingId;
    public UnitData unit;
    public short owner;
    public int health;
    public BoardPosition position;
    // general status properties
    public CombatEffectPlayer animation; // used to play in-game animations
    /**
     * Read by resolveAnimation for an attacking or defending unit that is submerged, so it must be
     * set before such a unit is animated.
     */
    public Action moveInfo;
    public boolean needsRedraw;
    public byte uvRecharging;
    public byte empRecharging;
    public byte empAffected;
    /**
     * A value above zero makes isCapturing true, which blocks isReady and therefore every action
     * check.
     */
    public byte capturingCountdown;
    public byte teleportRecharging;
    public byte teleportCooldown;
    public boolean plagueInfected;
    // counters
    public byte remainingActions;
    public short veteranPoints;
    public Skeleton spriteTexture; // for rendering the unit animation

    public BoardUnit(Game game, short unitType, int owner,
                     BoardPosition position) {
        this(game, unitType, owner, position, true);
    }

    public static CalneNixCanvas getCanvas() {
        return UiFactory.getInstance().canvas;
    }
    private byte rank;
    public String name = "";
    public int colorIndex = -1; // -1 means undefined
    private UnitData.UnitAction state;
    public int unitTypeIndex = -1;
    private boolean visible;
    public boolean marked;
    public boolean pending;
    public boolean flipped;
    public boolean fresh;
    public boolean targeted;
    public boolean showHitpoints = true;

    /**
     * Recomputes rank from veteranPoints against the threshold from getVeteranThreshold, shifted
     * by GameConstants.startingCity. Example with a threshold of 10 and an offset of 2: 22 points
     * or more gives ELITE, 12 to 21 gives VETERAN, and anything lower gives BASIC.
     */
    private void updateRank() {
        short halfVal = getVeteranThreshold();

        // With zero or negative points, or with no positive threshold, the rank always falls back
        // to BASIC.
        if (veteranPoints > 0 && halfVal > 0) {
            short start = GameConstants.startingCity;

            if (veteranPoints >= (halfVal * 2) + start) {
                rank = ELITE;
            } else if (veteranPoints >= halfVal + start) {
                rank = VETERAN;
            } else {
                rank = BASIC;
            }
        } else {
            rank = BASIC;
        }
    }

    /**
     * Depends only on the unit type's amphibious flag, not on actions left or on cooldowns.
     */
    public boolean canMoveNow() {
        return (unit.isAmphibious());
    }

    public boolean hasAttack() {
        return (unit.getAttack() > 0);
    }

    public short getRankIndex() {
        byte r = getRank();
        switch (r) {
            case VETERAN:
                return 1;
            case ELITE:
                return 2;
            case BASIC:
            default:
                return 0;
        }
    }

    public byte getCapturingCountdown() {
        return capturingCountdown;
    }

    /**
     * Adds health but caps it at the rank's maximum and returns the change actually made. Example:
     * health 9, amount 3, ELITE maximum 12 gives 12 and returns 3; at BASIC maximum 10 it returns
     * 1. If health already exceeds the maximum, the result is negative.
     */
    public int healBy(int amount) {
        int oldHP = health;
        health += amount;
        short max = getMaxHealth();

        if (health > max) {
            health = max;
        }

        return health - oldHP;
    }

    public short getMaxHealth() {
        byte r = getRank();

        switch (r) {
            case BASIC:
                return FULL_LIFE;
            case BoardUnit.VETERAN:
                return FULL_LIFE + 1;
            case BoardUnit.ELITE:
                return FULL_LIFE + 2;
            default:
                return FULL_LIFE;
        }
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getRemainingActions() {
        return remainingActions;
    }

    /**
     * COOLDOWN covers teleport cooldown and EMP effect only; the recharge counters checked by
     * isImpaired do not change this state.
     */
    public CombatEffectPlayer.CombatEffectState getAnimState() {
        return isOnCooldown() ? CombatEffectPlayer.CombatEffectState.COOLDOWN : CombatEffectPlayer.CombatEffectState.IDLE;
    }

    public MovementClass getUnitType() {
        return unit.type;
    }

    public short getVeteranPoints() {
        return veteranPoints;
    }

    /**
     * The threshold is the effective health of the unit type, narrowed to short; updateRank,
     * promote and the veteran point gains all use it.
     */
    public short getVeteranThreshold() {
        return (short) (unit.getEffectiveHealth());
    }

    /**
     * A unit must be free of cooldown, not capturing and have actions left; canPerformAction
     * rejects every action type otherwise.
     */
    public boolean isReady() {
        return !isOnCooldown() && !isCapturing() && (remainingActions > 0);
    }

    public boolean isImpaired() {
        return isEmpRecharging() || isUvRecharging() || isTeleportRecharging();
    }

    public boolean isCapturing() {
        return capturingCountdown > 0;
    }

    /**
     * Sets points just past the matching threshold and lets setVeteranPoints recompute the rank,
     * so the stored rank ends up derived from the points, with the start offset taken into
     * account. Example: threshold 10 for ELITE sets 21 points. The BASIC branch sets the rank
     * directly and leaves the points unchanged.
     */
    public void promote(short rank) {
        short keep = getVeteranThreshold();

        if (rank >= ELITE) {
            this.rank = ELITE;
            // keep << 1 doubles the threshold, matching the ELITE bound in updateRank.
            setVeteranPoints((short) ((keep << 1) + 1));
        } else if (rank == VETERAN) {
            this.rank = VETERAN;
            setVeteranPoints((short) (keep + 1));
        } else {
            this.rank = BASIC;
        }
    }

    public boolean isEmpAffected() {
        return empAffected > 0;
    }

    public void setVeteranPoints(short points) {
        veteranPoints = points;
        updateRank();
    }

    public boolean isEmpRecharging() {
        return empRecharging > 0;
    }

    public boolean isTeleportCooldown() {
        return teleportCooldown > 0;
    }

    /**
     * Passes canPerformAction for ATTACK and also needs a positive value from getMaxTypeValue on
     * the unit type.
     */
    public boolean canAttack(Game match) {
        return canPerformAction(Action.ActionType.ATTACK, match) && (unit.getMaxTypeValue() > 0);
    }

    /**
     * Only teleport cooldown and EMP effect count here; uvRecharging, empRecharging and
     * teleportRecharging are reported separately by isImpaired.
     */
    public boolean isOnCooldown() {
        return isTeleportCooldown() || isEmpAffected();
    }

    /**
     * Burying needs a surface position, no unit at the position underneath, and a cell the unit
     * type can target.
     */
    public boolean canBury(Game match) {
        return canPerformAction(Action.ActionType.BURY, match)
                && !position.under && !match.hasUnitAt(position.underneath())
                && unit.canTarget(match.getCellForCoord(position));
    }

    public boolean isTeleportRecharging() {
        return teleportRecharging > 0;
    }

    public boolean isUvRecharging() {
        return uvRecharging > 0;
    }

    /**
     * Picks the animation for a given action. A cooldown turns everything into DISABLED. CAPTURING
     * by a non-hidden type and teleporting by a type without range fall back to IDLE. Attacks and
     * defences below the surface or in water may return a dedicated animation directly and skip
     * unit.resolveState. Every other result is passed through unit.resolveState with the match and
     * position.
     */
    public UnitData.AnimationState resolveAnimation(Game match, UnitData.UnitAction state) {
        UnitData.AnimationState delegated = state.animation;

        if (isOnCooldown()) {
            delegated = UnitData.AnimationState.DISABLED;
        } else {
            switch (state) {
                case CAPTURING:

                    if (!unit.isHidden()) {
                        delegated = UnitData.AnimationState.IDLE;
                    }

                    break;

                case TELEPORTING_IN:
                case TELEPORTING_OUT:

                    if (unit.getRange() <= 0) {
                        delegated = UnitData.AnimationState.IDLE;
                    }

                    break;

                case DEFENDING:
                case ATTACKING:

                    UnitData.UnitType t = unit.unitType;

                    // Submerged units always get an underwater animation; the
                    // underwater-to-underwater variant also needs moveInfo's target to be
                    // submerged.
                    if (position.under) {
                        if (t.hasAnimation(UnitData.AnimationState.ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE)
                                && moveInfo.toPosition.under) {
                            return UnitData.AnimationState.ATTACKING_UNDERWATER_TO_UNDERWATER_SOURCE;
                        }
                        return UnitData.AnimationState.ATTACKING_UNDERWATER_TO_SURFACE_SOURCE;
                    }

                    // The water check needs a match, so with a null match, as from the copy
                    // constructor's showIdle, this branch is skipped.
                    if (match != null && !match.board.isLand(position)
                            && t.hasAnimation(UnitData.AnimationState.ATTACKING_IN_WATER_SOURCE)) {
                        return UnitData.AnimationState.ATTACKING_IN_WATER_SOURCE;
                    }

                    break;
            }
        }

        return unit.resolveState(delegated, match, position);
    }

    public void clearActions() {
        remainingActions = 0;
    }

    public boolean canCapture(Game match) {
        return canCaptureTerrain(match, false);
    }

    /**
     * The sprite is null until setPaletteIndex has run, and in that case null is returned
     * unchanged.
     */
    public AnimPlayer getUnitSprite(Game match, UnitData.UnitAction state) {
        if (sprite != null) {
            Animation set = getCanvas().unitResources.getAnimation(unit.race);
            UnitData.AnimationState delegated = resolveAnimation(match, state);
            int index = unit.unitType.getAnimationTimeOf(delegated);

            // reload when the animation set or index changed
            if (sprite.getAnimSet() != set || sprite.getAnimationIndex() != index) {
                // The sprite is reset only when the animation set or index differs, so repeated
                // calls each frame do not restart a running animation.
                sprite.reset();
                sprite.setAnimSet(set);
                sprite.setAnimIndex(index);
            }
        }

        return sprite;
    }

    /**
     * Restores the per-turn action budget from the unit type.
     */
    public void resetActions() {
        remainingActions = (byte) unit.getTurnCost();
    }

    public boolean canMove(Game match) {
        return canPerformAction(Action.ActionType.MOVE, match);
    }

    public int getHealth() {
        return health;
    }

    public int getMoveCost(MovementClass to) {
        return unit.getSlotValue(to);
    }

    public void clearTeleportCooldowns() {
        teleportCooldown = 0;
        teleportRecharging = 0;
    }

    /**
     * Also allowed at full health when the unit is plague-infected and more than one unit shares
     * its position, as counted by board.countAt.
     */
    public boolean canRepair(Game match) {
        if (!canPerformAction(Action.ActionType.REPAIR, match)) {
            return false;
        }

        int health = getHealth();

        return health < getMaxHealth()
                || (plagueInfected && match.board.countAt(position) > 1);
    }

    /**
     * Example: capacity 2 and range 3 give a cooldown of 3 and a recharge of 3. The +1 keeps the
     * cooldown positive even when capacity is 0.
     */
    public void resetTeleportCooldowns() {
        teleportCooldown = (byte) (unit.getCapacityValue() + 1);
        teleportRecharging = (byte) unit.getRange();
    }

    /**
     * Only a submerged unit with a free surface cell above it may resurface.
     */
    public boolean canResurface(Game check) {
        return canPerformAction(Action.ActionType.RESURFACE, check)
                && position.under && !check.hasUnitAt(position.surface());
    }

    /**
     * Only a hidden unit type that is not already counting down can capture. When owner is false
     * no tile check is made; when it is true, the tile must allow transport and belong to another
     * owner.
     */
    public boolean canCaptureTerrain(Game match, boolean owner) {
        if (!canPerformAction(Action.ActionType.CAPTURE_TERRAIN, match)) {
            return false;
        }

        if (unit.isHidden() && capturingCountdown == 0) {
            if (!owner) {
                return true;
            }

            Tile cell = match.getCellForCoord(position);

            if (cell.terrain.canTransport && cell.owner != this.owner) {
                return true;
            }
        }

        return false;
    }

    public boolean canTeleport(Game match) {
        return canPerformAction(Action.ActionType.TELEPORT, match)
                && !position.under && (unit.getRange() > 0)
                && !isTeleportRecharging();
    }

    /**
     * Needs a valid race on the unit type on top of the common rule checks.
     */
    public boolean canTransform(Game match) {
        return canPerformAction(Action.ActionType.TRANSFORM, match)
                && (unit.getRace() != Race.Invalid);
    }

    /**
     * The count never drops below 0, so calling this with no actions left is harmless; the status
     * panel is refreshed and the match marked dirty so the change gets redrawn.
     */
    public void endAction(Game match) {
        remainingActions = (byte) Math.max(0, remainingActions - 1);
        match.statusPanel.refresh();
        match.markDirty();
    }

    public UnitData.UnitAction getState() {
        return state;
    }

    public AnimPlayer getCurrentSprite(Game match) {
        return getUnitSprite(match, state);
    }

    /**
     * The glow frame is looked up fresh on each call from the race's animation set, using the
     * GLOWING state resolved for the current position.
     */
    public AnimFrame getGlowSprite(Game match) {
        UnitData.AnimationState delegated = unit.resolveState(
                UnitData.AnimationState.GLOWING, match, position);
        UnitData.UnitType ut = unit.unitType;
        int animIndex = ut.getAnimationTimeOf(delegated);
        return getCanvas().unitResources.getAnimation(unit.race)
                .getAnimFrame(animIndex);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Picks the surface or the alternate idle or cooldown skeleton animation. Submerged units use
     * the alternate pair, and so do amphibians standing on a cell whose id is 7, 8, 10, 11 or 12;
     * playAnimationState applies the same test.
     */
    public AtlasRegistry.AnimationState getAnimationType(Game match) {
        boolean animation = !position.isUnder();
        CombatEffectPlayer.CombatEffectState stateIndex = getAnimState();

        if (getUnitType() == MovementClass.AMPHIBIAN) {
            switch (match.getCellInfo(position).id) {
                case 7:
                case 8:
                case 10:
                case 11:
                case 12:
                    animation = false;
                    break;
            }
        }

        if (animation) {
            return stateIndex == CombatEffectPlayer.CombatEffectState.COOLDOWN ? AtlasRegistry.AnimationState.COOLDOWN : AtlasRegistry.AnimationState.IDLE;
        } else {
            return stateIndex == CombatEffectPlayer.CombatEffectState.COOLDOWN ? AtlasRegistry.AnimationState.COOLDOWN_ALT : AtlasRegistry.AnimationState.IDLE_ALT;
        }
    }

    public void showIdle(Game match) {
        getUnitSprite(match, UnitData.UnitAction.IDLE);
    }
    private ScaledAnimation sprite;

    /**
     * Does nothing until the match has loaded its resources. It builds the tinted skeleton from
     * the type ordinal and colorIndex, which stays -1 until setPaletteIndex has run, then starts a
     * looping animation on track 0 and attaches the skeleton to the player.
     */
    public void createSprites(Game match) {
        if (match.resourcesLoaded) {
            AtlasRegistry.AnimationState stateIndex = getAnimationType(match);
            CombatEffectPlayer.CombatEffectState state = getAnimState();
            spriteTexture = new Skeleton(AtlasRegistry.tintById(
                    unit.unitType.ordinal(), colorIndex));
            animation = new CombatEffectPlayer(AtlasRegistry.spriteById(
                    unit.unitType.ordinal()));
            animation.playEffect(0, stateIndex.name, state, true);
            animation.attachSprite(spriteTexture);
            unitTypeIndex = unit.unitType.ordinal();
        }
    }

    /**
     * Based on the type's aquatic-ranged flag, which is separate from UnitData.isHidden used by
     * the capture checks.
     */
    public boolean isHidden() {
        return unit.isAquaticRanged();
    }
    /**
     * Becoming visible requests a redraw; hiding does not clear a pending one.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;

        if (visible) {
            needsRedraw = true;
        }
    }

    /**
     * The sprite is rebuilt only when the palette index changes or force is set; the constructors
     * pass force so a new unit always gets a sprite.
     */
    public void setPaletteIndex(int index, boolean force) {
        if (index != colorIndex || force) {
            colorIndex = index;
            sprite = UiFactory.getInstance().createUnitSprite(unit, colorIndex);
        }
    }

    /**
     * The viewer is the logged-in player in a live game, otherwise the player of this device.
     * The result is false only for an underwater GROUND_LIGHT unit of another team while the game
     * is running.
     */
    public boolean isConcealed(Game match) {
        GamePlayer p = match.isLiveGame() ? match.getLoggedPlayer() : match.getCurrentTurnPlayer();

        return match.isFinished() || match.isUnitOfTeam(this, p.teamPos)
                || (getUnitType() != MovementClass.GROUND_LIGHT) || !position
                    .isUnder();
    }

    /**
     * Faces the unit toward the closest target found by the match; with no target the previous
     * facing is kept.
     */
    public void updateFlip(Game match) {
        BoardPosition closest = match.findClosestTarget(this);

        if (closest != null) {
            flipped = isLeftOf(closest);
        }
    }

    /**
     * A null unit never counts as having the same owner.
     */
    public boolean hasSameOwner(BoardUnit unit) {
        return (unit != null && owner == unit.owner);
    }

    /**
     * Copies game state only; sprite, animation, spriteTexture, moveInfo, needsRedraw, marked,
     * pending, targeted, showHitpoints and unitTypeIndex are left as they are. The copy shares
     * trackingId, unit data and the position object with the original.
     */
    public void copyFrom(BoardUnit orig) {
        this.trackingId = orig.trackingId;
        this.unit = orig.unit;
        this.owner = orig.owner;
        this.health = orig.health;
        this.position = orig.position;
        this.teleportCooldown = orig.teleportCooldown;
        this.teleportRecharging = orig.teleportRecharging;
        this.empAffected = orig.empAffected;
        this.empRecharging = orig.empRecharging;
        this.uvRecharging = orig.uvRecharging;
        this.plagueInfected = orig.plagueInfected;
        this.capturingCountdown = orig.capturingCountdown;
        this.remainingActions = orig.remainingActions;
        this.rank = orig.rank;
        this.veteranPoints = orig.veteranPoints;
        this.state = orig.state;
        this.visible = orig.visible;
        this.fresh = orig.fresh;
        this.flipped = orig.flipped;
        this.name = orig.name;
        this.colorIndex = orig.colorIndex;
    }

    @Override
    public BoardPosition position() {
        return position;
    }

    /**
     * Damage never kills: health is clamped to 1. Example: health 3 with damage 5 gives 1.
     */
    public void damage(byte amount) {
        health -= amount;

        if (health <= 0) {
            health = 1; // always left with one HP
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("owner:").append(owner).append("@").append(position);
        b.append(", ").append(unit);
        b.append(name != null ? ", name:" + name : "");
        b.append(
                (state != UnitData.UnitAction.IDLE ? "[" + state + "]" : ""))
                .append(health != FULL_LIFE ? ", health:" + health : "");
        b.append(
                (remainingActions > 0 ? ", remainingActions:"
                        + remainingActions : ""));
        b.append(
                (teleportCooldown != 0 ? ", teleportCooldown:"
                        + teleportCooldown : ""));
        b.append(
                (teleportRecharging != 0 ? ", teleportRecharging:"
                        + teleportRecharging : ""));
        b.append(
                (empAffected != 0 ? ", empAffected:" + empAffected : ""));
        b.append(
                (empRecharging != 0 ? ", empRecharging:" + empRecharging : ""));
        b.append(
                (uvRecharging != 0 ? ", uvRecharging:" + uvRecharging : ""));
        b.append((plagueInfected ? ", plagueInfected" : ""));
        b.append(
                (capturingCountdown != 0 ? ", capturingCountdown:"
                        + capturingCountdown : ""));
        b.append(
                (veteranPoints != 0 ? ", veteranPoints:" + veteranPoints : ""));
        b.append(", trackingId:").append(trackingId);
        return b.toString();
    }

    public byte getRank() {
        return rank;
    }

    /**
     * Looks up the unit type for the id in the match and then delegates to the UnitData
     * constructor.
     */
    public BoardUnit(Game match, short unitId, int owner,
                     BoardPosition position, boolean createSprite) {
        this(UnitData.getUnitFor(match, unitId), match, owner,
                position, createSprite);
    }

    /**
     * Plays the animation like playAnimation with no other unit and returns its length, so the
     * call also changes the stored state and the running animation.
     */
    public float getDuration(Game match, UnitData.UnitAction state) {
        return playAnimationState(match, state, null, true);
    }

    /**
     * Starts a unit at full health, BASIC rank and IDLE state with a full action budget and
     * cleared counters. When createSprite is set, the palette comes from the match's player color,
     * or from PlayerColor by owner index when no match is given, so owner must then be a valid
     * index.
     */
    public BoardUnit(UnitData unit, Game match, int owner,
                     BoardPosition position, boolean createSprite) {
        this.trackingId = nextTrackingId++;
        this.unit = unit;
        this.owner = (short) owner;
        this.health = FULL_LIFE;
        this.position = position;
        clearTeleportCooldowns();
        empAffected = 0;
        empRecharging = 0;
        uvRecharging = 0;
        plagueInfected = false;
        capturingCountdown = 0;
        remainingActions = (byte) unit.getTurnCost();
        this.rank = BASIC;
        this.veteranPoints = 0;
        this.state = UnitData.UnitAction.IDLE;
        this.fresh = true;

        if (createSprite) {
            if (match != null) {
                setPaletteIndex(match.getPlayerColor(this.owner).getColorIndex(), true);
            } else {
                setPaletteIndex(PlayerColor.values()[this.owner].getColorIndex(), true);
            }

            // setPaletteIndex has just built the sprite, so showIdle can load the idle animation
            // into it.
            showIdle(match);
        }
    }

    // true when the given tile lies to the left of this unit
    public boolean isLeftOf(BoardPosition compare) {
        // Compares x first; on equal x, an odd row of this unit against an even row of the other
        // also counts. Example: this at (5,3), compare at (5,2) gives true, while (5,2) against
        // (5,3) gives false.
        return (position.x > compare.x || position.x == compare.x
                && position.y % 2 > 0 && compare.y % 2 == 0);
    }

    public boolean canEnterTile(Tile unit) {
        return this.unit.canReach(unit.terrain);
    }

    /**
     * Subtracts the same amount that gainVeteranPoints adds, only when the attacker's health is at
     * least the target's, then recomputes rank, which can then drop. Example: target health 6 and
     * type health 10 cost 60/10 = 6 points.
     */
    public void losePointsTo(int attackerHealth, BoardUnit attacked) {
        if (attackerHealth >= attacked.getHealth()) {
            veteranPoints -= (attacked.getHealth() * attacked.unit.getHealth()) / 10;
        }

        updateRank();
    }

    /**
     * The countdown value decides whether the capturing or idle animation plays.
     */
    public void setCapturingCountdown(Game match, byte value) {
        capturingCountdown = value;
        getDuration(match, (value > 0 ? UnitData.UnitAction.CAPTURING
                : UnitData.UnitAction.IDLE));
    }

    public float playAnimation(Game match, UnitData.UnitAction type, BoardUnit other) {
        return playAnimationState(match, type, other, true);
    }

    /**
     * Stores the action as state first, even when animations are off or no player exists, and
     * returns the length to wait, or 0 when nothing timed was started. The attack flag chooses the
     * surface or the alternate animation names: it is false for submerged AQUATIC and GROUND_LIGHT
     * units and for amphibians on the same cell ids as getAnimationType.
     */
    public float playAnimationState(Game match, UnitData.UnitAction type, BoardUnit param, boolean updateState) {
        this.state = type;
        float anim = 0;

        if (BuildConfig.animationsEnabled && animation != null) {
            CombatEffectPlayer player = animation;

            boolean attack = position.isUnder() && getUnitType() == MovementClass.AQUATIC
                    ? false
                    : true;
            attack &= position.isUnder() && getUnitType() == MovementClass.GROUND_LIGHT
                    ? false
                    : true;

            if (getUnitType() == MovementClass.AMPHIBIAN) {
                switch (match.getCellInfo(position).id) {
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 12:
                        attack = false;
                        break;
                }
            }

            AtlasRegistry.AnimationState bstate = attack ? AtlasRegistry.AnimationState.ATTACK : AtlasRegistry.AnimationState.ATTACK_ALT;
            AtlasRegistry.AnimationState cstate = attack ? AtlasRegistry.AnimationState.IDLE : AtlasRegistry.AnimationState.IDLE_ALT;

            if (type == UnitData.UnitAction.ATTACKING) {
                anim = player.playUnitEffect(match, this, param, bstate.name, 0);
            } else if (type == UnitData.UnitAction.DEFENDING) {
                // The defending effect is started with a delay of playback speed times the sum of
                // the zoom constants, so it follows the attacker's effect, which starts at 0.
                anim = player.playUnitEffect(match, this, param, bstate.name, match.playback.speed * (AtlasRegistry.zoomStep + AtlasRegistry.minZoom));
            } else if (type == UnitData.UnitAction.IDLE
                    || type == UnitData.UnitAction.CAPTURING) {
                // Idle and capturing only queue a looping idle or cooldown after the current entry
                // ends, and return 0; with no current entry nothing is queued.
                AnimationState.TrackEntry handle = player.getCurrent(0);

                if (handle != null) {
                    if (isOnCooldown()) {
                        player.addAnimation(0, AtlasRegistry.AnimationState.COOLDOWN.name, true, handle.getAnimationEnd());
                    } else {
                        player.addAnimation(0, cstate.name, true, handle.getAnimationEnd());
                    }
                }
            } else if (type == UnitData.UnitAction.TELEPORTING_IN) {
                AnimationState.TrackEntry handle = player.setAnimation(0, AtlasRegistry.AnimationState.TELEPORT_IN.name, false);

                if (handle != null) {
                    anim = handle.getAnimationEnd();
                }
            } else if (type == UnitData.UnitAction.TELEPORTING_OUT) {
                // Teleporting out may chain a cooldown transition and then a loop, each delayed by
                // the remaining time of the previous entry, but the returned duration stays 0.
                AnimationState.TrackEntry handle = player.setAnimation(0, AtlasRegistry.AnimationState.TELEPORT_OUT.name, false);

                if (handle != null && isTeleportCooldown()) {
                    handle = player
                            .addAnimation(0, AtlasRegistry.AnimationState.COOLDOWN_IN_OUT.name, false, (handle.getAnimationEnd() - handle.getTrackTime()));
                }

                if (handle != null) {
                    player.addAnimation(0, (isTeleportCooldown() ? AtlasRegistry.AnimationState.COOLDOWN
                            : AtlasRegistry.AnimationState.IDLE).name, true, (handle.getAnimationEnd() - handle.getTrackTime()));
                }
            } else if (type == UnitData.UnitAction.TRANSFORM) {
                anim = player.playLabeledEffectSimple(CombatEffectPlayer.UNIT_TRACK, AtlasRegistry.AnimationState.TRANSFORM.name, cstate.name, CombatEffectPlayer.CombatEffectState.IDLE);
            } else if (type == UnitData.UnitAction.SPECIAL_FORCE) {
                anim = player.playLabeledEffectSimple(CombatEffectPlayer.UNIT_TRACK, AtlasRegistry.AnimationState.SUPER_POWER.name, cstate.name, CombatEffectPlayer.CombatEffectState.IDLE);
            } else {
                // Only bury and resurface for GROUND_LIGHT and AQUATIC types map to a transition
                // and a follow-up loop here.
                String go = "";
                String come = "";

                if (type == UnitData.UnitAction.BURY
                        && getUnitType().equals(
                        MovementClass.GROUND_LIGHT)) {
                    go = AtlasRegistry.AnimationState.BURY_IN.name;
                    come = AtlasRegistry.AnimationState.IDLE_ALT.name;
                } else if (type == UnitData.UnitAction.RESURFACE
                        && getUnitType().equals(
                        MovementClass.GROUND_LIGHT)) {
                    go = AtlasRegistry.AnimationState.BURY_OUT.name;
                    come = AtlasRegistry.AnimationState.IDLE.name;
                } else if (type == UnitData.UnitAction.BURY
                        && getUnitType().equals(
                        MovementClass.AQUATIC)) {
                    go = AtlasRegistry.AnimationState.DIVE.name;
                    come = AtlasRegistry.AnimationState.IDLE_ALT.name;
                } else if (type == UnitData.UnitAction.RESURFACE
                        && getUnitType().equals(
                        MovementClass.AQUATIC)) {
                    go = AtlasRegistry.AnimationState.RESURFACE.name;
                    come = AtlasRegistry.AnimationState.IDLE.name;
                }

                // With updateState false, the transition is skipped and the follow-up loop is set
                // at once.
                if (updateState) {
                    anim = player.playLabeledEffectSimple(CombatEffectPlayer.UNIT_TRACK, go, come, CombatEffectPlayer.CombatEffectState.IDLE);
                } else {
                    player
                            .setAnimation(CombatEffectPlayer.UNIT_TRACK, come, true);
                }
            }
        }

        return anim;
    }

    /**
     * Copies the state and, when requested, builds a fresh sprite in the original's palette;
     * showIdle runs without a match, so resolveAnimation skips its water check.
     */
    public BoardUnit(BoardUnit original, boolean createSprite) {
        copyFrom(original);

        if (createSprite) {
            setPaletteIndex(original.colorIndex, true);
            showIdle(null);
        }
    }

    /**
     * Checks run in a fixed order: mission rules, the submerged requirement of the action,
     * readiness, one attack per turn, type-specific rules, and then the follow-up rule. A MOVE
     * after an ATTACK by a unit that has an attack, and an attack or ability after a MOVE by an
     * amphibious type, return true early and skip the follow-up rule. The match must not be null.
     */
    private boolean canPerformAction(Action.ActionType type, Game match) {
        // single player missions may forbid specific actions
        if (match.isSinglePlayerMode() && !match.missionState.allows(type, this)) {
            return false;
        }

        // REQUIRED means the action only works from the surface and FORBIDDEN means only from
        // below; the unit's position decides which one applies.
        if (position.under) {
            if (type.fromRequirement == Action.Requirement.REQUIRED) {
                return false;
            }
        } else {
            if (type.fromRequirement == Action.Requirement.FORBIDDEN) {
                return false;
            }
        }

        if (!isReady()) {
            return false;
        }

        // An ATTACK already recorded for this unit in the match blocks a second one this turn.
        if (type == Action.ActionType.ATTACK && match.hasActionOfType(this, type)) {
            return false;
        }

        Action.ActionType last = match.getActionTypeFor(this);

        switch (type) {
            case MOVE:

                // A submerged unit can move only if its type has range.
                if (position.under && !unit.hasRange()) {
                    return false;
                }

                if (hasAttack() && last == Action.ActionType.ATTACK) {
                    return true;
                }

                break;
            case ATTACK:
            case ABILITY_DELIVER_PLAGUE:
            case ABILITY_DETONATE_UV:
            case ABILITY_DETONATE_EMP:

                if (unit.isAmphibious() && last == Action.ActionType.MOVE) {
                    return true;
                }

                // Buried GROUND_LIGHT units cannot attack or use these abilities, unless the
                // amphibious case above has already returned.
                if (position.under && unit.type == MovementClass.GROUND_LIGHT) {
                    return false;
                }

                break;
            case BURY:

                if (!unit.hasRange()) {
                    return false;
                }

                break;
            case REPAIR:

                if (unit.getSupply() == 0) {
                    return false;
                }

                break;
        }

        // with two or more actions left, any action may follow
        if (getRemainingActions() >= 2) {
            return true;
        }

        // With one action left, the action must be allowed to follow the unit's last action type.
        return type.canFollow(last);
    }
    public boolean canTransferTo(TerrainType unit) {
        return this.unit.canReach(unit);
    }

    /**
     * Rejects teammates and defender types the attacker has no positive value against. A submerged
     * AQUATIC attacker may always hit AQUATIC targets and hits AIR only if special. Against other
     * targets it depends on the target cell id: ids 7, 8, 10, 11 and 12 are allowed, id 0 is
     * refused, and any other id needs a surface target and a special type. All other attackers
     * pass.
     */
    public boolean canAttackFrom(BoardPosition from, Game match,
                                 BoardUnit defender, BoardPosition target) {

        if (match.areSameTeam(this, defender)) {
            return false;
        }

        UnitData.MovementClass t = defender.unit.type;

        if (unit.typeValues[t.ordinal()] <= 0) {
            return false;
        }

        if (getUnitType() == UnitData.MovementClass.AQUATIC && from.under) {
            boolean allowed = true;
            switch (t) {
                case AQUATIC:
                    break;
                case AIR:
                    allowed = unit.isSpecial();
                    break;
                default:
                    byte id = match.getCellInfo(target).id;
                    switch (id) {
                        case 7:
                        case 8:
                        case 10:
                        case 11:
                        case 12:
                            break;
                        case 0:
                            return false;
                        default:
                            if (target.under) {
                                return false;
                            }
                            return unit.isSpecial();
                    }
                    break;
            }
            return allowed;
        }

        return true;
    }

    /**
     * Adds ability-specific needs on top of canPerformAction. EMP needs positive shield and
     * defense and no EMP recharge; UV needs positive accuracy and power and no UV recharge; plague
     * needs stealth. When checkBoard is set, the board must also offer a target.
     */
    public boolean canPerform(Action.ActionType type, Game match, boolean checkBoard) {
        if (!canPerformAction(type, match)) {
            return false;
        }

        switch (type) {
            case ABILITY_DETONATE_EMP:

                if (unit.getShield() <= 0 || unit.getDefense() <= 0 || this.empRecharging != 0) {
                    return false;
                }

                break;

            case ABILITY_DETONATE_UV:

                if (unit.getAccuracy() <= 0 || unit.getPowerValue() <= 0 || uvRecharging != 0) {
                    return false;
                }

                break;

            case ABILITY_DELIVER_PLAGUE:

                if (!unit.hasStealth()) {
                    return false;
                }

                break;
        }

        if (checkBoard) {
            return match.board.hasTargetFor(this, type);
        }

        return true;
    }

    /**
     * Grows points only below ELITE and only when the attacker's health is at least the target's,
     * by target health times type health divided by 10. When the rank rises, the unit heals
     * GameConstants.reserved per level gained, capped by the new, higher maximum because
     * updateRank has already run.
     */
    public void gainVeteranPoints(int attackerHealth, BoardUnit attacked) {
        if (getRank() < ELITE) {
            if (attackerHealth >= attacked.getHealth()) {
                byte current = getRank();
                veteranPoints += (attacked.getHealth() * attacked.unit.getHealth()) / 10;
                updateRank();
                byte levelDiff = (byte) (getRank() - current);

                if (levelDiff > 0) {
                    healBy(levelDiff * GameConstants.reserved);
                }
            }
        }
    }
}
