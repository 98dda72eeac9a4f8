/*
 * Opens the community menu as a new scene, taps its find button, types a name in lowercase in the
 * dialog and confirms. It then checks that the opened profile belongs to the player searched for,
 * while the logged-in player stays the other account.
 */
package calnenix.scene.player;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.FindPlayerProfileDialogScene;
import calnenix.scene.menu.online.CommunityMenuScene;

/** The community menu's "find player" dialog finds a player by name and opens that player's profile. */
public class FindPlayerProfileTest {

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
    public void thePlayerFoundByNameShowsInTheProfile() throws Exception {
        // The second login is the one left active, so the profile shown later belongs to a player
        // other than the logged one.
        session.logIn("Ned", "secret");
        session.logIn("Ola", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        // The menu is built and pushed on the game side and returned, so the test holds the exact
        // instance to wait for.
        CommunityMenuScene menu = session.game.call(() -> {
            CommunityMenuScene m = new CommunityMenuScene();
            SceneManager.pushScene(m);
            return m;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == menu);
        session.game.tap(session.game.call(() -> Sprites.button(menu, "UW1092")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof FindPlayerProfileDialogScene);
        FindPlayerProfileDialogScene find = (FindPlayerProfileDialogScene) session.game.activeScene();
        // The search text is lowercase while the expected name is capitalized, so the assertion
        // below only passes if the lookup ignores case.
        session.game.run(() -> ((app.scene.sprite.gui.TextInputField) Sprites.find(find,
                s -> s instanceof app.scene.sprite.gui.TextInputField)).setText("ned"));
        session.game.tap(find.confirmButton);

        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerProfileScene);
        PlayerProfileScene profile = (PlayerProfileScene) session.game.activeScene();
        assertEquals("Ned", session.game.call(() -> profile.player.name));
        assertEquals("Ola", session.game.call(() -> canvas.loggedPlayer.name));
    }
}
