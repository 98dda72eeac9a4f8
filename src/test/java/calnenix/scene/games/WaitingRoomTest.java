package calnenix.scene.games;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Game;
import calnenix.net.command.GameMapCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.online.request.GamesPageRequest;
import calnenix.scene.Sprites;

public class WaitingRoomTest {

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
    public void explore() throws Exception {
        session.logIn("Pia", "secret");
        GameMapCommand create = session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = "Open to all";
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
        session.logIn("Quin", "secret");
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()), new CopyOnWriteArrayList<Boolean>());
        Game game = page.games.get(0);
        session.game.run(() -> GameNotStartedScene.showForGame(game));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        Thread.sleep(500);
        GameNotStartedScene room = (GameNotStartedScene) session.game.activeScene();
        System.out.println("BUTTONS " + session.game.call(() -> {
            StringBuilder b = new StringBuilder();
            Sprites.find(room, s -> {
                if (s instanceof LabeledButton) {
                    b.append("[" + ((LabeledButton) s).getText() + " en=" + s.enabled.get() + " vis=" + s.visible.get() + "] ");
                }
                return false;
            });
            return b.toString();
        }));
    }
}
