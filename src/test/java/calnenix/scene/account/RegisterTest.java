/*
 * Registers an account through the same request the register form uses and checks the login that
 * follows. AccountSignupRequest runs with a RegisterTask. The test then waits on the game loop
 * until the canvas reports a login. The saved name, the login mode and the new player id are
 * checked. Two fresh logins then confirm the stored password.
 */
package calnenix.scene.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.platform.LoginMethod;
import calnenix.CalneNixCanvas;
import calnenix.account.AccountSignupRequest;
import calnenix.account.ServerSession;

public class RegisterTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** The register form's request: the challenge, the account, then the login RegisterTask makes. */
    @Test
    public void registeredAccountIsLoggedIn() throws Exception {
        CalneNixCanvas canvas = session.game.canvas();
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new AccountSignupRequest(new RegisterTask(null), "Gil", "secret", "gil@mail.example"), results);
        // The login that follows registration finishes after the request itself, so the test waits
        // for it before reading the canvas.
        session.game.waitUntil(canvas::isLoggedIn);

        assertEquals(Arrays.asList(true), results);
        assertEquals("Gil", canvas.settings.name);
        assertEquals(LoginMethod.CalneNix, canvas.settings.getLoginMode());
        // Ids of 2 and below are not expected for this newly registered account.
        assertTrue(canvas.loggedPlayer.id > 2);
        // The account holds the password given at registration.
        assertEquals(Arrays.asList(true), session.logIn("Gil", "secret"));
        // A wrong password still completes the login request, but with one false rather than an
        // empty list.
        assertEquals(Arrays.asList(false), session.logIn("Gil", "wrong"));
    }
}
