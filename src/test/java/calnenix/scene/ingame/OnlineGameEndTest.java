package calnenix.scene.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.Player;
import calnenix.game.session.RewardState;
import calnenix.scene.Sprites;
import calnenix.scene.account.CoinRainScene;
import calnenix.scene.game.EndGameResultScene;
import calnenix.scene.game.GiftClaimScene;
import tbs.scene.widget.Sprite2;

/**
 * An online game ends while the winner has it open: the in-game refresh finds it finished, the
 * game's final state is loaded and its result screen shows; there the winner taps the bonus, the
 * server grants it once and the coins reach the player's balance; they rain down for a few
 * seconds, and then the result screen's back key leads on.
 */
public class OnlineGameEndTest {

    /** Chato Hill: the first seat's unit at its start. */
    private static final BoardPosition ADA_UNIT = BoardPosition.get(2, 1);

    @Test
    public void theWinnerSeesTheResultScreenAndClaimsTheBonus() throws Exception {
        ServerSession session = ServerSession.start();
        try {
            int id = session.quickGame("Ada", "Bea");
            session.logIn("Ada", "secret");
            Game ada = session.load(id);
            session.giveUp(id, "Bea");

            // the winner is back in the game she had open when the other gave up
            session.logIn("Ada", "secret");
            CalneNixCanvas canvas = session.game.canvas();
            int coins = session.game.call(() -> canvas.loggedPlayer.getSeat());
            session.game.run(() -> {
                canvas.goToCurrentGames();
                ada.showInGameScene();
            });
            session.game.waitUntil(() -> SceneManager.getActiveScene() == ada.inGameScene && !ada.firstTick
                    && !ServerCommand.anyActivity.get());
            // in turn, her unit is selected with its menu open, which holds the refresh back: a tap on it closes the menu
            BoardTap.reveal(session.game, ada, ADA_UNIT);
            BoardTap.tap(session.game, ada, ADA_UNIT);

            // the refresh the scene runs when it has been idle
            session.game.run(() -> ada.inGameScene.showInGameMenu(new RefreshBackoffListener(ada.inGameScene)));
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof EndGameResultScene
                    && !ServerCommand.anyActivity.get());
            EndGameResultScene result = (EndGameResultScene) session.game.activeScene();
            Game won = result.game;
            assertEquals(id, won.id);
            assertEquals(Player.PlayerState.WON, session.game.call(() -> won.getLoggedPlayer().state));
            assertEquals(RewardState.AVAILABLE, session.game.call(() -> won.getLoggedPlayer().availability));
            // the bases row: each side holds its own base, as at the start
            Predicate<Sprite2> bases = s -> s instanceof SingleLineLabel && "UW283:".equals(((SingleLineLabel) s).getText());
            session.game.waitUntil(() -> Sprites.find(result, bases) != null);
            assertEquals("1 vs 1 / 0", session.game.call(() -> ((SingleLineLabel) Sprites.find(result, bases).getParent().get(1)).getText()));

            // the bonus shows once the result has flashed in
            session.game.waitUntil(() -> Sprites.find(result, s -> s instanceof GiftClaimScene) != null);
            LabeledButton claim = session.game.call(() -> (LabeledButton) Sprites.find(result,
                    s -> s instanceof LabeledButton && s.getParent() instanceof GiftClaimScene));
            // its caption lies inside it, above the line that follows
            String caption = session.game.call(() -> canvas.getText(1173));
            float below = session.game.call(() -> {
                Sprite2 label = Sprites.find(result, s -> s instanceof WrappedLabel && ((WrappedLabel) s).getText().equals(caption));
                return label.getAbsoluteBounds().y + label.height.get() - claim.getAbsoluteBounds().y - claim.height.get();
            });
            assertTrue(below + " below its button", below <= 0);
            session.game.tap(claim);
            session.game.waitUntil(() -> won.getLoggedPlayer().availability == RewardState.CLAIMED
                    && !ServerCommand.anyActivity.get());
            int bonus = session.game.call(() -> won.getLoggedPlayer().handicap.quantity);
            assertTrue(bonus > 0);
            assertEquals(coins + bonus, (int) session.game.call(() -> canvas.loggedPlayer.getSeat()));

            // the coins rain over the result screen and are gone within seconds; then its back key leads on
            session.game.waitUntil(() -> SceneManager.isSceneOpen(CoinRainScene.class));
            long rainStart = session.game.call(() -> Gdx.graphics.getFrameId());
            session.game.waitUntil(() -> !SceneManager.isSceneOpen(CoinRainScene.class));
            assertTrue(session.game.call(() -> Gdx.graphics.getFrameId()) - rainStart < 5 * 60);
            assertEquals(result, session.game.activeScene());
            session.game.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
            session.game.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
            session.game.waitUntil(() -> !SceneManager.isSceneOpen(EndGameResultScene.class));
        } finally {
            session.stop();
        }
    }
}
