/*
 * Each test starts a new headless app with a two-seat game on one device and waits for its
 * resources to load. It then changes the game state directly through app.call and app.run, and
 * reads the results back the same way. Two helpers pick the pieces a test acts on: player 0's
 * first unit and a free neutral base. The game's own turn and victory methods, endTurnFlow and
 * checkVictory, move the state on between the reads.
 */
package calnenix.game.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import calnenix.HeadlessGame;
import calnenix.action.Action;
import calnenix.ai.bot.GameSetup;
import calnenix.city.view.Tile;

/**
 * The rules a local game rests on, on the first bundled map with two players on one device:
 * capture and income, the fog around a unit, and the end of the game.
 */
public class GameRulesTest {

    private HeadlessGame app;
    private Game game;

    @Before
    public void startGame() throws Exception {
        app = HeadlessGame.start();
        game = app.call(() -> {
            Game g = GameLauncher.create(GameSetup.fromSession(GameMode.LOCAL_FRIEND));
            g.showInGameScene();
            return g;
        });
        app.waitUntil(() -> game.resourcesLoaded);
    }

    /**
     * Goes through the collection in order and returns the first unit with that owner, or null
     * when the owner has none.
     */
    private BoardUnit firstUnitOf(int owner) {
        UnitCollection units = game.getUnits();
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).owner == owner) {
                return units.get(i);
            }
        }
        return null;
    }

    private Tile neutralBase() {
        for (Tile m : game.buildings.baseTiles) {
            // Owner -1 marks a base nobody holds, as the last test also uses it. Terrain id 8 is
            // skipped, and so is any base with a unit on it, so that the chosen unit can move
            // there.
            if (m.owner == -1 && m.terrain.id != 8 && !game.hasUnitAt(m.position)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void aCapturedBaseChangesHandsAtTheEndOfTheTurnAndAddsItsIncome() throws Exception {
        // The array holds the base's x and y at 0 and 1, player 0's base count at 2 and player 0's
        // rank at 3, all taken before any turn ends.
        int[] before = app.call(() -> {
            BoardUnit unit = firstUnitOf(0);
            Tile base = neutralBase();
            game.moveUnitTo(unit, base.position);
            game.selectCursor(base.position);
            game.actionController.computeActionsForUnit();
            assertTrue(game.actionController.availableActions.contains(Action.ActionType.CAPTURE_TERRAIN));
            assertTrue(game.actionController.performAction(Action.ActionType.CAPTURE_TERRAIN));
            assertTrue(unit.isCapturing());
            return new int[] {base.position.x, base.position.y, game.countPlayerBases(game.getPlayerAt(0)),
                    game.getPlayerAt(0).rank};
        });
        Tile base = app.call(() -> game.getCellAt(before[0], before[1]));
        // Right after the capture action the base is still neutral, because the owner changes only
        // when the turn ends.
        assertEquals(-1, (int) app.call(() -> (int) base.owner));

        // This ends player 0's turn, which completes the capture and raises the base count by one.
        app.run(game::endTurnFlow);
        assertEquals(0, (int) app.call(() -> (int) base.owner));
        assertEquals(before[2] + 1, (int) app.call(() -> game.countPlayerBases(game.getPlayerAt(0))));

        // This ends player 1's turn, so player 0's turn starts again and income is added. It is
        // the base count times the map scale: with 2 bases before the capture and a scale of 100,
        // rank grows by 3 × 100 = 300.
        app.run(game::endTurnFlow);
        int income = (before[2] + 1) * app.call(() -> game.getMap().getScale());
        assertEquals(before[3] + income, (int) app.call(() -> game.getPlayerAt(0).rank));
        assertTrue("the unit is ready again", app.call(() -> game.findUnitAt(base.position).isReady()));
    }

    @Test
    public void aUnitAloneSeesTheCellItStandsOn() throws Exception {
        app.run(() -> {
            BoardUnit unit = firstUnitOf(0);
            BoardPosition far = null;
            // Scans from the last column and the last row backwards. It stops at the first cell
            // that player 0 does not own, that the spectator cannot see and that has no unit on
            // it.
            for (int x = game.getMap().getColumns() - 1; x >= 0 && far == null; x--) {
                for (int y = game.getMap().getRows() - 1; y >= 0 && far == null; y--) {
                    BoardPosition p = BoardPosition.get(x, y);
                    Tile cell = game.getCellForCoord(p);
                    if (cell != null && cell.owner != 0 && !game.visibility.isVisibleToSpectator(cell) && !game.hasUnitAt(p)) {
                        far = p;
                    }
                }
            }
            game.moveUnitTo(unit, far);
            // The assertions come after markMoved, which is given the unit at its new cell.
            game.visibility.markMoved(unit);
            assertTrue(game.visibility.isVisibleToSpectator(game.getCellForCoord(far)));
            assertTrue(unit.isVisible());
        });
    }

    /** A destroyed unit counts, at its price, as a kill for the attacker and a loss for its owner. */
    @Test
    public void aDestroyedUnitIsAKillAndALossAtItsPrice() throws Exception {
        int[] stats = app.call(() -> {
            BoardUnit enemy = firstUnitOf(1);
            // Damage equal to the unit's full health destroys it, and it is credited to player 0.
            // Index 0 of the array is the value both cost totals must match.
            game.applyDamage(enemy, enemy.getHealth(), (short) 0);
            GamePlayerStats attacker = game.getPlayerAt(0).gamePlayerStats;
            GamePlayerStats owner = game.getPlayerAt(1).gamePlayerStats;
            return new int[] {enemy.unit.getEffectiveHealth(), attacker.getNumUnitsKilled(), attacker.getCostUnitsKilled(),
                    owner.getNumUnitsLost(), owner.getCostUnitsLost()};
        });
        assertEquals(1, stats[1]);
        assertEquals(stats[0], stats[2]);
        assertEquals(1, stats[3]);
        assertEquals(stats[0], stats[4]);
    }

    @Test
    public void theSideLeftWithoutUnitsOrBasesLosesAndTheOtherWins() throws Exception {
        app.run(() -> {
            UnitCollection units = game.getUnits();
            // Walks backwards so that each removal leaves the indices still to visit unchanged.
            for (int i = units.size() - 1; i >= 0; i--) {
                if (units.get(i).owner == 1) {
                    game.removeUnit(units.get(i));
                }
            }
            game.checkVictory();
            assertTrue("a side with bases left plays on", game.isPlaying());

            // Making player 1's bases neutral leaves that side with neither units nor bases, so
            // the second checkVictory ends the game.
            for (Tile m : game.buildings.baseTiles) {
                if (m.owner == 1) {
                    m.owner = -1;
                }
            }
            game.checkVictory();
        });
        assertTrue(app.call(game::isFinished));
        assertEquals(Player.PlayerState.WON, app.call(() -> game.getPlayerAt(0).state));
        assertEquals(Player.PlayerState.DEFEATED, app.call(() -> game.getPlayerAt(1).state));
        assertFalse(app.call(game::isDrawn));
    }
}
