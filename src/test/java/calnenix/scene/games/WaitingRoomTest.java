package calnenix.scene.games;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.net.command.GameMapCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.online.request.GamesPageRequest;
import calnenix.scene.Sprites;
import calnenix.scene.game.SeatListScene;
import calnenix.scene.ingame.InGameScene;
import tbs.scene.widget.Sprite2;

/**
 * In the waiting room of another player's custom game, a player taps the join button: the free
 * seat is taken and the seat list shows the player in it. The owner of a full game taps start: the
 * game is played.
 */
public class WaitingRoomTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void theJoinButtonTakesTheFreeSeat() throws Exception {
        session.logIn("Pia", "secret");
        session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Open to all";
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        session.logIn("Quin", "secret");
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()),
                new CopyOnWriteArrayList<Boolean>());
        Game game = page.games.get(0);
        // as the open games list opens the row's game
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();

        session.game.tap(session.game.call(() -> Sprites.button(room, "UW252")));
        // taking the seat reopens the waiting room, whose seat list shows the player
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != room && !ServerCommand.anyActivity.get());
        GameNotStartedScene after = (GameNotStartedScene) session.game.activeScene();
        session.game.waitUntil(() -> seated(after, "Quin") && seated(after, "Pia"));
    }

    @Test
    public void theOwnerStartsTheFullGame() throws Exception {
        session.logIn("Rua", "secret");
        GameMapCommand create = session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Full house";
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        session.logIn("Sol", "secret");
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()),
                new CopyOnWriteArrayList<Boolean>());
        session.game.run(() -> GameNotStartedScene.showForGame(page.games.get(0)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene joined = (GameNotStartedScene) session.game.activeScene();
        session.game.tap(session.game.call(() -> Sprites.button(joined, "UW252")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene
                && SceneManager.getActiveScene() != joined && !ServerCommand.anyActivity.get());

        // the owner opens the full game (2/2) as the hub's row does and taps start
        session.logIn("Rua", "secret");
        Game full = session.load(create.gameId);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();
        session.game.tap(session.game.call(() -> Sprites.button(room, "UW256")));
        // the game opens in play, and the room is closed behind it
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                && ((InGameScene) SceneManager.getActiveScene()).getGame().id == full.id
                && !ServerCommand.anyActivity.get());
        assertFalse(session.game.call(() -> SceneManager.isSceneOpen(GameNotStartedScene.class)));

        session.logIn("Sol", "secret");
        assertTrue(session.load(create.gameId).isPlaying());
    }

    /** A seat row of the room's seat list names the player. */
    private static boolean seated(GameNotStartedScene room, String name) {
        return names((SeatListScene) Sprites.find(room, s -> s instanceof SeatListScene), name);
    }

    private static boolean names(Sprite2 sprite, String name) {
        if (sprite instanceof SingleLineLabel && ((SingleLineLabel) sprite).getText().contains(name)) {
            return true;
        }
        for (int i = 0; i < sprite.size(); i++) {
            if (names(sprite.get(i), name)) {
                return true;
            }
        }
        return false;
    }
}
