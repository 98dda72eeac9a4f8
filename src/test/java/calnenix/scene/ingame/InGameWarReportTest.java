package calnenix.scene.ingame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.scene.SceneManager;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.HeadlessGame;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.Skirmish;
import calnenix.scene.Sprites;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import tbs.scene.widget.Sprite2;

/**
 * The war report of a game against the computer, opened with its button: the income it shows is
 * what the player's bases pay at the start of the next turn.
 */
public class InGameWarReportTest {

    @Test
    public void theReportedIncomeIsPaidAtTheNextTurn() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        // the move puts the selected unit's panel away from the buttons at the bottom
        BoardTap.tap(app, game, BoardPosition.get(3, 2));
        app.waitUntil(() -> game.hasPendingActions());
        int credits = app.call(() -> game.getPlayerAt(0).rank);

        app.tap(app.call(() -> Sprites.button(game.inGameScene, "UW176")));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameWarReportScene);
        int income = app.call(() -> {
            Sprite2 label = Sprites.find(SceneManager.getActiveScene(),
                    s -> s instanceof SingleLineLabel && "UW181:".equals(((SingleLineLabel) s).getText()));
            String value = ((SingleLineLabel) label.getParent().get(1)).getText();
            return Integer.parseInt(value.replace("\u281c", "").trim());
        });
        app.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        app.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);

        app.run(game::confirmEndTurn);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);
        app.waitUntil(() -> game.round == 2 && game.isMyTurn() && !game.playback.isPlaying());
        assertEquals(credits + income, (int) app.call(() -> game.getPlayerAt(0).rank));
    }
}
