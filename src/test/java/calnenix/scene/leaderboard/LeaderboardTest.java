/*
 * Starts one game server for the whole class, logs two players in, asks the leaderboard scene for
 * the solo page and reads back the named players the opened board lists, with their scores.
 */
package calnenix.scene.leaderboard;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.account.ServerSession;
import calnenix.game.session.Player;

public class LeaderboardTest {

    /**
     * Shared by every test in the class: set before any test runs and stopped after the last one.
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

    /** The leaderboard button's request opens the board with the players the server ranks. */
    @Test
    public void leaderboardOpensWithTheRankedPlayers() throws Exception {
        // Each login must report a single true, because both players have to exist on the server
        // before the page is requested.
        assertEquals(Arrays.asList(true), session.logIn("Wes", "secret"));
        assertEquals(Arrays.asList(true), session.logIn("Xia", "secret"));

        session.game.run(() -> LeaderboardScene.requestPage(LeaderboardType.SOLO));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof LeaderboardScene);
        LeaderboardScene board = (LeaderboardScene) session.game.activeScene();
        String names = session.game.call(() -> {
            StringBuilder sb = new StringBuilder();
            for (Player p : board.table.list.list) {
                // Rows with no name are left out, so only real players reach the joined string.
                if (p.name != null && !p.name.isEmpty()) {
                    sb.append(sb.length() > 0 ? "," : "").append(p.name).append(':').append(p.score);
                }
            }
            return sb.toString();
        });
        assertEquals("Wes:1500,Xia:1500", names);
    }
}
