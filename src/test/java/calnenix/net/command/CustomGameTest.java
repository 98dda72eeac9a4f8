/*
 * Tests custom online games against one server started for the class. The first test logs in,
 * creates a game by sending GameMapCommand directly and finds its id in the hub's playable list.
 * The second test starts a quick game and pushes the create screen. It checks that the rated
 * toggle is enabled, taps it, submits, and expects a rated, unstarted game in the hub. UI reads
 * and writes go through session.game.run or call, and waits poll until no server command is
 * active.
 */
package calnenix.net.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.scene.Sprites;
import calnenix.scene.game.CreateCustomOnlineGameScene;
import calnenix.scene.games.GameCategoryList.GameCategory;

public class CustomGameTest {

    /**
     * Shared by both tests, so the second one sees whatever games the first created.
     */
    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** A custom game made with the saved settings is created and shows in the hub's playable list. */
    @Test
    public void createdGameShowsInTheHub() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Mia", "secret"));
        CalneNixCanvas canvas = session.game.canvas();

        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        // The command is built inside the supplier and its outcome is added to results; a positive
        // gameId is taken as the id the server assigned.
        GameMapCommand command = session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Friday match";
            return new GameMapCommand(settings);
        }, results);
        assertEquals(Arrays.asList(true), results);
        assertTrue(command.gameId > 0);

        // The hub list is refreshed explicitly, and the wait then polls because the refreshed list
        // arrives later.
        session.game.run(canvas.currentGamesScene::onUpdate);
        session.game.waitUntil(() -> find(canvas, command.gameId) != null);
        Game game = session.game.call(() -> find(canvas, command.gameId));
        assertEquals("Friday match", game.name);
        assertTrue(game.isNotStarted());
    }

    /**
     * A random game on Chato Hill listed in the hub leaves the map rated: the create screen's rated
     * toggle (UW490) is open on it, and the game made with it on lists in the hub as rated.
     */
    @Test
    public void theMapOfAListedGameStaysRatedForTheCreateScreen() throws Exception {
        session.quickGame("Ada", "Bo");
        CalneNixCanvas canvas = session.game.canvas();
        // Built and pushed inside call so the scene stack changes on the game thread; the returned
        // screen lets the test wait until it is active.
        CreateCustomOnlineGameScene screen = session.game.call(() -> {
            CreateCustomOnlineGameScene s = new CreateCustomOnlineGameScene(new OnlineGameSettings(true));
            SceneManager.pushScene(s);
            return s;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == screen);
        LabeledButton rated = session.game.call(() -> Sprites.button(screen, "\u2802 UW490"));
        assertTrue(session.game.call(() -> rated.enabled.get()));
        session.game.tap(rated);
        session.game.tap(session.game.call(() -> Sprites.button(screen, "UW255")));
        // Both conditions are needed: being back in the hub and having no command in flight means
        // the create request has finished.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene && !ServerCommand.anyActivity.get());
        session.game.run(canvas.currentGamesScene::onUpdate);
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());
        assertTrue(session.game.call(() -> canvas.currentGamesScene.getGames(GameCategory.PLAYABLE).stream()
                .anyMatch(g -> g.isNotStarted() && g.rated)));
    }

    /**
     * Linear scan of the playable category; null when the id is not listed yet, which the wait
     * above treats as "keep polling".
     */
    static Game find(CalneNixCanvas canvas, int id) {
        for (Game game : canvas.currentGamesScene.getGames(GameCategory.PLAYABLE)) {
            if (game.id == id) {
                return game;
            }
        }
        return null;
    }
}
