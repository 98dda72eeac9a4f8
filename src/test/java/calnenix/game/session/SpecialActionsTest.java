/*
 * Each test places new units on free plain cells of a fresh two-seat game on one device. It then
 * drives them the way the action menu does: select the unit's cell, compute its actions, perform
 * one. Before continuing it always waits for the playback to finish, so the state it reads is the
 * state after the animation. The act helper returns false when an action is not offered, which
 * lets tests check that something is unavailable. Turns are passed with the game's own
 * endTurnFlow.
 */
package calnenix.game.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import calnenix.HeadlessGame;
import calnenix.action.Action.ActionType;
import calnenix.ai.bot.GameSetup;
import calnenix.city.view.Tile;

/**
 * The special actions of the bundled units, taken from the unit's action menu in a game on one
 * device: the Underling buries itself and comes back up, and the Engineer's EMP stops the enemy
 * machines around it for a while. An attack taken back from the menu takes back its kill and loss.
 */
public class SpecialActionsTest {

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
        app.waitUntil(() -> game.resourcesLoaded && !game.playback.isPlaying());
    }

    /** A free plain cell with a free plain cell right of it. */
    private BoardPosition freePlainPair() {
        // Scans row by row, left to right. The bound x + 1 < columns keeps the right-hand
        // neighbour on the board. When no pair exists, the test fails with an AssertionError
        // instead of returning null.
        for (int y = 0; y < game.getMap().getRows(); y++) {
            for (int x = 0; x + 1 < game.getMap().getColumns(); x++) {
                if (isFreePlain(x, y) && isFreePlain(x + 1, y)) {
                    return BoardPosition.get(x, y);
                }
            }
        }
        throw new AssertionError("no free cells");
    }

    private boolean isFreePlain(int x, int y) {
        Tile cell = game.getCellAt(x, y);
        // Terrain id 1 is required, and both the cell and the position underneath it must be free,
        // so a buried unit also makes a cell unusable.
        return cell != null && cell.terrain.id == 1 && !game.hasUnitAt(BoardPosition.get(x, y))
                && !game.hasUnitAt(BoardPosition.get(x, y).underneath());
    }

    private BoardUnit place(UnitData.UnitType type, int owner, BoardPosition at) {
        // The unit is created from the shared UnitData for its type and added to the game, so the
        // action controller finds it at its cell.
        BoardUnit unit = new BoardUnit(UnitData.getOrCreate(type), game, owner, at, false);
        game.addUnit(unit);
        return unit;
    }

    /** Selects the unit, as a tap on it does, and takes the action from its menu if offered. */
    private boolean act(BoardUnit unit, ActionType type) throws Exception {
        boolean done = app.call(() -> {
            game.selectCursor(unit.position);
            game.actionController.computeActionsForUnit();
            // The && short-circuits, so performAction runs only when the action is among those
            // offered.
            return game.actionController.availableActions.contains(type) && game.actionController.performAction(type);
        });
        // The wait runs after app.call has returned, so the playback started by the action can
        // finish.
        app.waitUntil(() -> !game.playback.isPlaying());
        return done;
    }

    private void passBothTurns() throws Exception {
        // Two endTurnFlow calls end both seats' turns. The wait for positionInTurn 0 makes sure
        // player 0 is to move again before the next action.
        app.run(game::endTurnFlow);
        app.run(game::endTurnFlow);
        app.waitUntil(() -> !game.playback.isPlaying() && game.positionInTurn == 0);
    }

    @Test
    public void theUnderlingBuriesItselfAndComesBackUpOnALaterTurn() throws Exception {
        BoardUnit underling = app.call(() -> place(UnitData.UnitType.UNDERLING, 0, freePlainPair()));
        BoardPosition surface = underling.position;

        assertTrue(act(underling, ActionType.BURY));
        // Once buried, the unit's position is flagged as under, and the surface cell it left
        // counts as empty.
        assertTrue(app.call(() -> underling.position.under));
        assertFalse(app.call(() -> game.hasUnitAt(surface)));

        passBothTurns();
        // Resurfacing is offered only after the turns have passed. It brings the unit back to the
        // same surface position it left.
        assertTrue(act(underling, ActionType.RESURFACE));
        assertEquals(surface, app.call(() -> underling.position));
    }

    @Test
    public void theEmpStopsTheEnemyMachineNextToTheEngineerUntilItWearsOff() throws Exception {
        BoardPosition at = app.call(this::freePlainPair);
        BoardUnit engineer = app.call(() -> place(UnitData.UnitType.ENGINEER, 0, at));
        // the EMP stops machines: the Titans' units
        BoardUnit enemy = app.call(() -> place(UnitData.UnitType.MECHA, 1, BoardPosition.get(at.x + 1, at.y)));

        assertTrue(act(engineer, ActionType.ABILITY_DETONATE_EMP));
        assertTrue(app.call(enemy::isEmpAffected));
        assertTrue(app.call(engineer::isEmpRecharging));

        // on its own turn the stopped unit can do nothing
        app.run(game::endTurnFlow);
        // After one endTurnFlow, positionInTurn 1 means it is player 1's turn, the owner of the
        // stopped unit.
        app.waitUntil(() -> !game.playback.isPlaying() && game.positionInTurn == 1);
        assertFalse(act(enemy, ActionType.MOVE));

        // the EMP wears off after as many turns as the emitter's shield and one more
        int turns = 0;
        // Ends turns one at a time until the effect is gone. The test fails if that takes 20
        // turns.
        while (app.call(enemy::isEmpAffected)) {
            app.run(game::endTurnFlow);
            app.waitUntil(() -> !game.playback.isPlaying());
            assertTrue("the EMP does not wear off", ++turns < 20);
        }
    }

    @Test
    public void anAttackThatDestroyedTheEnemyUnitUndoneFromTheMenuTakesBackTheKillAndTheLoss() throws Exception {
        BoardPosition at = app.call(this::freePlainPair);
        BoardUnit marine = app.call(() -> place(UnitData.UnitType.MARINE, 0, at));
        BoardUnit enemy = app.call(() -> place(UnitData.UnitType.MARINE, 1, BoardPosition.get(at.x + 1, at.y)));
        // With health 1, a single attack destroys the enemy. markMoved is given the marine at its
        // new cell before it attacks.
        app.run(() -> enemy.setHealth(1));
        app.run(() -> game.visibility.markMoved(marine));
        assertTrue(act(marine, ActionType.ATTACK));
        assertFalse(app.call(() -> game.hasUnitAt(enemy.position)));
        assertEquals(1, (int) app.call(() -> game.getPlayerAt(0).gamePlayerStats.getNumUnitsKilled()));

        // Undo brings the enemy back to its cell and resets player 0's kill count and player 1's
        // loss count to 0.
        assertTrue(act(marine, ActionType.MENU_UNDO));
        assertTrue(app.call(() -> game.hasUnitAt(enemy.position)));
        assertEquals(0, (int) app.call(() -> game.getPlayerAt(0).gamePlayerStats.getNumUnitsKilled()));
        assertEquals(0, (int) app.call(() -> game.getPlayerAt(1).gamePlayerStats.getNumUnitsLost()));
    }

    @Test
    public void aDamagedUnitRepairsItselfAndTheMechaTeleportsThenRecharges() throws Exception {
        BoardPosition at = app.call(this::freePlainPair);
        BoardUnit marine = app.call(() -> place(UnitData.UnitType.MARINE, 0, at));
        // The marine starts at health 3, so a successful repair has to leave it above 3.
        app.run(() -> marine.setHealth(3));
        assertTrue(act(marine, ActionType.REPAIR));
        assertTrue(app.call(() -> marine.getHealth() > 3));

        BoardUnit mecha = app.call(() -> place(UnitData.UnitType.MECHA_II, 0, BoardPosition.get(at.x + 1, at.y)));
        BoardPosition from = mecha.position;
        assertTrue(act(mecha, ActionType.TELEPORT));
        // TELEPORT marks target cells, and the first one in board.reachable is chosen. A tap on it
        // through handleTap completes the jump.
        BoardPosition to = app.call(() -> game.board.reachable.get(0));
        app.run(() -> game.actionController.handleTap(to));
        app.waitUntil(() -> !game.playback.isPlaying());
        assertEquals(to, app.call(() -> mecha.position));
        assertFalse(app.call(() -> game.hasUnitAt(from)));

        passBothTurns();
        // One passed round is not enough to recharge the teleport. The loop then passes rounds
        // until canTeleport is true, and fails at 20.
        assertFalse("the teleport recharges first", act(mecha, ActionType.TELEPORT));
        int turns = 0;
        while (!app.call(() -> mecha.canTeleport(game))) {
            passBothTurns();
            assertTrue("the teleport does not recharge", ++turns < 20);
        }
    }
}
