package calnenix.game.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.HeadlessGame;
import calnenix.ai.bot.GameSetup;
import calnenix.audio.UiFactory;
import calnenix.scene.Sprites;
import calnenix.scene.game.EndGameResultScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import tbs.scene.widget.ColorFillSprite;

/**
 * A skirmish against the computer on the first bundled map, started as the race selection starts
 * it: the player only ends turns through the end-turn dialog, the computer plays its own turns
 * and wins, and the result screen shows the player's defeat.
 */
public class SkirmishTest {

    @Test
    public void theComputerPlaysItsTurnsUntilItHasWon() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = app.call(() -> {
            Game g = GameLauncher.create(GameSetup.fromSession(GameMode.LOCAL_COMPUTER));
            g.showInGameScene();
            return g;
        });
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
        assertTrue(app.call(() -> game.getPlayerAt(1).player.hasSession()));
        int startCredits = app.call(() -> game.getPlayerAt(0).rank);

        int turns = 0;
        while (app.call(game::isPlaying)) {
            app.waitUntil(() -> !game.isPlaying() || game.isMyTurn() && !game.playback.isPlaying());
            if (!app.call(game::isPlaying)) {
                break;
            }
            if (turns == 1) {
                // the bases the player holds brought their income at the start of the turn
                assertTrue(app.call(() -> game.getPlayerAt(0).rank) > startCredits);
            }
            app.run(game::confirmEndTurn);
            app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
            Scene dialog = app.activeScene();
            app.tap(((EndTurnConfirmationDialogScene) dialog).confirmButton);
            turns++;
            assertTrue("the computer has not won after " + turns + " turns", turns < 60);
            if (turns == 1) {
                assertEquals(1, (int) app.call(() -> (int) game.positionInTurn));
            }
        }

        assertEquals(Player.PlayerState.DEFEATED, app.call(() -> game.getPlayerAt(0).state));
        assertEquals(Player.PlayerState.WON, app.call(() -> game.getPlayerAt(1).state));
        assertFalse(app.call(() -> game.hasUnitOfOwner((short) 0)));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndGameResultScene);
        Scene result = app.activeScene();
        String defeat = app.call(() -> UiFactory.getInstance().getText(513));
        app.waitUntil(() -> Sprites.find(result, s -> s instanceof WrappedLabel
                && ((WrappedLabel) s).getText().contains(defeat)) != null);
        // the header is drawn at twice its font's size, and laid out as high
        float header = app.call(() -> Sprites.find(result, s -> s instanceof WrappedLabel
                && ((WrappedLabel) s).getText().contains(defeat)).height.get());
        assertTrue(header + " high", header >= 2 * app.call(() -> ((EndGameResultScene) result).titleFont.getHeight()));
        // its lines, under the header and between the players' rows, are a screen pixel high at least, so each shows
        float pixel = app.call(() -> UiFactory.getCanvas().getPhysicalToLogicalScaleFactor());
        assertNull(app.call(() -> Sprites.find(result, s -> s instanceof ColorFillSprite && s.height.get() < pixel)));
    }

    @Test
    public void aPlayerWithNoUnitsLeftEndsHisTurnWithTheEndTurnButton() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        // the player has lost his units; his bases stay his
        app.run(() -> {
            for (int i = game.getUnits().size() - 1; i >= 0; i--) {
                if (game.getUnits().get(i).owner == 0) {
                    game.removeUnit(game.getUnits().get(i));
                }
            }
        });
        LabeledButton endTurn = app.call(() -> Sprites.buttonWithIcon(game.inGameScene, UiFactory.getInstance().iconSheet.getFrame(36)));
        for (int round = 1; round <= 2; round++) {
            int r = round;
            app.waitUntil(() -> game.round == r && game.isMyTurn() && !game.playback.isPlaying());
            // after the computer's turn too, the button is back at the top right
            app.waitUntil(endTurn::isEffectivelyVisible);
            app.tap(endTurn);
            app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
            app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);
            app.waitUntil(() -> game.positionInTurn == 1);
        }
    }
}
