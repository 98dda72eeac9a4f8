package calnenix.scene.menu.shared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.Skirmish;
import calnenix.scene.Sprites;
import calnenix.scene.ingame.InGamePauseMenuScene;

/**
 * The option with text 790, switched on in the settings a game's pause menu opens, shows the
 * game's button with the same text; the next start reads it from the saved settings.
 */
public class TransmissionsOptionTest {

    @Test
    public void theOptionShowsTheGamesButtonAlsoAfterARestart() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        Game game = Skirmish.start(app);
        assertFalse(app.call(() -> shown(game)));

        app.run(() -> SceneManager.pushScene(new InGamePauseMenuScene(game)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGamePauseMenuScene);
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(422))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SettingsScene);
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(),
                UiFactory.getInstance().iconSheet.getGob(SettingsScene.SettingsTab.OPTIONS.icon))));
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), canvas.getText(790))));
        app.run(() -> SceneManager.getActiveScene().discard());
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
        app.waitUntil(() -> shown(game));

        // a new start reads the saved settings, and its next game shows the button
        app.run(() -> {
            canvas.settings.autoRotate = false;
            canvas.settings.load();
        });
        Game next = Skirmish.start(app);
        assertTrue(app.call(() -> shown(next)));
    }

    /** The game shows its button for text 790: a corner button, whose icon (frame 156) shows the text. */
    private static boolean shown(Game game) {
        LabeledButton button = Sprites.buttonWithIcon(game.inGameScene, UiFactory.getInstance().iconSheet.getFrame(156));
        return button != null && button.visible.get();
    }
}
