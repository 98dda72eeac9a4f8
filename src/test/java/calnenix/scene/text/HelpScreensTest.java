/*
 * Drives a headless game through two menu paths and checks the text screen each one opens: the
 * how-to-play button from the login-method screen, and the about button inside settings. Taps go
 * through app.tap and reads of scene state through app.call. Each step uses waitUntil on the next
 * scene before casting or reading it.
 */
package calnenix.scene.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.anim.Gob;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.scene.Sprites;
import calnenix.scene.menu.offline.SelectLoginMethodScene;
import calnenix.scene.menu.shared.SettingsScene;

/**
 * The start menu's how-to-play button shows the rules text, and the settings' about button shows
 * the game's name and version.
 */
public class HelpScreensTest {

    @Test
    public void howToPlayAndAboutShowTheirTexts() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        app.run(canvas::goToSelectLoginMethod);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodScene);

        Gob howToPlayIcon = app.call(() -> UiFactory.getInstance().iconSheet.getGob(369));
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), howToPlayIcon)));
        // The exact class comparison accepts TextScene itself but not a subclass of it.
        app.waitUntil(() -> SceneManager.getActiveScene().getClass() == TextScene.class);
        TextScene rules = (TextScene) app.activeScene();
        assertEquals(app.call(() -> canvas.getText(409)), app.call(() -> rules.title));
        // Only part of the rules text is checked: the content must contain that key's text
        // somewhere.
        assertTrue(app.call(() -> rules.content.contains(canvas.getText(1841))));

        // Returns to the login-method screen so the second path starts from the same place as the
        // first.
        app.run(canvas::goToSelectLoginMethod);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodScene);
        Gob settingsIcon = app.call(() -> UiFactory.getInstance().iconSheet.getGob(90));
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), settingsIcon)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SettingsScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(105))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof AboutScene);
        AboutScene about = (AboutScene) app.activeScene();
        // Only the end of the title is checked against the canvas's app version; whatever comes
        // before it may vary.
        assertTrue(app.call(() -> about.title.endsWith(canvas.appVersion)));
        // Opening about must leave settings closed rather than stacked underneath it.
        assertTrue(app.call(() -> !SceneManager.isSceneOpen(SettingsScene.class)));
    }
}
