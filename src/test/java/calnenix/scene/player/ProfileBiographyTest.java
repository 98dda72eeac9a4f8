/*
 * Opens the logged player's own profile, finds the biography row by its label prefix, taps it, and
 * answers the text editor that opens with a new biography. The text is checked twice: on the
 * logged player held on the game side, and in a fresh player info request to the server.
 */
package calnenix.scene.player;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.AppContext;
import app.platform.BaseDialog;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.scene.Sprites;
import calnenix.scene.menu.MenuItem;
import tbs.scene.widget.Sprite2;

/**
 * On my own profile, the biography row opens the text editor; the biography typed there is saved
 * and comes back from the server with my profile.
 */
public class ProfileBiographyTest {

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
    public void theBiographyRowEditsMyBiography() throws Exception {
        session.logIn("Ida", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        int me = session.game.call(() -> canvas.loggedPlayer.id);
        // as the profile bar's button opens it
        session.game.run(() -> PlayerProfileScene.showProfile(me));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerProfileScene);
        PlayerProfileScene profile = (PlayerProfileScene) session.game.activeScene();
        // A callable rather than a value, because the row exists only once the profile's content
        // is in. It is polled until non-null, then called once more on the game side to get the
        // sprite to tap.
        Callable<Sprite2> biography = () -> Sprites.find(profile, s -> s.boundItem instanceof MenuItem
                && ((MenuItem) s.boundItem).label.startsWith("UW913"));
        session.game.waitUntil(() -> biography.call() != null);
        session.game.tap(session.game.call(biography));

        // The editor comes from the app context. Waiting for it to be visible with the biography
        // title ties the answer to this row's edit.
        BaseDialog editor = (BaseDialog) session.game.call(() -> AppContext.get().getTextEditor());
        session.game.waitUntil(() -> editor.isVisible() && "UW913".equals(editor.title));
        // Calling the listener gives the text as the editor's result without typing it.
        session.game.run(() -> editor.listener.onResult(false, "I like hex maps"));
        // Waiting for the local profile to change first means the request below reads a value that
        // has already been saved.
        session.game.waitUntil(() -> "I like hex maps".equals(canvas.loggedPlayer.profile));
        PlayerInfoRequest mine = session.execute(() -> new PlayerInfoRequest(me), new CopyOnWriteArrayList<Boolean>());
        assertEquals("I like hex maps", session.game.call(() -> mine.player.profile));
    }
}
