package calnenix.scene.menu.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.platform.LoginMethod;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.scene.games.CurrentGamesScene;

/**
 * The guest button of the login-method screen on the desktop, with the game server reachable: the
 * device's guest account logs in and the hub of current games opens, online.
 */
public class GuestLoginTest {

    @Test
    public void theGuestLogsInAndReachesTheHub() throws Exception {
        ServerSession session = ServerSession.start();
        try {
            CalneNixCanvas canvas = session.game.canvas();
            SelectLoginMethodScene methods = (SelectLoginMethodScene) session.game.activeScene();

            session.game.tap(methods.guestButton);
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof CurrentGamesScene
                    && canvas.isLoggedIn());
            assertTrue(session.game.call(() -> canvas.loggedPlayer.id > 2));
            assertEquals(LoginMethod.Guest, session.game.call(() -> canvas.settings.getLoginMode()));
            assertFalse(session.game.call(() -> canvas.disconnected));
        } finally {
            session.stop();
        }
    }
}
