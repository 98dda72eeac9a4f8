package calnenix.scene.player;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.scene.Sprites;
import calnenix.scene.menu.MenuItem;
import tbs.scene.widget.Sprite2;

/**
 * My own profile, opened as the profile bar's button opens it: its fourth tab lists the times to my
 * next rewards, and the header row with my name opens the account screen.
 */
public class OwnProfileTest {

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
    public void theFourthTabShowsItsRows() throws Exception {
        PlayerProfileScene profile = openMyProfile("Ivo");
        session.game.tap(session.game.call(() -> Sprites.button(profile, "UW736")));
        session.game.waitUntil(() -> row(profile, "UW1169").call() != null);
    }

    @Test
    public void theRowWithMyNameOpensTheAccountScreen() throws Exception {
        PlayerProfileScene profile = openMyProfile("Jan");
        session.game.waitUntil(() -> row(profile, "Jan").call() != null);
        session.game.tap(session.game.call(row(profile, "Jan")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerAccountScene);
    }

    private static PlayerProfileScene openMyProfile(String name) throws Exception {
        session.logIn(name, "secret");
        CalneNixCanvas canvas = session.game.canvas();
        int me = session.game.call(() -> canvas.loggedPlayer.id);
        session.game.run(() -> PlayerProfileScene.showProfile(me));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerProfileScene
                && !ServerCommand.anyActivity.get());
        return (PlayerProfileScene) session.game.activeScene();
    }

    /** The row of the shown tab whose label holds the text. */
    private static Callable<Sprite2> row(PlayerProfileScene profile, String text) {
        return () -> Sprites.find(profile, s -> s.boundItem instanceof MenuItem && ((MenuItem) s.boundItem).label.contains(text));
    }
}
