/*
 * Checks random-opponent matchmaking against one server started for the whole class. Two accounts
 * log in in turn on the same session, and each runs the same leaderboard command through ask().
 * The first ask returns no opponent. The second returns the first player, after which the hub's
 * playable list holds a game seating both. ask() builds the command on the session and asserts
 * that it reported exactly one successful result.
 */
package calnenix.net.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Game;
import calnenix.game.session.Race;
import calnenix.scene.games.GameCategoryList.GameCategory;
import calnenix.scene.leaderboard.LeaderboardType;

public class QuickGameTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** The first player asking for a random opponent waits; the second is matched with the first. */
    @Test
    public void secondPlayerIsMatchedWithTheWaitingOne() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Nia", "secret"));
        // Nobody is waiting yet, so the command carries no player data and Nia is left as the one
        // waiting.
        assertNull(ask().playerData);

        assertEquals(Arrays.asList(true), session.logIn("Oto", "secret"));
        // Logging in as Oto switches the session's account, so this ask comes from Oto and is
        // paired with Nia.
        assertEquals("Nia", ask().playerData.name);

        CalneNixCanvas canvas = session.game.canvas();
        // onUpdate runs on the game loop to make the games scene fetch its lists; waitUntil then
        // polls until the playable category is filled, and call reads it on the loop as well.
        session.game.run(canvas.currentGamesScene::onUpdate);
        session.game.waitUntil(() -> !canvas.currentGamesScene.getGames(GameCategory.PLAYABLE).isEmpty());
        Game game = session.game.call(() -> canvas.currentGamesScene.getGames(GameCategory.PLAYABLE).get(0));
        // Seat 0 holds the player who waited, and seat 1 holds the one who asked second.
        assertEquals("Nia", game.gamePlayers[0].player.name);
        assertEquals("Oto", game.gamePlayers[1].player.name);
    }

    /** As CreateRandomOnlineGameScene.startRandomGame asks on the solo board, any race. */
    private static LeaderboardCommand ask() throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        LeaderboardCommand command = session.execute(
                () -> new LeaderboardCommand(LeaderboardType.SOLO, 0, Race.Invalid.ordinal()), results);
        // A list of exactly one true means the command finished once and succeeded; a refusal
        // would leave false, and a missing reply would leave the list empty.
        assertEquals(Arrays.asList(true), results);
        return command;
    }
}
