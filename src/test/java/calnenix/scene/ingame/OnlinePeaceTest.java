package calnenix.scene.ingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.InvitationState;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.EndGameResultScene;
import calnenix.scene.games.GameCategoryList.GameCategory;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Sprite2;

/**
 * Peace offered from the pause menu of an online game: the other player finds the offer waiting
 * for an answer on opening the game, her pause menu's answer entry in place of the offer, and
 * accepts it; both have agreed, so the game ends drawn: its result screen shows, and it is among
 * the finished games.
 */
public class OnlinePeaceTest {

    /** Chato Hill: the first seat's unit at its start. */
    private static final BoardPosition PIA_UNIT = BoardPosition.get(2, 1);

    @Test
    public void theAnsweredOfferEndsTheGameDrawn() throws Exception {
        ServerSession session = ServerSession.start();
        try {
            int id = session.quickGame("Pia", "Quin");
            Game quin = open(session, id, "Quin");
            answerPeace(session, quin, "UW214");
            assertEquals(InvitationState.OFFERED_OR_ACCEPTED, session.game.call(() -> quin.getLoggedPlayer().alliance));

            Game pia = open(session, id, "Pia");
            assertEquals(InvitationState.PENDING_ANSWER, session.game.call(() -> pia.getLoggedPlayer().alliance));
            // in turn, her unit is selected and its panel covers the pause button: a tap on it closes the panel
            BoardTap.reveal(session.game, pia, PIA_UNIT);
            BoardTap.tap(session.game, pia, PIA_UNIT);
            answerPeace(session, pia, "UW1185");
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof EndGameResultScene
                    && !ServerCommand.anyActivity.get());
            Game drawn = ((EndGameResultScene) session.game.activeScene()).game;
            assertTrue(session.game.call(drawn::isDrawn));

            CalneNixCanvas canvas = session.game.canvas();
            session.game.run(() -> {
                canvas.goToCurrentGames();
                canvas.currentGamesScene.onUpdate();
            });
            session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene
                    && !ServerCommand.anyActivity.get());
            assertTrue(session.game.call(() -> canvas.currentGamesScene.getGames(GameCategory.FINISHED).stream()
                    .anyMatch(g -> g.id == id)));
        } finally {
            session.stop();
        }
    }

    private static Game open(ServerSession session, int id, String name) throws Exception {
        session.logIn(name, "secret");
        Game game = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene && !ServerCommand.anyActivity.get());
        return game;
    }

    /** The pause menu's entry to offer peace (214) or to answer an offer (1185), confirmed; the menu opens with the pause button shown. */
    private static void answerPeace(ServerSession session, Game game, String entry) throws Exception {
        session.game.tap(session.game.call(() -> (LabeledButton) Sprites.find(game.inGameScene, s -> s instanceof LabeledButton
                && shown(s) && ((LabeledButton) s).getIcon() instanceof DrawableSprite
                && ((DrawableSprite) ((LabeledButton) s).getIcon()).getDrawable() == UiFactory.getInstance().iconSheet.getFrame(44))));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGamePauseMenuScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), entry)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmationDialogScene);
        session.game.tap(((ConfirmationDialogScene) session.game.activeScene()).confirmButton);
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get() && !(SceneManager.getActiveScene() instanceof ConfirmationDialogScene));
    }

    private static boolean shown(Sprite2 sprite) {
        for (Sprite2 s = sprite; s != null; s = s.getParent()) {
            if (!s.visible.get()) {
                return false;
            }
        }
        return true;
    }
}
