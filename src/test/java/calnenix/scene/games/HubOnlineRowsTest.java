/*
 * Checks two buttons on the current-games hub against one running server that both tests share,
 * started once before them and stopped after. Each test logs a player in, brings the canvas to its
 * hub with hub(), waits for a button to exist and taps it. The first expects the online games menu
 * to become the active scene. The second makes a finished game that Sam wins when Tia gives up. It
 * records the game ids of the state requests the tap sends through a handler for command type 5,
 * and expects the first id to be that game's.
 */
package calnenix.scene.games;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.game.GameStateRequest;
import calnenix.scene.Sprites;
import calnenix.scene.menu.online.OnlineGameMenuScene;

/**
 * The hub's online rows: the playable row's button opens the online games menu, and the finished
 * row's button opens the finished game whose reward (the winner's) is to collect.
 */
public class HubOnlineRowsTest {

    /**
     * Shared by both tests, so players logged in and games created on the server stay there for
     * whichever test runs later.
     */
    private static ServerSession session;
    private static CalneNixCanvas canvas;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
        canvas = session.game.canvas();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void thePlayableRowOpensTheOnlineGamesMenu() throws Exception {
        session.logIn("Ray", "secret");
        hub();
        // The button is only found once the hub has built its rows, so the test waits for it and
        // then looks it up again inside call to get the one to tap.
        session.game.waitUntil(() -> Sprites.button(canvas.currentGamesScene, "UW1356") != null);
        session.game.tap(session.game.call(() -> Sprites.button(canvas.currentGamesScene, "UW1356")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof OnlineGameMenuScene);
    }

    @Test
    public void theFinishedRowOpensTheGameWithARewardToCollect() throws Exception {
        // Tia giving up makes Sam the winner, so the reward to collect is Sam's and Sam is the one
        // who logs in.
        int id = session.quickGame("Sam", "Tia");
        session.giveUp(id, "Tia");
        session.logIn("Sam", "secret");
        hub();
        // Filled by the handler and read by the waiting test, hence a concurrent list.
        List<Integer> loaded = new CopyOnWriteArrayList<Integer>();
        // Records each command's game id and returns true; the cast relies on command type 5
        // carrying a GameStateRequest.
        CommandHandler loads = (command, success) -> {
            loaded.add(((GameStateRequest) command).config.gameId);
            return true;
        };
        // Registered before the tap, so the load the tap starts is the first one recorded.
        session.game.run(() -> ServerCommand.addHandler((byte) 5, loads));
        session.game.waitUntil(() -> Sprites.button(canvas.currentGamesScene, "UW1173") != null);
        session.game.tap(session.game.call(() -> Sprites.button(canvas.currentGamesScene, "UW1173")));
        session.game.waitUntil(() -> !loaded.isEmpty());
        assertEquals(id, (int) loaded.get(0));
    }

    /**
     * One onUpdate runs in the same step as the scene change. The wait then holds until the hub is
     * active and no server command is in flight, so its rows show the server's answers.
     */
    private static void hub() throws Exception {
        session.game.run(() -> {
            canvas.goToCurrentGames();
            canvas.currentGamesScene.onUpdate();
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene
                && !ServerCommand.anyActivity.get());
    }
}
