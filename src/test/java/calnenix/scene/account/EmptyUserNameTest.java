package calnenix.scene.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * Registering with no user name typed: the form keeps the player on it with the code's own error
 * message (text 74) and sends nothing.
 */
public class EmptyUserNameTest {

    @Test
    public void registeringWithNoNameShowsTheUserNameMessage() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        app.run(canvas::goToSelectLoginMethod);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(1838))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof LoginScene);

        // the register tab (a saved account opens the login tab first), then its button
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(154))));
        LabeledButton register = (LabeledButton) app.call(() -> Sprites.find(SceneManager.getActiveScene(),
                s -> s instanceof LabeledButton && ((LabeledButton) s).getActionListener() instanceof RegisterAction));
        app.tap(register);

        app.waitUntil(() -> SceneManager.getActiveScene().getClass() == DialogScene.class);
        DialogScene error = (DialogScene) app.activeScene();
        assertEquals(app.call(() -> canvas.getText(74)), app.call(() -> error.message));
        assertFalse(app.call(canvas::isLoggedIn));
    }
}
