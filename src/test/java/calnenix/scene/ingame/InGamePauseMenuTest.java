/*
 * Tests the pause menu of a local game against the computer. Each test starts a new headless app
 * and skirmish game, then taps one board cell so the game has pending actions. It then uses choose
 * to open the menu with the pause button and tap an entry found by its text key, followed by
 * confirm where the entry asks first. The checks cover ending the turn, the undo offer, the
 * settings button's label width, restarting through map and race selection, and saving or deleting
 * the local game in the local game persister.
 */
package calnenix.scene.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.HeadlessGame;
import calnenix.ai.bot.GameSetup;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.Skirmish;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.SelectLocalGameRacesScene;
import calnenix.scene.games.CurrentGamesScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import calnenix.scene.games.UndoTurnConfirmationDialogScene;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;
import calnenix.scene.menu.shared.SettingsScene;

/**
 * The pause menu of a game against the computer, opened with the pause button: its entries end
 * the turn, offer to take the turn back, open the settings, restart the game from its setup,
 * delete the saved game, and leave the game saved.
 */
public class InGamePauseMenuTest {

    /**
     * The single cell tapped in every game, which leaves it with pending actions before the menu
     * opens.
     */
    private static final BoardPosition NEXT_CELL = BoardPosition.get(3, 2);

    @Test
    public void theMenuEndsTheTurnOffersTheUndoAndOpensTheSettings() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        BoardTap.tap(app, game, NEXT_CELL);
        app.waitUntil(() -> game.hasPendingActions());

        LabeledButton settings = choose(app, game, "UW422");
        // its label draws the text from its screen x (its inset included), as wide as measured
        float textEnd = app.call(() -> settings.getLabel().getScreenX() + settings.getLabel().getMaxLineWidth());
        assertTrue(textEnd + " > " + settings.width.get(), textEnd <= app.call(() -> settings.width.get()));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SettingsScene);
        // Closing the settings puts the game scene back on top, which the next choose waits for.
        app.run(() -> SceneManager.getActiveScene().discard());

        // taking the turn back is bought: a player without it is offered the ways to get it
        choose(app, game, "UW956");
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof UndoTurnConfirmationDialogScene);
        // The undo dialog opens but hides its OK, because this player cannot take the turn back.
        assertFalse(app.call(() -> ((UndoTurnConfirmationDialogScene) SceneManager.getActiveScene()).okVisible));
        app.run(() -> SceneManager.getActiveScene().discard());

        choose(app, game, "UW218");
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);
        // Round 2 with the turn back and playback stopped shows that the computer's turn was
        // played and replayed.
        app.waitUntil(() -> game.round == 2 && game.isMyTurn() && !game.playback.isPlaying());
    }

    @Test
    public void restartOpensTheSetupOfTheGameAndStartsItAnew() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        BoardTap.tap(app, game, NEXT_CELL);
        app.waitUntil(() -> game.hasPendingActions());

        choose(app, game, "UW217");
        confirm(app);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectMapOrMissionScene);
        // The setup read from the session for LOCAL_COMPUTER names the same map file, so restart
        // reuses the played game's map.
        assertEquals(game.getMap().info.file, app.call(() -> GameSetup.fromSession(GameMode.LOCAL_COMPUTER).map.info.file));

        // The same icon button is tapped twice: first on the map scene, then on the race scene.
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), UiFactory.getInstance().iconSheet.getFrame(28))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLocalGameRacesScene);
        app.tap(app.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), UiFactory.getInstance().iconSheet.getFrame(28))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene);
        Game again = app.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame());
        // A new Game instance on the same map, at round 1 with no actions, shows that the game was
        // started anew and not resumed.
        assertNotSame(game, again);
        assertEquals(game.getMap().info.file, again.getMap().info.file);
        assertEquals(1, (int) app.call(() -> again.round));
        assertTrue(app.call(() -> again.actionsInTurn.isEmpty()));
    }

    @Test
    public void exitKeepsTheGameAndDeleteRemovesIt() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        BoardTap.tap(app, game, NEXT_CELL);
        app.waitUntil(() -> game.hasPendingActions());

        choose(app, game, "UW215");
        confirm(app);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CurrentGamesScene);
        // Exit leaves a game stored under LOCAL_COMPUTER whose map matches the one played.
        Game saved = app.call(() -> UiFactory.getCanvas().localGamePersister.loadGame(GameMode.LOCAL_COMPUTER));
        assertNotNull(saved);
        assertEquals(game.getMap().info.file, saved.getMap().info.file);

        // A second game is started so that delete has a saved game to remove; afterwards loadGame
        // returns null.
        Game again = Skirmish.start(app);
        BoardTap.tap(app, again, NEXT_CELL);
        app.waitUntil(() -> again.hasPendingActions());
        choose(app, again, "UW152");
        confirm(app);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CurrentGamesScene);
        assertNull(app.call(() -> UiFactory.getCanvas().localGamePersister.loadGame(GameMode.LOCAL_COMPUTER)));
    }

    /** Opens the pause menu with the pause button and taps the entry with the text. */
    private static LabeledButton choose(HeadlessGame app, Game game, String entry) throws Exception {
        // Waits for this game's own scene, so the pause button found belongs to it and not to a
        // dialog still closing.
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
        app.tap(app.call(() -> Sprites.buttonWithIcon(game.inGameScene, UiFactory.getInstance().iconSheet.getFrame(44))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGamePauseMenuScene);
        LabeledButton button = app.call(() -> Sprites.button(SceneManager.getActiveScene(), entry));
        // A disabled entry fails the test here instead of being tapped without effect.
        assertTrue(app.call(() -> button.enabled.get()));
        app.tap(button);
        // Returned so the caller can inspect the tapped button, as the settings label check does.
        return button;
    }

    /**
     * Taps the confirmation dialog that exit, delete and restart open before they act.
     */
    private static void confirm(HeadlessGame app) throws Exception {
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmationDialogScene);
        app.tap(((ConfirmationDialogScene) app.activeScene()).confirmButton);
    }
}
