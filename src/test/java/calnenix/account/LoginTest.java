package calnenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.scene.games.CurrentGamesScene;

public class LoginTest {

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
    public void typedAccountLogsInAndReachesTheHub() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Ann", "secret"));

        CalneNixCanvas canvas = session.game.canvas();
        // isLoggedIn runs on the game loop through call, which hands its value back to the test
        // thread.
        assertTrue(session.game.call(canvas::isLoggedIn));
        assertTrue(canvas.loggedPlayer.id > 2);
        assertNotNull(canvas.loginCode);
        assertEquals("Ann", canvas.settings.name);
        // findScene looks for the hub anywhere among the scenes, not only as the active one.
        session.game.waitUntil(() -> SceneManager.findScene(CurrentGamesScene.class) != null);
    }
}
