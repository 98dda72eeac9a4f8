/*
 * Checks that a command sent after the server restarts, and so has forgotten the login, first
 * fails and then succeeds once the client logs in again by itself. One server session is started
 * before the test and stopped after it.
 */
package calnenix.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.net.chat.ChatSendRequest;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

public class SessionExpiryTest {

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
     * A server that has forgotten the session answers code 52; the client logs in again with the
     * saved account and sends the command once more.
     */
    @Test
    public void expiredSessionLogsInAgainAndResendsTheCommand() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Cid", "secret"));
        CalneNixCanvas canvas = session.game.canvas();
        // The code is kept so the test can later prove that a fresh login took place.
        String firstCode = canvas.loginCode;
        session.restartServer();

        ChatRoom room = new ChatRoom();
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new ChatSendRequest(room, new ChatRoomMessage(canvas.loggedPlayer.id, "hello")), results);
        // Two results are awaited: the failed first send and the resent command.
        session.game.waitUntil(() -> results.size() == 2);

        assertEquals(Arrays.asList(false, true), results);
        assertTrue(session.game.call(canvas::isLoggedIn));
        // A changed login code shows the client logged in anew rather than keeping the old
        // session.
        assertTrue(!firstCode.equals(canvas.loginCode));
        assertEquals("hello", session.game.call(() -> room.messages.get(room.messages.size() - 1).text));
    }
}
