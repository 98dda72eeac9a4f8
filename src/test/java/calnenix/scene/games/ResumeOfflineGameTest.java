/*
 * Plays an offline game against the computer and checks that a saved game comes back unchanged.
 * Without a server, it reaches the hub and starts the game through four screens. It moves the
 * selected unit to a free reachable cell and records a text snapshot of turn and units. It leaves
 * through the pause menu, finds the hub row holding a LOCAL_COMPUTER game and taps it. It then
 * expects a different Game object whose snapshot matches the recorded one.
 */
package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.UnitCollection;
import calnenix.scene.Sprites;
import calnenix.scene.game.SelectLocalGameRacesScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.menu.offline.OfflineGameMenuScene;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;

/**
 * A game against the computer, started from the hub and left through its pause menu after a
 * move, shows as a row of the hub's OFFLINE section; tapping the row resumes it as it was left.
 */
public class ResumeOfflineGameTest {

    @Test
    public void aGameLeftFromThePauseMenuIsResumedFromItsHubRow() throws Exception {
        // Each test starts its own headless game, and OfflineHub.open points it at a closed port,
        // so no server answers.
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        CurrentGamesScene hub = OfflineHub.open(app);
        Game game = startGameAgainstTheComputer(app, canvas, hub);

        // the player moves the selected unit to a free cell next to it
        BoardPosition to = app.call(() -> {
            // Reachable cells are checked in list order. The first one that is neither the
            // selected unit's own cell nor occupied is returned, or null when none is, which the
            // assertion below reports.
            for (int i = 0; i < game.board.reachable.size(); i++) {
                BoardPosition cell = game.board.reachable.get(i);
                if (!cell.equals(game.actionController.selectedUnit.position) && !game.hasUnitAt(cell)) {
                    return cell;
                }
            }
            return null;
        });
        assertNotNull("the selected unit can move", to);
        BoardTap.tap(app, game, to);
        // The move completes after the tap returns, so the test waits for a unit to stand on the
        // target cell.
        app.waitUntil(() -> game.hasUnitAt(to));
        // Taken after the move and before leaving, so the comparison also covers the move being
        // saved.
        String left = app.call(() -> describe(game));

        OfflineHub.leave(app, game, hub);

        // Rows without a game are skipped. The first row whose game is LOCAL_COMPUTER is taken,
        // which is the game just left.
        GameCategoryList.GameCategoryItem row = (GameCategoryList.GameCategoryItem) app.call(() -> Sprites.find(hub,
                s -> s instanceof GameCategoryList.GameCategoryItem && ((GameCategoryList.GameCategoryItem) s).currentGame != null
                        && ((GameCategoryList.GameCategoryItem) s).currentGame.playMode == GameMode.LOCAL_COMPUTER));
        assertNotNull("the saved game has a row in the OFFLINE section", row);
        app.tap(row);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene);
        Game resumed = app.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame());
        // A different object shows that the game was rebuilt from what was saved, not the old
        // instance shown again.
        assertNotSame(game, resumed);
        assertEquals(left, app.call(() -> describe(resumed)));
    }

    /** Hub row, offline menu, map selection, race selection: each started by its button. */
    private static Game startGameAgainstTheComputer(HeadlessGame app, CalneNixCanvas canvas, CurrentGamesScene hub)
            throws Exception {
        // Each tap is followed by a wait for the next scene, because the scene only changes after
        // the tap is handled.
        app.tap(app.call(() -> Sprites.button(hub, canvas.getText(1355))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof OfflineGameMenuScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(109))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectMapOrMissionScene);
        app.tap(startButton(app));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLocalGameRacesScene);
        app.tap(startButton(app));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene);
        Game game = app.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame());
        // Checked here so the later row search by LOCAL_COMPUTER is known to look for this game's
        // mode.
        assertEquals(GameMode.LOCAL_COMPUTER, game.playMode);
        return game;
    }

    /** The corner button that starts what the scene sets up (UiFactory.createPrimaryButton, icon 28). */
    private static LabeledButton startButton(HeadlessGame app) throws Exception {
        // Matched by icon frame 28 because the button has no text to search by; the same lookup
        // serves both the map and the race scenes.
        return app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), UiFactory.getInstance().iconSheet.getFrame(28)));
    }

    /** Turn and units, as the board shows them. */
    private static String describe(Game game) {
        List<String> units = new ArrayList<String>();
        UnitCollection all = game.getUnits();
        for (int i = 0; i < all.size(); i++) {
            BoardUnit u = all.get(i);
            units.add(u.unit.unitType + " of " + u.owner + " at " + u.position + " health " + u.getHealth()
                    + " actions " + u.remainingActions);
        }
        // Sorting makes two equal boards give equal strings even when the resumed game lists its
        // units in another order.
        Collections.sort(units);
        return "round " + game.round + " turn " + game.positionInTurn + "\n" + String.join("\n", units);
    }
}
