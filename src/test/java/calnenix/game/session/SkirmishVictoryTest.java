package calnenix.game.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.SceneManager;
import calnenix.HeadlessGame;
import calnenix.ai.bot.BotPlanner;
import calnenix.audio.UiFactory;
import calnenix.scene.game.EndGameResultScene;

/**
 * A skirmish against the computer on the first bundled map, won by the player: the player's seat is
 * played by the program's own computer player, which captures bases, builds and fights until the
 * computer is beaten. The result screen shows, and the saved game's slot is cleared.
 */
public class SkirmishVictoryTest {

    @Test
    public void thePlayerBeatsTheComputer() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        Assault.fixTheDraws(app, game);
        app.run(() -> game.getPlayerAt(0).player.setSession(new BotPlanner(game, game.getPlayerAt(0))));
        int[] bases = {0};
        while (app.call(game::isPlaying)) {
            int round = app.call(() -> game.round);
            assertTrue("the game goes on after " + round + " rounds", round < 40);
            app.waitUntil(() -> !game.isPlaying() || game.round > round);
            bases[0] = Math.max(bases[0], app.call(() -> game.countPlayerBases(game.getPlayerAt(0))));
        }
        assertTrue("the player captured bases", bases[0] > 1);
        assertEquals(Player.PlayerState.WON, app.call(() -> game.getPlayerAt(0).state));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndGameResultScene);
        assertFalse(app.call(() -> UiFactory.getCanvas().localGamePersister.hasSavedGame(GameMode.LOCAL_COMPUTER)));
    }
}
