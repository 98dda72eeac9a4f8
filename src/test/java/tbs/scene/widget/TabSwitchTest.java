package tbs.scene.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.scene.Sprites;
import calnenix.scene.account.LoginScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * Switching tabs in a full-screen tab scene: the account form opens on its register tab, and the
 * login tab's page must be laid out at once, so its buttons take taps (here "forgot password"
 * with no name typed, which answers with the user name message 74).
 */
public class TabSwitchTest {

    @Test
    public void theChosenTabsPageTakesTaps() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        app.run(canvas::goToSelectLoginMethod);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(1838))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof LoginScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(154))));

        app.tap(app.call(() -> (Sprite2) Sprites.find(SceneManager.getActiveScene(),
                s -> s instanceof SelectableItem && ((SelectableItem) s).getText().equals(canvas.getText(153)))));
        LabeledButton forgotPassword = app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(573)));
        app.tap(forgotPassword);

        app.waitUntil(() -> SceneManager.getActiveScene().getClass() == DialogScene.class);
        assertEquals(app.call(() -> canvas.getText(74)), app.call(() -> ((DialogScene) SceneManager.getActiveScene()).message));
    }
}
