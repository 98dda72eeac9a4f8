package calnenix.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.CenteredSprite;
import app.scene.sprite.gui.LabeledButton;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.Skirmish;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.HouseBannerDialogScene;
import calnenix.scene.games.EndTurnConfirmationDialogScene;
import tbs.scene.widget.Sprite2;

/**
 * A step of the turn taken back with the undo-step button, and the turn ended with the end-turn
 * button, in a skirmish against the computer. Taking a step back belongs to the players with the
 * flag that buys it: anyone else is offered the subscription and keeps the step.
 */
public class UndoAndEndTurnTest {

    private static final BoardPosition UNIT_START = BoardPosition.get(2, 1);
    private static final BoardPosition NEXT_CELL = BoardPosition.get(3, 2);
    private static final long UNDO_STEP_FLAG = 70368744177664L;

    @Test
    public void aStepIsTakenBackWithTheFlagOnlyAndTheTurnEndsThroughItsButton() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        BoardTap.tap(app, game, NEXT_CELL);
        app.waitUntil(() -> game.findUnitAt(NEXT_CELL) != null && game.findUnitAt(UNIT_START) == null);
        LabeledButton undoStep = app.call(() -> Sprites.buttonWithIcon(game.inGameScene, UiFactory.getInstance().iconSheet.getFrame(150)));

        app.tap(undoStep);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof HouseBannerDialogScene);
        // the banner's products, here the retry of their request, lie inside its panel
        Scene banner = app.activeScene();
        app.waitUntil(() -> Sprites.button(banner, "UW264") != null);
        Sprite2 retry = app.call(() -> Sprites.button(banner, "UW264"));
        Sprite2 panel = app.call(() -> Sprites.find(banner, s -> s instanceof CenteredSprite));
        float retryEnd = app.call(() -> retry.getAbsoluteBounds().y + retry.height.get());
        assertTrue(retryEnd + " > panel", retryEnd <= app.call(() -> panel.getAbsoluteBounds().y + panel.height.get()));
        assertNotNull(app.call(() -> game.findUnitAt(NEXT_CELL)));
        assertEquals(1, (int) app.call(() -> UiFactory.getCanvas().loggedPlayer.getInt("UndoStepButtonPressed", 0)));
        app.tap(app.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW150")));
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);

        app.run(() -> UiFactory.getCanvas().loggedPlayer.accessRights |= UNDO_STEP_FLAG);
        app.tap(undoStep);
        app.waitUntil(() -> game.findUnitAt(UNIT_START) != null);
        assertTrue(app.call(() -> game.actionsInTurn.isEmpty()));
        app.run(() -> UiFactory.getCanvas().loggedPlayer.accessRights &= ~UNDO_STEP_FLAG);

        // the end-turn button asks first; the computer then plays before the player's next turn
        app.tap(app.call(() -> Sprites.buttonWithIcon(game.inGameScene, UiFactory.getInstance().iconSheet.getFrame(36))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);
        app.waitUntil(() -> game.round == 2 && game.isMyTurn() && !game.playback.isPlaying());
    }
}
