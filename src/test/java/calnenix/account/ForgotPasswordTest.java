package calnenix.account;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.DialogScene;

public class ForgotPasswordTest {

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
    public void knownNameIsConfirmedAndUnknownNameRefused() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Ida", "secret"));

        // Validation answers later, so waitUntil polls the dialog once a frame on the game loop
        // and fails after 60 s.
        session.game.run(() -> FieldValidationRequest.validateName("Ida"));
        session.game.waitUntil(() -> shownMessage().equals(UiFactory.getInstance().getText(337)));

        session.game.run(() -> FieldValidationRequest.validateName("Nobody"));
        session.game.waitUntil(() -> shownMessage().equals("No account has this name."));
    }

    /**
     * An empty string when the active scene is no DialogScene, so the wait keeps polling instead
     * of failing on a cast.
     */
    private static String shownMessage() {
        return SceneManager.getActiveScene() instanceof DialogScene
                ? String.valueOf(((DialogScene) SceneManager.getActiveScene()).message) : "";
    }
}
