/*
 * Resolves an attack Action: it derives attack and defense powers, a gang-up level and a type
 * bonus, then draws xorshift numbers to turn a clamped hit chance into damage for the defender
 * and, when it can answer, the attacker. The last from/to pair persists to feed the next gang-up
 * level. Simulations save and restore the seed so they leave no trace, and human attacks snapshot
 * all state into the action so restoreState can rewind it.
 */
package calnenix.game.session;

import calnenix.action.Action;
import calnenix.city.view.Tile;
import calnenix.city.view.TerrainType;

public class DamageCalculator {

    private final Game model;

    /**
     * Xorshift state advanced by every damage draw, so the same seed reproduces the same results.
     */
    private long seed;
    private long savedSeed;
    private boolean gangUp;
    private BoardPosition previousFrom;
    private BoardPosition previousTo;

    public DamageCalculator(Game model) {
        this.model = model;
        // Every construction, including the snapshot in saveState, consumes one value from the
        // shared TimeFormatter.random.
        setSeed(TimeFormatter.random.nextInt(), "Constructor");
    }

    private void restoreSeedAfterSimulation() {
        setSeed(this.savedSeed, "RestoreSeedAfterSimulation");
    }

    private void saveSeedBeforeSimulation() {
        this.savedSeed = this.seed;
    }

    private static double binomialCoefficient(int n, int k) {
        // C(n, k) in doubles: multiplies n-k+1..n, divides by 1..k; C(5, 2) = 4 * 5 / 2 = 10, and
        // k = 0 gives 1.
        double result = 1.0F;

        int j;
        for(j = n - k + 1; j <= n; ++j) {
            result *= j;
        }

        for(j = 1; j <= k; ++j) {
            result /= j;
        }

        return result;
    }

    private static double binomialTerm(int n, int k, double p) {
        return binomialCoefficient(n, k) * Math.pow(p, k) * Math.pow(1.0F - p, n - k);
    }

    private void setSeed(long newSeed, String description) {
        this.seed = newSeed;
        trace(description);
    }

    public static int hitChancePercent(int attackPower, int defensePower, int gangUpLevel, int typeBonus) {
        // Integer arithmetic clamped to 0..100. Attack 10, defense 8, gang-up 1, type bonus 20: 20
        // * 8 * 5 / 100 = 8 and (10 - 8 + 1) * 5 = 15, so 50 + 8 + 15 = 73.
        int percentChance = 50 + typeBonus * defensePower * 5 / 100 + (attackPower - defensePower + gangUpLevel) * 5;
        return Math.max(0, Math.min(percentChance, 100));
    }

    public int getSeed() {
        return (int) seed;
    }

    public BoardPosition getPreviousTo() {
        return previousTo;
    }

    public BoardPosition getLastTarget() {
        return previousTo;
    }

    /**
     * The accessors down to untrackAttack are aliases; setId and setFlags both reseed through
     * onTurnStart.
     */
    public int getId() {
        return getSeed();
    }

    public void setId(int id) {
        onTurnStart(id);
    }

    public void setFlags(int flags) {
        onTurnStart(flags);
    }

    public void setTargets(BoardPosition from, BoardPosition to) {
        rememberAttack(from, to);
    }

    public void trackAttack(Action action) {
        resolve(action);
    }

    public void untrackAttack(Action action) {
        restoreState(action);
    }

    public boolean isGangUp() {
        return gangUp;
    }

