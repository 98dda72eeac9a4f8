package calnenix.scene.games;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.net.command.GameMapCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.Sprites;
import calnenix.scene.game.selector.dialog.SelectGameOrderByDialogScene;

/**
 * The open games list as its toolbar asks: sorted by name, and only the rated or only the team
 * games when their toggles are on.
 */
public class OpenGamesSortTest {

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
    public void sortAndFiltersChangeTheList() throws Exception {
        session.logIn("Ada", "secret");
        create("Zeta", false, false);
        create("alpha", false, false);
        create("Rated one", true, false);
        create("Team one", false, true);
        session.logIn("Ben", "secret");
        // the list asks its page behind a busy scene, so the scene is kept as it is pushed
        OpenGamesScene scene = session.game.call(() -> {
            OpenGamesScene pushed = new OpenGamesScene();
            SceneManager.pushScene(pushed);
            return pushed;
        });
        assertEquals("Zeta,alpha", listed(scene));

        // the sort button shows icon 124
        session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(scene, UiFactory.getInstance().iconSheet.getGob(124))));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectGameOrderByDialogScene);
        // 649: by name
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW649")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() == scene);
        assertEquals("alpha,Zeta", listed(scene));

        session.game.tap(session.game.call(() -> Sprites.button(scene, "\u2802")));
        assertEquals("Rated one", listed(scene));
        session.game.tap(session.game.call(() -> Sprites.button(scene, "\u2802")));
        assertEquals("alpha,Zeta", listed(scene));
        session.game.tap(session.game.call(() -> Sprites.button(scene, "\u280D")));
        assertEquals("Team one", listed(scene));
    }

    /** A custom game with one open seat, as the custom game scene makes it. */
    private static void create(String name, boolean rated, boolean team) throws Exception {
        session.execute(() -> {
            OnlineGameSettings settings = new OnlineGameSettings(true);
            settings.name = name;
            settings.fastMode = rated;
            settings.closed = team;
            return new GameMapCommand(settings);
        }, new CopyOnWriteArrayList<Boolean>());
    }

    /** The names of the games the list shows, once its page is back. */
    private static String listed(OpenGamesScene scene) throws Exception {
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get() && scene.gameList.list.list.size() > 0
                && scene.gameList.isSelectable(scene.gameList.list.list.get(0)));
        return session.game.call(() -> {
            StringBuilder sb = new StringBuilder();
            for (Game g : scene.gameList.list.list) {
                if (scene.gameList.isSelectable(g)) {
                    sb.append(sb.length() > 0 ? "," : "").append(g.name);
                }
            }
            return sb.toString();
        });
    }
}
