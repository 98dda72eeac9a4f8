package calnenix.net.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.account.ServerSession;
import calnenix.action.Action;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

/**
 * Two accounts play a game online through one server: the first ends a turn with a move, the
 * second loads the game, is in turn, and sees the move when the game is replayed.
 */
public class OnlineTurnTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void theOtherPlayerSeesTheMoveOfTheTurn() throws Exception {
        int id = session.quickGame("Ana", "Ben");
        session.logIn("Ana", "secret");
        Game ana = session.load(id);
        assertTrue(session.game.call(ana::isMyTurn));

        // a unit of the first seat's start moves one cell to the right
        BoardPosition[] move = session.game.call(() -> {
            GameMap start = LevelRegistry.buildBoard(ana.getMap().info);
            int[] kinds = new int[start.unitGroups[0].size()];
            start.unitGroups[0].copyKeys(kinds);
            BoardPosition from = start.unitGroups[0].get(kinds[0]).get(0);
            return new BoardPosition[] {from, BoardPosition.of(from.x + 1, from.y, false)};
        });
        List<Boolean> sent = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> {
            ArrayList<Action> actions = new ArrayList<Action>();
            actions.add(new Action(Action.ActionType.MOVE, move[0], move[1], Action.ActionSource.HUMAN, ana));
            return new ActionListCommand(ana, actions);
        }, sent);
        assertEquals(Arrays.asList(true), sent);
        assertEquals(1, (int) session.game.call(() -> (int) ana.positionInTurn));

        session.logIn("Ben", "secret");
        Game ben = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == ben.inGameScene);
        assertTrue(session.game.call(ben::isMyTurn));
        assertEquals(1, (int) session.game.call(() -> ben.round));

        session.game.run(ben::startReplay);
        session.game.waitUntil(() -> ben.hasUnitAt(move[1]) && !ben.hasUnitAt(move[0]));
    }
}