    public boolean resolve(Action action) {
        // The snapshot is taken before any draw, so restoring it rewinds to the seed before this
        // attack.
        if (action.source == Action.ActionSource.HUMAN)
            saveState(action);

        boolean isSimulation = action.source == Action.ActionSource.SIMULATION;
        BoardPosition fromLoc = action.fromPosition;
        BoardPosition toLoc = action.toPosition;
        Tile from = model.getCellForCoord(fromLoc);
        Tile to = model.getCellForCoord(toLoc);
        if (from != null && to != null) {
            BoardUnit attacker = action.attacker;
            BoardUnit defender = action.defender;
            TerrainType fromCell = from.terrain;
            TerrainType toCell = to.terrain;
            int numAttackers = attacker.getHealth();

            // compute attack and defense powers
            action.attackPower = attackPower(attacker, fromLoc, defender, fromCell, toLoc);
            action.defensePower = this.defensePower(defender, toLoc, toCell);

            // compute attack bonus levels and attack types
            action.gangUpLevel = gangUpLevel(fromLoc, toLoc);
            // The seed is saved after the powers and before any draw. Only non-simulated attacks
            // set gangUp, from the base level before rank and resurface bonuses are added.
            if (isSimulation)
                saveSeedBeforeSimulation();
            else
                this.gangUp = action.gangUpLevel > 0;
            action.gangUpLevel += attacker.getRankIndex();
            action.gangUpLevel += resurfaceBonus(attacker, fromLoc);
            action.typeBonus = attacker.getMoveCost(defender.getUnitType());

            // calculate damage to defender
            short damageToDefender = calculateDamage(action, numAttackers, action.attackPower, action.defensePower, action.gangUpLevel, action.typeBonus);
            short damageToAttacker = 0;

            // counter-attack by the defender
            HexList<BoardPosition> reachable = model.board.computeReachable(defender, defender.position);
            // The defender answers only if the attacker's cell is in its reachable set and
            // canAttackFrom agrees.
            boolean canReach = reachable.containsCoord(fromLoc) && defender.canAttackFrom(defender.position, model, attacker, fromLoc);
            HexList.free(reachable);

            if (canReach) {
                // break skips the counter when the defender is on cooldown or lacks a bonus
                // against the attacker; the counter gang-up is only the defender's rank.
                do {
                    if (defender.isOnCooldown())
                        break;
                    if (!defender.unit.isBonusAgainst(attacker.unit))
                        break;
                    int counterattack = defender.getHealth();
                    action.hasCounter = true;
                    action.counterAttackPower = this.attackPower(defender, toLoc, attacker, toCell, fromLoc);
                    action.counterDefensePower = this.defensePower(attacker, fromLoc, fromCell);
                    action.counterGangUp = defender.getRankIndex();
                    action.counterTypeBonus = defender.getMoveCost(attacker.getUnitType());
                    damageToAttacker = calculateDamage(action, counterattack, action.counterAttackPower, action.counterDefensePower,
                        action.counterGangUp, action.counterTypeBonus);
                }
                while (false);
            }

            if (action.source != Action.ActionSource.REPLAY) {
                action.damageToAttacker = damageToAttacker;
                action.damageToDefender = damageToDefender;
            }
            // Restoring undoes both damage draws of a simulation; only real, non-replay attacks
            // update the memory read by gangUpLevel.
            if (isSimulation)
                restoreSeedAfterSimulation();
            else if (action.source != Action.ActionSource.REPLAY)
                rememberAttack(fromLoc, toLoc);
            return true;
        }
        else {
            action.damageToAttacker = 0;
            action.damageToDefender = 0;
            return false;
        }
    }

    public void restoreState(Action action) {
        // Copies back all five fields from the snapshot, rewinding the generator and gang-up
        // memory.
        if (action.type == Action.ActionType.ATTACK && action.source == Action.ActionSource.HUMAN && action.savedCalculator != null) {
            DamageCalculator calculator = (DamageCalculator) action.savedCalculator;
            this.seed = calculator.seed;
            this.savedSeed = calculator.savedSeed;
            this.gangUp = calculator.gangUp;
            this.previousFrom = calculator.previousFrom;
            this.previousTo = calculator.previousTo;
        }
    }

    public void saveState(Action action) {
        if (action.type == Action.ActionType.ATTACK && action.source == Action.ActionSource.HUMAN) {
            DamageCalculator calculator = new DamageCalculator(this.model);
            action.savedCalculator = calculator;
            calculator.seed = this.seed;
            calculator.savedSeed = this.savedSeed;
            calculator.gangUp = this.gangUp;
            calculator.previousFrom = this.previousFrom;
            calculator.previousTo = this.previousTo;
        }
    }

    public int nextRandom(int bound) {
        // Shifts 21, 35 unsigned and 4; the result lies in 0..bound-1, and a bound of 0 throws
        // ArithmeticException.
        this.seed ^= this.seed << 21;
        this.seed ^= this.seed >>> 35;
        this.seed ^= this.seed << 4;
        return (int) Math.abs(this.seed % bound);
    }

    public void onTurnStart(int turnSeed) {
        setSeed(turnSeed, "TurnStart");
    }

    private void trace(String message) {
    }

    @Override
    public String toString() {
        return "DamageCalculator{"
                + "attackSeed=" + seed
                + ", savedSeedBeforeSimulation=" + savedSeed
                + ", attackWithGangUp=" + gangUp
                + ", previousAttackFrom=" + previousFrom
                + ", previousAttackTo=" + previousTo
                + '}';
    }

