/*
 * Opens the settings dialog from the login-method screen and drives each control in it, reading
 * the effect back from the canvas. Sound is toggled twice and must return to its start, and music
 * is toggled once. The options page flips hints and steps the orientation picker, and the language
 * list replaces the loaded text table. The active scene is looked up again at each step, since the
 * language change reopens the dialog.
 */
package calnenix.scene.menu.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.anim.Gob;
import app.scene.SceneManager;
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
 * The settings dialog opened from the start menu offers the privacy policy: sound and music switch
 * off and on, an option and the orientation change the saved settings, and a new language reloads
 * the texts and opens the dialog again in that language.
 */
public class SettingsTest {

    /**
     * Language index passed to Language.getLanguage; its native name is what the language buttons
     * are matched on.
     */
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
        // The policy button is only looked up, never tapped.
        assertNotNull(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(1466))));

        boolean soundBefore = app.call(canvas.resources::isSoundOn);
        LabeledButton sound = app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(131)));
        app.tap(sound);
        assertEquals(!soundBefore, app.call(canvas.resources::isSoundOn));
        app.tap(sound);
        // A second tap restores the starting value; music below is tapped once and left flipped.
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
        // the picker sits at the bottom of the scrolling page: drag the page up, then tap its left
        // arrow, which goes round to the last orientation
        drag(app, 270, 600, 380);
        app.tap((LabeledButton) app.call(() -> orientation.get(0)));
        // The left arrow steps back one of three orientations, wrapping: from 0 it lands on (0 +
        // 2) % 3 = 2, from 1 on 0.
        assertEquals((orientationBefore + 2) % 3, (int) app.call(() -> canvas.settings.orientation));

        // Inside the dialog, the button sharing the start menu's settings icon is tapped to leave
        // the options page before the language entry is looked for.
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), settingsIcon)));
        StringTable textsBefore = app.call(() -> canvas.translation);
        // Matched by its start only, since the same button ends with the current language's native
        // name, as the check after the switch relies on.
        app.tap(app.call(() -> Sprites.buttonStartingWith(SceneManager.getActiveScene(), canvas.getText(132))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLanguageDialogScene);
        String french = Language.getLanguage(FRENCH).nativeName;
        app.tap(app.call(() -> Sprites.buttonEndingWith(SceneManager.getActiveScene(), french)));
        // Waits for both the reopened dialog and the saved language, as the dialog comes back
        // after the picker closes.
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SettingsScene && canvas.settings.language == FRENCH);
        // A different table object shows the texts were reloaded rather than kept.
        assertNotSame(textsBefore, app.call(() -> canvas.translation));
        assertTrue(app.call(() -> Sprites.buttonEndingWith(SceneManager.getActiveScene(), french) != null));
        assertFalse(app.call(() -> SceneManager.isSceneOpen(SelectLanguageDialogScene.class)));
    }

    /** A finger moved from (x, fromY) to (x, toY) over ten frames, in window pixels. */
    private static void drag(HeadlessGame app, int x, int fromY, int toY) throws Exception {
        app.run(() -> Gdx.input.getInputProcessor().touchDown(x, fromY, 0, Input.Buttons.LEFT));
        for (int step = 1; step <= 10; step++) {
            // Integer steps from 600 to 380: step 1 gives 578 and step 10 exactly 380, so the last
            // drag ends where touchUp lifts the finger.
            int y = fromY + (toY - fromY) * step / 10;
            app.run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
        }
        app.run(() -> Gdx.input.getInputProcessor().touchUp(x, toY, 0, Input.Buttons.LEFT));
        app.run(() -> {
        });
    }
}
