/*
 * Checks that a finished game featured by a moderator is played back from the Tube's "Editor's
 * pick". Both tests share one server session, started once with the account "Mod" listed as
 * moderator, and switch accounts on it with logIn. A game is finished when its loser gives up. The
 * moderator then loads his games, opens the finished game's dialog, taps its revenge button and
 * passes a "/feature replay <id>" command to the dialog's listener. Another player opens the Tube
 * dialog, taps "Editor's pick" and waits until an InGameScene shows a replay-only game with that
 * id.
 */
package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Game;
import calnenix.game.ui.GameQueue;
import calnenix.online.request.PlayerGamesRequest;
import calnenix.scene.Sprites;
import calnenix.scene.ingame.InGameScene;
import server.GameServer;

/**
 * A moderator (the stand-in's setting names the account) features a finished game from its
 * dialog; the Tube's "Editor's pick" then plays its replay, on the map under its own name.
 */
public class TubeTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the session starts, so the server is already running with "Mod" as a
        // moderator.
        System.setProperty(GameServer.MODERATORS_PROPERTY, "Mod");
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
        // Cleared after the server stops, so later test classes in the same JVM do not see the
        // setting.
        System.clearProperty(GameServer.MODERATORS_PROPERTY);
    }

    @Test
    public void aFeaturedReplayPlaysFromTheTube() throws Exception {
        int id = session.quickGame("Mod", "Lou");
        session.giveUp(id, "Lou");
        // Kept so the later wait can tell the Tube's scene apart from this scene, which is already
        // open on the same game id.
        Scene resultReplay = session.game.activeScene();
        String mapName = session.game.call(() -> ((InGameScene) resultReplay).getGame().getMap().info.name);

        session.logIn("Mod", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        // With one finished game, the first entry of the moderator's list is the game that the
        // feature command below names by id.
        PlayerGamesRequest games = session.execute(() -> new PlayerGamesRequest(50, canvas.loggedPlayer),
                new CopyOnWriteArrayList<Boolean>());
        FinishedGameInteractionDialogScene dialog = session.game.call(() -> {
            FinishedGameInteractionDialogScene d = new FinishedGameInteractionDialogScene(games.games.get(0));
            SceneManager.pushScene(d);
            return d;
        });
        // pushScene runs on the game thread, so the tap waits until the dialog is actually the
        // active scene.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == dialog);
        session.game.tap(dialog.revengeButton);
        // the moderator confirms the command the text editor shows
        session.game.run(() -> dialog.listener.onResult(false, "/feature replay " + id));

        session.logIn("Lou", "secret");
        session.game.run(() -> SceneManager.pushScene(new CalnenixTubeInteractionDialogScene()));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof CalnenixTubeInteractionDialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "Editor's pick")));
        // All four conditions must hold together: a new InGameScene, a different instance, the
        // featured id, and a game flagged for replay use only.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                && SceneManager.getActiveScene() != resultReplay
                && ((InGameScene) SceneManager.getActiveScene()).getGame().id == id
                && ((InGameScene) SceneManager.getActiveScene()).getGame().replayUseOnly);
        // the map keeps its own name, which its war report and result screen show
        assertEquals(mapName, session.game.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame().getMap().info.name));
    }

    /** Three replays featured: the replay's next button (UW164) steps through each of them. */
    @Test
    public void theNextButtonReachesEachFeaturedReplay() throws Exception {
        // Each call plays a new game between "Mod" and a new loser, so the three ids are distinct.
        List<Integer> featured = Arrays.asList(finished("Ned"), finished("Oda"), finished("Pia"));
        for (int id : featured) {
            feature(id);
        }
        session.logIn("Lou", "secret");
        // the queue as the app starts, not the list the test above loaded
        session.game.run(GameQueue::clear);
        session.game.run(() -> SceneManager.pushScene(new CalnenixTubeInteractionDialogScene()));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof CalnenixTubeInteractionDialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "Editor's pick")));
        Set<Integer> seen = new HashSet<Integer>();
        // Passing -1 accepts whatever replay the Tube opens first.
        int shown = replayOtherThan(-1);
        // Stops once the next button returns to an id already seen. For featured A, B, C the trace
        // is A, B, C, then A again, where add returns false and seen is {A, B, C}.
        while (seen.add(shown)) {
            session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW164")));
            shown = replayOtherThan(shown);
        }
        // containsAll allows extra ids in seen, such as the game featured by the other test.
        assertTrue(seen + " holds " + featured, seen.containsAll(featured));
    }

    /**
     * "Mod" wins every game made here, because the loser gives up and the new game id is returned.
     */
    private static int finished(String loser) throws Exception {
        int id = session.quickGame("Mod", loser);
        session.giveUp(id, loser);
        return id;
    }

    /** The moderator features the finished game from its dialog, as in the test above. */
    private static void feature(int id) throws Exception {
        // Logs back in as the moderator on every call, because the test switches to Lou only after
        // all games are featured.
        session.logIn("Mod", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        PlayerGamesRequest games = session.execute(() -> new PlayerGamesRequest(50, canvas.loggedPlayer),
                new CopyOnWriteArrayList<Boolean>());
        FinishedGameInteractionDialogScene dialog = session.game.call(() -> {
            // The game is picked by id, not by position, because the list holds several finished
            // games; get() throws if the id is not among the 50 loaded.
            Game game = games.games.stream().filter(g -> g.id == id).findFirst().get();
            FinishedGameInteractionDialogScene d = new FinishedGameInteractionDialogScene(game);
            SceneManager.pushScene(d);
            return d;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == dialog);
        session.game.tap(dialog.revengeButton);
        session.game.run(() -> dialog.listener.onResult(false, "/feature replay " + id));
    }

    /** Waits for the Tube's replay of a game other than the one given, and gives its id. */
    private static int replayOtherThan(int other) throws Exception {
        // Requiring a different id makes each tap of the next button wait for a new replay, not
        // for the scene already shown.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene
                && ((InGameScene) SceneManager.getActiveScene()).getGame().replayUseOnly
                && ((InGameScene) SceneManager.getActiveScene()).getGame().id != other);
        return session.game.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame().id);
    }
}
