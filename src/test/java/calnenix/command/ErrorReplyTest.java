/*
 * Checks that when the server answers a command with an error, the command fails and a dialog
 * shows the server's own text, while the session is not marked expired. One server session is
 * started before the test and stopped after it, so the test logs in first.
 */
package calnenix.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.account.ServerSession;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.scene.dialog.DialogScene;

public class ErrorReplyTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** The stand-in answers a profile of nobody with error 1 and its own text (tag 195). */
    @Test
    public void errorReplyFailsTheCommandAndShowsTheServersText() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Bea", "secret"));

        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        // The single false result shows that the error only fails the command. It is not answered
        // by a new login and a resend, as an expired session is.
        session.execute(() -> new PlayerInfoRequest(999999), results);

        assertEquals(Arrays.asList(false), results);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene
                && "No such player.".equals(((DialogScene) SceneManager.getActiveScene()).message));
        assertFalse(session.game.canvas().sessionExpired);
    }
}
