package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import app.anim.Drawable;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.net.request.GameClaimRequest;
import calnenix.scene.Sprites;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.ingame.unitbuilder.InGameBuildUnitScene;
import tbs.scene.sprite.DrawableSprite;

/**
 * A player in turn online builds a unit, ends the turn, takes the simulation from the
 * confirmation's proceed row and pays it with the coins of a won game's bonus: a copy of the
 * position opens with "wh-" players; a move made in the copy is not sent; the copy's restore
 * button brings back the live game with the turn as it was, and the other player finds only that
 * turn once it is ended.
 */
public class SimulationTest {

    /** Chato Hill: the first seat's base, its unit at its start and the cell next to it. */
    private static final BoardPosition BASE = BoardPosition.get(1, 1);
    private static final BoardPosition START = BoardPosition.get(2, 1);
    private static final BoardPosition NEXT = BoardPosition.get(3, 2);

    @Test
    public void aPaidSimulationPlaysACopyAndLeavesTheLiveTurnAsItWas() throws Exception {
        ServerSession session = ServerSession.start();
        try {
            int won = session.quickGame("Ada", "Bea");
            session.giveUp(won, "Bea");
            session.logIn("Ada", "secret");
            Game finished = session.load(won);
            session.execute(() -> new GameClaimRequest(finished), new CopyOnWriteArrayList<Boolean>());

            int id = session.quickGame("Ada", "Cid");
            session.logIn("Ada", "secret");
            Game live = session.load(id);
            session.game.waitUntil(() -> SceneManager.getActiveScene() == live.inGameScene && live.isMyTurn());
            // the unit selected as the turn starts is let go with a tap on it, then the base is tapped
            BoardTap.reveal(session.game, live, START);
            BoardTap.tap(session.game, live, START);
            BoardTap.tap(session.game, live, BASE);
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameBuildUnitScene);
            LabeledButton build = session.game.call(() -> Sprites.buttonWithIcon(SceneManager.getActiveScene(), icon(28)));
            session.game.waitUntil(() -> build.visible.get());
            session.game.tap(build);
            session.game.waitUntil(() -> SceneManager.getActiveScene() == live.inGameScene && live.hasUnitAt(BASE));

            session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(live.inGameScene, icon(36))));
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
            EndTurnConfirmationDialogScene endTurn = (EndTurnConfirmationDialogScene) session.game.activeScene();
            session.game.tap(session.game.call(() -> (LabeledButton) Sprites.find(endTurn, s -> s instanceof LabeledButton
                    && ((LabeledButton) s).actionListener instanceof EndTurnProceedListener)));
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof StartSimulationDialogScene);
            session.game.tap(((StartSimulationDialogScene) session.game.activeScene()).button3);

            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                    && ((InGameScene) SceneManager.getActiveScene()).getGame() != live && !ServerCommand.anyActivity.get()
                    && !((InGameScene) SceneManager.getActiveScene()).getGame().firstTick);
            Game copy = ((InGameScene) session.game.activeScene()).getGame();
            assertTrue(copy.simulationMode && copy.suspended);
            assertEquals("wh-Ada", copy.gamePlayers[0].player.name);
            // the copy keeps the live game's view, and its unit is selected as in a turn's start
            BoardTap.tap(session.game, copy, NEXT);
            session.game.waitUntil(() -> copy.findUnitAt(NEXT) != null && !copy.playback.isPlaying());
            // a tap on the moved unit closes its menu, which covers the copy's restore button
            BoardTap.tap(session.game, copy, NEXT);
            session.game.tap(session.game.call(() -> (LabeledButton) Sprites.find(copy.inGameScene, s -> s instanceof LabeledButton
                    && s.visible.get() && ((LabeledButton) s).getIcon() instanceof DrawableSprite
                    && ((DrawableSprite) ((LabeledButton) s).getIcon()).getDrawable() == icon(28))));

            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                    && ((InGameScene) SceneManager.getActiveScene()).getGame().id == id
                    && ((InGameScene) SceneManager.getActiveScene()).getGame() != live && !ServerCommand.anyActivity.get());
            Game again = ((InGameScene) session.game.activeScene()).getGame();
            assertTrue(session.game.call(() -> again.isMyTurn() && again.hasUnitAt(BASE)
                    && again.findUnitAt(START) != null && again.findUnitAt(NEXT) == null));
            session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(again.inGameScene, icon(36))));
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
            session.game.tap(((EndTurnConfirmationDialogScene) session.game.activeScene()).confirmButton);
            session.game.waitUntil(() -> !again.isMyTurn() && !ServerCommand.anyActivity.get());

            session.logIn("Cid", "secret");
            Game seen = session.load(id);
            assertTrue(session.game.call(() -> seen.hasUnitAt(BASE) && seen.findUnitAt(START) != null && seen.findUnitAt(NEXT) == null));
        } finally {
            session.stop();
        }
    }

    private static Drawable icon(int frame) {
        return UiFactory.getInstance().iconSheet.getFrame(frame);
    }
}
