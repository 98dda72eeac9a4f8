/*
 * Follows an open game from creation to joining, against one server started for the class. Pia
 * creates a named game through GameMapCommand. Quin then asks for a page of open games, which must
 * hold just that game. Quin opens its waiting room on the game loop and joins with the scene's
 * join handler. Finally the test returns to the hub and polls the playable games until the
 * server's copy seats Pia and Quin and is still not started.
 */
package calnenix.online.request;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Game;
import calnenix.net.command.GameMapCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.games.GameCategoryList.GameCategory;
import calnenix.scene.games.GameNotStartedScene;
import calnenix.scene.games.OpenGameSettings;

public class OpenGamesTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /**
     * One player's game with an open seat is listed among another player's open games; that player
     * joins it from its waiting room and finds it in the hub with both players seated.
     */
    @Test
    public void openGameIsListedAndJoinedFromTheWaitingRoom() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Pia", "secret"));
        List<Boolean> created = new CopyOnWriteArrayList<Boolean>();
        GameMapCommand create = session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Open to all";
            return new GameMapCommand(settings);
        }, created);
        // The game's id comes back on the command as gameId and identifies the game in the listing
        // below.
        assertEquals(Arrays.asList(true), created);

        assertEquals(Arrays.asList(true), session.logIn("Quin", "secret"));
        List<Boolean> listed = new CopyOnWriteArrayList<Boolean>();
        // Quin's page must hold exactly Pia's game, matched by id, so no other open game exists on
        // this server.
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()), listed);
        assertEquals(Arrays.asList(true), listed);
        assertEquals(1, page.games.size());
        Game game = page.games.get(0);
        assertEquals(create.gameId, game.id);

        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene waitingRoom = (GameNotStartedScene) session.game.activeScene();
        // The join handler is called directly on the loop rather than through a tap.
        session.game.run(waitingRoom::onJoinClicked);
        // Taking the seat reopens the waiting room.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != waitingRoom);

        // Back in the hub, the server's copy of the game has both players.
        CalneNixCanvas canvas = session.game.canvas();
        // Discarding the reopened waiting room returns to the hub, and onUpdate makes the hub
        // fetch its games again.
        session.game.run(() -> SceneManager.getActiveScene().discard());
        session.game.run(canvas.currentGamesScene::onUpdate);
        session.game.waitUntil(() -> {
            for (Game g : canvas.currentGamesScene.getGames(GameCategory.PLAYABLE)) {
                // The game is found by id and by Quin in seat 1; until both hold, or if Pia is not
                // in seat 0 or the game has started, the check gives false and waitUntil keeps
                // polling.
                if (g.id == game.id && g.gamePlayers[1].player != null && "Quin".equals(g.gamePlayers[1].player.name)) {
                    return "Pia".equals(g.gamePlayers[0].player.name) && g.isNotStarted();
                }
            }
            return false;
        });
    }
}
