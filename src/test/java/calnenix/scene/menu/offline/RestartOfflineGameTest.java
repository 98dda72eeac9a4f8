/*
 * Seeds a saved game against the computer, then picks that mode from the offline menu twice
 * through one helper. The first question is cancelled, and the saved game must load unchanged. The
 * second is confirmed, and the map and race screens are passed with their confirm buttons until a
 * new game opens.
 */
package calnenix.scene.menu.offline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.GameSetup;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.SelectLocalGameRacesScene;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.games.OfflineHub;
import calnenix.scene.ingame.InGameScene;

/**
 * With a saved game against the computer, picking that mode in the offline menu asks whether to
 * start anew: declining keeps the saved game, confirming opens the map selection and the game
 * started from there is a new one.
 */
public class RestartOfflineGameTest {

    @Test
    public void aModeWithASavedGameAsksBeforeANewGameIsStarted() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        CurrentGamesScene hub = OfflineHub.open(app);
        app.run(() -> {
            Game saved = GameLauncher.create(GameSetup.fromSession(GameMode.LOCAL_COMPUTER));
            // Round 5 marks the saved game, since a newly started one is checked at round 1.
            saved.round = 5;
            canvas.localGamePersister.forceSave(saved);
        });

        ConfirmationDialogScene question = pickTheModeAgainstTheComputer(app, canvas, hub);
        app.tap(question.cancelButton);
        app.waitUntil(() -> SceneManager.getActiveScene() == hub);
        // Loading the mode's save still gives round 5, so cancelling kept the saved game.
        assertEquals(5, (int) app.call(() -> canvas.localGamePersister.loadGame(GameMode.LOCAL_COMPUTER).round));

        question = pickTheModeAgainstTheComputer(app, canvas, hub);
        app.tap(question.confirmButton);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectMapOrMissionScene);
        // The confirm button is found by icon frame 28, the same frame the unit builder's confirm
        // button uses; the races screen below is passed the same way.
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), UiFactory.getInstance().iconSheet.getFrame(28))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLocalGameRacesScene);
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), UiFactory.getInstance().iconSheet.getFrame(28))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene);
        Game started = app.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame());
        assertEquals(GameMode.LOCAL_COMPUTER, started.playMode);
        // Round 1 rather than 5 shows that the opened game is not the save.
        assertEquals(1, started.round);
    }

    /**
     * Expects the hub to be active: taps its button whose text is entry 1355, then the menu button
     * with text 109, and returns the question dialog that must follow.
     */
    private static ConfirmationDialogScene pickTheModeAgainstTheComputer(HeadlessGame app, CalneNixCanvas canvas,
            CurrentGamesScene hub) throws Exception {
        app.tap(app.call(() -> Sprites.button(hub, canvas.getText(1355))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof OfflineGameMenuScene);
        OfflineGameMenuScene menu = (OfflineGameMenuScene) app.activeScene();
        app.tap(app.call(() -> Sprites.button(menu, canvas.getText(109))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmationDialogScene);
        return (ConfirmationDialogScene) app.activeScene();
    }
}
