/*
 * Logs in, logs out through LogoutRequest and checks that the session is gone from the canvas, the
 * login mode is back to Unknown and the login-method choice becomes the active scene.
 */
package calnenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.platform.LoginMethod;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

public class LogoutTest {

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
    public void logoutEndsTheSessionAndReturnsToTheLoginChoice() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Jan", "secret"));
        CalneNixCanvas canvas = session.game.canvas();

        // The listener adds on the game loop while the test thread reads the list, hence a
        // thread-safe list.
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        session.game.run(() -> {
            LogoutRequest.Config config = new LogoutRequest.Config();
            config.addListener(results::add);
            LogoutRequest.logout(config);
        });
        session.game.waitUntil(() -> !results.isEmpty());

        // Equal to a single true: the listener must have been told once, with success.
        assertEquals(Arrays.asList(true), results);
        assertFalse(session.game.call(canvas::isLoggedIn));
        assertNull(canvas.loginCode);
        assertEquals(LoginMethod.Unknown, canvas.settings.getLoginMode());
        // Polled once a frame rather than checked once, since the scene change is not tied to the
        // listener's answer.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodScene);
    }
}
