package calnenix.scene.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.SceneManager;
import calnenix.HeadlessGame;
import calnenix.ai.bot.GameSetup;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.game.session.GameMode;
import calnenix.scene.games.EndTurnConfirmationDialogScene;

/**
 * Two players on one device: each end of turn shows the hand-over screen, and its button gives
 * the board to the other player, who then plays with the units and credits of their own side.
 */
public class PassAndPlayTest {

    @Test
    public void theHandOverScreenPassesTheTurnBetweenTheTwoPlayers() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = app.call(() -> {
            Game g = GameLauncher.create(GameSetup.fromSession(GameMode.LOCAL_FRIEND));
            g.showInGameScene();
            return g;
        });
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
        assertFalse(app.call(() -> game.getPlayerAt(0).player.hasSession() || game.getPlayerAt(1).player.hasSession()));

        for (int turn = 1; turn <= 3; turn++) {
            int ending = app.call(() -> (int) game.positionInTurn);
            app.run(game::confirmEndTurn);
            app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
            app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);

            app.waitUntil(() -> SceneManager.getActiveScene() instanceof LocalGameSwitchPlayerTurnScene);
            assertEquals(1 - ending, (int) app.call(() -> (int) game.positionInTurn));
            // nobody plays while the device is handed over
            assertFalse(app.call(game::isAiControlled));
            app.tap(((LocalGameSwitchPlayerTurnScene) app.activeScene()).extraButton);

            app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
            assertTrue(app.call(game::isMyTurn));
            assertEquals(game.getPlayerAt(1 - ending), app.call(game::getActivePlayer));
        }
        assertEquals(2, (int) app.call(() -> game.round));
    }
}
