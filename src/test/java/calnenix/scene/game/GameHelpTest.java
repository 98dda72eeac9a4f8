package calnenix.scene.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.OpenGamesScene;

/**
 * The game help: the help button of the list of open games (opened as the online menu's "join
 * games" entry opens it) shows the legend of the game's symbols, among them those of the list's
 * rated and team filters.
 */
public class GameHelpTest {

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
    public void theHelpButtonShowsTheLegendOfTheGamesSymbols() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Uma", "secret"));
        session.game.run(() -> SceneManager.pushScene(new OpenGamesScene()));
        // no game is open yet: the list says so at each of its loads, and the player closes the notes
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        session.game.waitUntil(() -> {
            if (SceneManager.getActiveScene() instanceof DialogScene) {
                SceneManager.getActiveScene().discard();
            }
            return SceneManager.getActiveScene() instanceof OpenGamesScene && !ServerCommand.anyActivity.get();
        });
        OpenGamesScene games = (OpenGamesScene) session.game.activeScene();

        // the help button, in the corner across from the list's back button
        LabeledButton help = session.game.call(() -> Sprites.buttonWithIcon(games, UiFactory.getInstance().iconSheet.getFrame(33)));
        session.game.tap(help);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameHelpDialogScene);
        GameHelpDialogScene legend = (GameHelpDialogScene) session.game.activeScene();
        List<String> symbols = session.game.call(() -> {
            List<String> keys = new ArrayList<String>();
            legend.entries.forEach(entry -> keys.add(entry.key));
            return keys;
        });
        assertEquals(16, symbols.size());
        assertTrue(symbols.containsAll(Arrays.asList("\u2802", "\u280D")));
    }
}
