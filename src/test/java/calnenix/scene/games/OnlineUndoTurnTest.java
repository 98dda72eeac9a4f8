package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.net.request.GiftListRequest;
import calnenix.net.request.PurchaseRequest;
import calnenix.net.request.CampaignRewardRequest;
import calnenix.net.request.Reward;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.RewardedAdDialogScene;
import calnenix.scene.iap.PurchaseManager;
import calnenix.scene.menu.online.BuyTokenOrWatchAdMenuScene;

/**
 * Taking back the turn of an online game (GameButtons.confirmUndoNow, as the pause menu asks): without an undo token the player is
 * offered to buy one or to watch a rewarded video, and no video ever comes on the desktop, so the
 * video's dialog only closes and nothing is granted; a token the server holds is spent on the
 * undo, and once it is spent the server's refusal offers a token or a video again.
 */
public class OnlineUndoTurnTest {

    /** Chato Hill: the first seat's unit at its start, and the cell next to it. */
    private static final BoardPosition START = BoardPosition.get(2, 1);
    private static final BoardPosition NEXT = BoardPosition.get(3, 2);

    private static ServerSession session;
    private static CalneNixCanvas canvas;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
        canvas = session.game.canvas();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void withoutATokenTheVideoOfferedForOneNeverComesAndGrantsNothing() throws Exception {
        Game game = gameInTurn("Uma", "Val");
        UndoTurnConfirmationDialogScene dialog = openUndo(game);
        assertFalse(session.game.call(() -> dialog.okVisible));
        assertTrue("the token is offered in the shop", session.game.call(() -> dialog.button2Visible));
        assertTrue("a video is offered instead", session.game.call(() -> dialog.button3Visible));

        session.game.tap(dialog.button3);
        closeTheVideo(game);
        GiftListRequest history = session.execute(GiftListRequest::new, new CopyOnWriteArrayList<Boolean>());
        assertEquals("nothing was granted", 0, history.gifts.size());
    }

    @Test
    public void aTokenIsSpentOnTheUndoAndThenAnotherIsOffered() throws Exception {
        // the player earns coins with a mission and buys one undo token with them on the server
        session.logIn("Wes", "secret");
        Reward mission = new Reward();
        mission.type = Reward.RewardType.CAMPAIGN_MISSION_COMPLETED;
        mission.amount = 1;
        session.execute(() -> new CampaignRewardRequest(mission), new CopyOnWriteArrayList<Boolean>());
        List<Boolean> bought = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new PurchaseRequest(ShopItem2.UNDO_TURN_TOKEN,
                PurchaseManager.makeOrderId(canvas.loggedPlayer), 1, null), bought);
        assertEquals(Arrays.asList(true), bought);
        session.game.run(canvas::goToSelectLoginMethod);
        Game game = gameInTurn("Wes", "Xia");
        // no reply tells the client its tokens: it knows of the one it bought
        session.game.run(() -> canvas.loggedPlayer.undoTokens = 1);

        // the unit the turn starts with moves, and the undo takes the move back
        BoardTap.reveal(session.game, game, START);
        BoardTap.tap(session.game, game, NEXT);
        session.game.waitUntil(() -> game.findUnitAt(NEXT) != null && game.findUnitAt(START) == null);

        UndoTurnConfirmationDialogScene dialog = openUndo(game);
        assertTrue(session.game.call(() -> dialog.button1Visible));
        session.game.tap(dialog.button1);
        session.game.waitUntil(() -> game.paused && !calnenix.command.ServerCommand.anyActivity.get());
        assertTrue(session.game.call(() -> SceneManager.getActiveScene() == game.inGameScene && game.actionsInTurn.isEmpty()));
        assertTrue(session.game.call(() -> game.findUnitAt(START) != null && game.findUnitAt(NEXT) == null));

        // the server has no token left: it refuses the next undo and a token or a video is offered
        session.game.tap(openUndo(game).button1);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof BuyTokenOrWatchAdMenuScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW1217")));
        closeTheVideo(game);
        session.game.run(() -> canvas.loggedPlayer.undoTokens = 0);
    }

    /** The first player of a new quick game, with the game open in turn. */
    private static Game gameInTurn(String first, String second) throws Exception {
        int id = session.quickGame(first, second);
        session.logIn(first, "secret");
        Game game = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene && game.isMyTurn());
        return game;
    }

    /** The video's dialog waits for a video that never comes; its close button leaves it. */
    private static void closeTheVideo(Game game) throws Exception {
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof RewardedAdDialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW150")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
    }

    /** What the pause menu's undo entry does (ShowUndoMenuAction), enabled once the turn has a move. */
    private static UndoTurnConfirmationDialogScene openUndo(Game game) throws Exception {
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
        session.game.run(() -> game.inGameScene.sideBar.confirmUndoNow());
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof UndoTurnConfirmationDialogScene);
        return (UndoTurnConfirmationDialogScene) session.game.activeScene();
    }
}
