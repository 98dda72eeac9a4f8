/*
 * Plays a step of a game, leaves it through the pause menu's closeGame and loads the saved slot
 * back with the canvas's localGamePersister for the same mode. The first test compares a text
 * snapshot of turn, players, cities and units before and after; the second compares the mission
 * script's variables and target. Both run on the per-JVM headless game, so game state is touched
 * only through call, run or waitUntil on its loop thread, and saves land in the harness's
 * temporary folder.
 */
package calnenix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.GameSetup;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.city.view.Tile;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitCollection;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.InGamePauseMenuScene;
import calnenix.scene.ingame.InGameScene;

/**
 * A game against the computer is left through the pause menu after a move, and the game the hub
 * resumes from the saved slot has the same board, players and turn.
 */
public class SaveAndResumeTest {

    @Test
    public void theResumedGameIsTheGameThatWasLeft() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        // Builds a local game against the computer from the session's setup and shows it; the wait
        // makes sure its scene is active before the board is read.
        Game game = app.call(() -> {
            Game g = GameLauncher.create(GameSetup.fromSession(GameMode.LOCAL_COMPUTER));
            g.showInGameScene();
            return g;
        });
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);

        // the player taps a free cell next to the selected unit: the unit moves there
        BoardPosition[] move = app.call(() -> {
            // Picks the first reachable cell that is neither the selected unit's own cell nor
            // holds a unit; null when there is none, which fails the assert below.
            BoardUnit unit = game.actionController.selectedUnit;
            for (int i = 0; i < game.board.reachable.size(); i++) {
                BoardPosition to = game.board.reachable.get(i);
                if (!to.equals(unit.position) && !game.hasUnitAt(to)) {
                    return new BoardPosition[] {unit.position, to};
                }
            }
            return null;
        });
        assertNotNull("the selected unit can move", move);
        BoardTap.tap(app, game, move[1]);
        // The move counts as done once the unit stands on the target and its old cell is empty;
        // the snapshot is taken only then so it includes the move.
        app.waitUntil(() -> game.hasUnitAt(move[1]) && !game.hasUnitAt(move[0]));
        String left = app.call(() -> describe(game));

        app.run(() -> {
            InGamePauseMenuScene menu = new InGamePauseMenuScene(game);
            SceneManager.pushScene(menu);
        });
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGamePauseMenuScene);
        app.run(() -> ((InGamePauseMenuScene) SceneManager.getActiveScene()).closeGame());
        // Loading waits until the game's scene is off the scene stack, that is until closeGame has
        // finished leaving the game.
        app.waitUntil(() -> !SceneManager.containsScene(game.inGameScene));

        Game resumed = app.call(() -> ((calnenix.CalneNixCanvas) AppContext.get().getCanvas())
                .localGamePersister.loadGame(GameMode.LOCAL_COMPUTER));
        assertNotNull("the game was saved", resumed);
        // loadGame builds a new Game from the slot, so matching snapshots show the state came back
        // through the save and not from the live object.
        assertNotSame(game, resumed);
        assertEquals(left, app.call(() -> describe(resumed)));
        // The player at position 1 must also get its session back from the slot, which describe
        // does not cover.
        assertTrue(app.call(() -> resumed.getPlayerAt(1).player.hasSession()));

        app.run(resumed::showInGameScene);
        app.waitUntil(() -> SceneManager.getActiveScene() == resumed.inGameScene);
        // Once shown, the resumed game must still be the local player's turn.
        assertTrue(app.call(resumed::isMyTurn));
    }

    /**
     * A campaign mission is saved with its script: the tutorial left after its first step comes
     * back from the slot with the step's variables and target.
     */
    @Test
    public void theResumedMissionKeepsItsScript() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = (CalneNixCanvas) AppContext.get().getCanvas();
        // Starts from the login choice before the mission, as the shared game may still show
        // whatever an earlier test left.
        app.run(canvas::goToSelectLoginMethod);
        app.run(() -> CampaignManager.startMission(canvas, 0, Mission.Difficulty.EASY));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        // Presses and releases BACK until the game's scene is active, closing each dialog the
        // mission shows over it; each key event is its own loop task.
        while (app.activeScene() != game.inGameScene) {
            app.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
            app.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
            Thread.sleep(100);
        }
        BoardTap.tap(app, game, BoardPosition.get(4, 3));
        // The tap at (4, 3) must move the script on, seen as TankSelectedStep becoming 1.
        app.waitUntil(() -> game.missionState.getVariable("TankSelectedStep") == 1);
        String left = app.call(() -> game.missionState.variables + " target " + game.missionState.target);

        app.run(() -> SceneManager.pushScene(new InGamePauseMenuScene(game)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGamePauseMenuScene);
        app.run(() -> ((InGamePauseMenuScene) SceneManager.getActiveScene()).closeGame());
        app.waitUntil(() -> !SceneManager.containsScene(game.inGameScene));

        Game resumed = app.call(() -> canvas.localGamePersister.loadGame(GameMode.CAMPAIGN));
        assertNotNull("the mission was saved", resumed);
        assertEquals(left, app.call(() -> resumed.missionState.variables + " target " + resumed.missionState.target));
    }

    /** Turn, players, cities and units, as the board shows them. */
    private static String describe(Game game) {
        StringBuilder b = new StringBuilder();
        // Round, turn position and fog are in the snapshot, so a resume that changes the turn
        // fails the first test.
        b.append(game.playMode).append(" round ").append(game.round).append(" turn ").append(game.positionInTurn)
                .append(" fog ").append(game.fow).append(" map ").append(game.getMap().info.file).append('\n');
        for (GamePlayer p : game.gamePlayers) {
            b.append("player ").append(p.position).append(' ').append(p.race).append(' ').append(p.state)
                    .append(" credits ").append(p.rank).append(" team ").append(p.teamPos).append('\n');
        }
        for (Tile m : game.buildings.baseTiles) {
            b.append("city ").append(m.position).append(" owner ").append(m.owner).append('\n');
        }
        List<String> units = new ArrayList<String>();
        UnitCollection all = game.getUnits();
        for (int i = 0; i < all.size(); i++) {
            BoardUnit u = all.get(i);
            units.add("unit " + u.unit.unitType + " of " + u.owner + " at " + u.position + " health " + u.getHealth()
                    + " actions " + u.remainingActions);
        }
        // Sorted so the snapshot does not depend on the order the unit collection keeps its units
        // in.
        java.util.Collections.sort(units);
        for (String u : units) {
            b.append(u).append('\n');
        }
        return b.toString();
    }
}