    private int attackPower(BoardUnit attacker, BoardPosition attackerCoords, BoardUnit defender, TerrainType attackerCity, BoardPosition defenderCoords) {
        // Base comes from the attacker's typeValues at the defender's movement class ordinal; a
        // base of 0 or less yields 0 whatever the bonuses.
        short attackPower = attacker.unit.typeValues[defender.unit.type.ordinal()];
        short terrainBonus = attackerCity.getClassStats(attacker.unit.type).startX;
        short bonusFromRecoil = attackerCoords.under && attacker.unit.type == UnitData.MovementClass.AQUATIC ? attacker.unit.getArmor() : 0;
        short penalty = defenderCoords.under && defender.unit.type == UnitData.MovementClass.AQUATIC
                ? attacker.unit.getRecovery()
                : 0;
        return attackPower > 0 ? (attackPower + terrainBonus + bonusFromRecoil + penalty) : 0;
    }

    private int defensePower(BoardUnit defender, BoardPosition defenderCoords, TerrainType defenderCity) {
        // Underwater defenders use getMaxLoad instead of getSpeed; terrain adds startY where
        // attack uses startX.
        int movePoints = defenderCoords.under ? defender.unit.getMaxLoad() : defender.unit.getSpeed();
        int terrainBonus = defenderCity.getClassStats(defender.unit.type).startY;
        return movePoints + terrainBonus;
    }

    public int resurfaceBonus(BoardUnit attacker, BoardPosition fromLoc) {
        Action lastAction = model.getLastAction();
        return lastAction != null && lastAction.type == Action.ActionType.RESURFACE && fromLoc.sameCell(lastAction.fromPosition) ? attacker.unit.getWeight() : 0;
    }

    public short gangUpLevel(BoardPosition source, BoardPosition target) {
        int result;
        // 0 unless the target equals the previous one, flag included. If the previous attacker was
        // adjacent to it, the new one scores 3 when two steps from it, 2 when not adjacent, else
        // 1; otherwise 1.
        if (this.previousTo != null && target.equals(this.previousTo)) {
            if (this.previousFrom.canReach(target, model.board)) {
                if (source.isTwoStepsAway(this.previousFrom)) {
                    result = 3;
                }
                else {
                    result = !source.canReach(this.previousFrom, model.board) ? 2 : 1;
                }
            }
            else {
                result = 1;
            }
        }
        else {
            result = 0;
        }
        return (short) result;
    }

    public static double probabilityAtLeast(int numAttackers, int numSurvivors, float attackPctChance) {
        // With m = maxTurns and n = numAttackers * m: equal counts give the single term k = n;
        // otherwise k runs from numSurvivors * m over m values, so 3 attackers and 1 survivor sum
        // k = m..2m-1.
        if (numSurvivors > numAttackers) {
            return 0.0F;
        }
		else if (numSurvivors == numAttackers)
			return binomialTerm(numAttackers * GameConstants.maxTurns, numSurvivors * GameConstants.maxTurns, attackPctChance);
		else {
            double result = 0.0F;

            for(int i = 0; i < GameConstants.maxTurns; ++i) {
                result += binomialTerm(numAttackers * GameConstants.maxTurns, numSurvivors * GameConstants.maxTurns + i, attackPctChance);
            }

            return result;
        }
    }

    public void rememberAttack(BoardPosition from, BoardPosition to) {
        this.previousFrom = from;
        this.previousTo = to;
    }

    public short calculateDamage(Action action, int attackerHealth, int attackerPower, int defenderDefense, int gangUpLevel, int typeBonus) {
        if (action.source == Action.ActionSource.REPLAY)
            return 0;
        int numSimulations = GameConstants.maxTurns;
        int hitChance = hitChancePercent(attackerPower, defenderDefense, gangUpLevel, typeBonus);
        short numHits = 0;
        if (action.source == Action.ActionSource.HUMAN) {
            trace("CalculateDamage(before)");
        }

        short unit = 1;
        // Each health point draws maxTurns numbers in 0..99, counting those below the hit chance;
        // at 73, a draw of 72 hits. Health 0 draws nothing.
        while (unit <= attackerHealth) {
            for (short i = 1; i <= numSimulations; ++i) {
                int chanceToHit = this.nextRandom(100);
                if (chanceToHit < hitChance) {
                    ++numHits;
                }
            }
            ++unit;
        }

        if (action.source == Action.ActionSource.HUMAN) {
            trace("CalculateDamage(after)");
        }

        // Hits per maxTurns, truncated: with m draws per point, 2m - 1 hits give 1.
        return (short) (numHits / numSimulations);
    }

}
