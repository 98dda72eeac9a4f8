package calnenix.scene.menu.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.anim.Gob;
import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import bytes.codec.StringTable;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.scene.Sprites;
import calnenix.scene.chat.SelectLanguageDialogScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * The settings dialog opened from the start menu: sound and music switch off and on, an option
 * and the orientation change the saved settings, and a new language reloads the texts and opens
 * the dialog again in that language.
 */
public class SettingsTest {

    private static final byte FRENCH = 2;

    @Test
    public void soundOptionsOrientationAndLanguageChangeFromTheSettingsDialog() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        app.run(canvas::goToSelectLoginMethod);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodScene);
        Gob settingsIcon = app.call(() -> UiFactory.getInstance().iconSheet.getGob(90));
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), settingsIcon)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SettingsScene);

        boolean soundBefore = app.call(canvas.resources::isSoundOn);
        LabeledButton sound = app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(131)));
        app.tap(sound);
        assertEquals(!soundBefore, app.call(canvas.resources::isSoundOn));
        app.tap(sound);
        assertEquals(soundBefore, app.call(canvas.resources::isSoundOn));
        boolean musicBefore = app.call(canvas.resources::isMusicOn);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(130))));
        assertEquals(!musicBefore, app.call(canvas.resources::isMusicOn));

        Gob optionsIcon = app.call(() -> UiFactory.getInstance().iconSheet.getGob(SettingsScene.SettingsTab.OPTIONS.icon));
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), optionsIcon)));
        boolean hintsBefore = app.call(() -> canvas.settings.hintsEnabled);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(1041))));
        assertEquals(!hintsBefore, app.call(() -> canvas.settings.hintsEnabled));
        SelectBox orientation = (SelectBox) app.call(() -> Sprites.find(SceneManager.getActiveScene(), s -> s instanceof SelectBox));
        int orientationBefore = app.call(() -> canvas.settings.orientation);
        // The picker's right arrow, fired as a tap fires it: on the 540x960 screen the tab panel is
        // laid out shorter than the options page, so no tap reaches the picker below its edge.
        app.run(() -> ((ButtonSprite) orientation.get(orientation.size() - 1)).fireAction());
        assertEquals((orientationBefore + 1) % 3, (int) app.call(() -> canvas.settings.orientation));

        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), settingsIcon)));
        StringTable textsBefore = app.call(() -> canvas.translation);
        app.tap(app.call(() -> Sprites.buttonStartingWith(SceneManager.getActiveScene(), canvas.getText(132))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLanguageDialogScene);
        String french = Language.getLanguage(FRENCH).nativeName;
        app.tap(app.call(() -> Sprites.buttonEndingWith(SceneManager.getActiveScene(), french)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SettingsScene && canvas.settings.language == FRENCH);
        assertNotSame(textsBefore, app.call(() -> canvas.translation));
        assertTrue(app.call(() -> Sprites.buttonEndingWith(SceneManager.getActiveScene(), french) != null));
        assertFalse(app.call(() -> SceneManager.isSceneOpen(SelectLanguageDialogScene.class)));
    }
}
