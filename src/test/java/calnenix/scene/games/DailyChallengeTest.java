package calnenix.scene.games;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.maps.editor.scene.BrowseMapsTest;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.online.request.GamesPageRequest;
import calnenix.scene.Sprites;
import calnenix.scene.game.CreateCustomOnlineGameScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.ingame.InGameWarReportScene;

/**
 * A player publishes another player's map from its details in the map browser: the map is the
 * daily challenge, whose hub button and dialog lead to a custom game on it. The game is joined,
 * started and played with the map's units, also by a player whose client holds no copy of the map.
 */
public class DailyChallengeTest {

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
    public void aMapPublishedFromItsDetailsIsTheDailyChallengeAndItsGameIsPlayed() throws Exception {
        session.logIn("Uma", "secret");
        BrowseMapsTest.upload(session, "Uma's hill");

        // Vic publishes it with the publish button of its details in the community's map browser
        session.logIn("Vic", "secret");
        BrowseMapsTest.openBrowser(session);
        session.game.waitUntil(() -> publishButton() != null && !ServerCommand.anyActivity.get());
        session.game.tap(session.game.call(DailyChallengeTest::publishButton));
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());

        CalneNixCanvas canvas = session.game.canvas();
        session.game.run(() -> {
            canvas.goToCurrentGames();
            canvas.currentGamesScene.onUpdate();
        });
        // The hub builds its rows again when its requests come back: the button is taken once none is out.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene
                && !ServerCommand.anyActivity.get() && Sprites.button(canvas.currentGamesScene, "UW1428") != null);
        session.game.tap(session.game.call(() -> Sprites.button(canvas.currentGamesScene, "UW1428")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DailyChallengeDialogScene);
        DailyChallengeDialogScene dialog = (DailyChallengeDialogScene) session.game.activeScene();
        assertEquals("Uma's hill", dialog.map.info.name);
        session.game.tap(dialog.confirmButton);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof CreateCustomOnlineGameScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW255")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene && !ServerCommand.anyActivity.get());

        // Uma takes the free seat, Vic starts the game
        session.logIn("Uma", "secret");
        GamesPageRequest page = session.execute(() -> new GamesPageRequest(0, 102, new OpenGameSettings()),
                new CopyOnWriteArrayList<Boolean>());
        int id = page.games.get(0).id;
        // the open games' row names the map
        assertEquals("Uma's hill", page.games.get(0).getMap().info.name);
        session.game.run(() -> GameNotStartedScene.showForGame(page.games.get(0)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        GameNotStartedScene joined = (GameNotStartedScene) session.game.activeScene();
        // the room's map panel names the map
        assertEquals("Uma's hill", session.game.call(() -> ((MapDetailsScene) Sprites.find(joined, s -> s instanceof MapDetailsScene)).getMap().getName()));
        session.game.tap(session.game.call(() -> Sprites.button(joined, "UW252")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() != joined && !ServerCommand.anyActivity.get());
        session.logIn("Vic", "secret");
        session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof GameNotStartedScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW256")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene && !ServerCommand.anyActivity.get());

        // Uma loads it as a client without the map: its units stand where the map puts them
        session.logIn("Uma", "secret");
        Game played = session.load(id);
        List<BoardPosition> starts = session.game.call(() -> {
            List<BoardPosition> all = new ArrayList<BoardPosition>();
            GameMap start = LevelRegistry.buildBoard(LevelRegistry.getLevelByFile("maps/levels/chatohill.level"));
            for (int p = 0; p < 2; p++) {
                int[] kinds = new int[start.unitGroups[p].size()];
                start.unitGroups[p].copyKeys(kinds);
                for (int kind : kinds) {
                    all.addAll(start.unitGroups[p].get(kind));
                }
            }
            return all;
        });
        List<BoardPosition> units = session.game.call(() -> {
            List<BoardPosition> all = new ArrayList<BoardPosition>();
            for (BoardUnit unit : played.getUnits().getValues()) {
                all.add(unit.position);
            }
            return all;
        });
        assertEquals(starts.size(), units.size());
        assertEquals(true, units.containsAll(starts));
        // its war report's map row (UW260) names the map
        session.game.tap(session.game.call(() -> Sprites.button(played.inGameScene, "UW176")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameWarReportScene);
        assertEquals(true, session.game.call(() -> ((SingleLineLabel) Sprites.find(SceneManager.getActiveScene(),
                s -> s instanceof SingleLineLabel && "UW260:".equals(((SingleLineLabel) s).getText())).getParent().get(1)).getText()
                .endsWith("Uma's hill")));
    }

    /** The publish button (icon 82) of the map the browser shows, once it shows Uma's. */
    private static LabeledButton publishButton() {
        MapDetailsScene shown = (MapDetailsScene) Sprites.find(SceneManager.getActiveScene(), s -> s instanceof MapDetailsScene
                && ((MapDetailsScene) s).getMap() != null && "Uma's hill".equals(((MapDetailsScene) s).getMap().info.name));
        return shown == null ? null : (LabeledButton) Sprites.find(SceneManager.getActiveScene(), s -> s instanceof LabeledButton
                && ((LabeledButton) s).getActionListener() != null
                && ((LabeledButton) s).getActionListener().getClass().getSimpleName().equals("PublishClickHandler"));
    }
}
