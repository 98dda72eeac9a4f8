package calnenix.scene.games;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapList;
import calnenix.command.ServerCommand;
import calnenix.map.BattleMap;
import calnenix.map.MapFilter;
import calnenix.net.map.FilteredListRequest;
import calnenix.net.map.MapPublishRequest;
import calnenix.net.map.MapUploadRequest;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.Sprites;
import calnenix.scene.game.CreateCustomOnlineGameScene;

/**
 * A published map is the daily challenge: the hub shows its button, the challenge's dialog shows
 * the map, and accepting it opens a custom game on that map.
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
    public void thePublishedMapIsTheDailyChallenge() throws Exception {
        session.logIn("Uma", "secret");
        BattleMap drawn = session.game.call(() -> {
            BattleMap m = new BattleMap();
            m.copyFrom(LevelRegistry.buildBoard(LevelRegistry.getLevelByFile("maps/levels/chatohill.level")));
            m.name = "Uma's hill";
            return m;
        });
        session.execute(() -> new MapUploadRequest(drawn), new CopyOnWriteArrayList<Boolean>());
        List<MapInfo> listed = new CopyOnWriteArrayList<MapInfo>();
        session.execute(() -> new FilteredListRequest(new MapFilter()) {
            @Override
            public void onLoaded(MapList list) {
                listed.addAll(list.getMaps());
            }
        }, new CopyOnWriteArrayList<Boolean>());
        SavedGameRequest download = session.execute(() -> new SavedGameRequest(listed.get(0)), new CopyOnWriteArrayList<Boolean>());
        session.execute(() -> new MapPublishRequest(download.getGame(), true), new CopyOnWriteArrayList<Boolean>());

        session.logIn("Vic", "secret");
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
    }
}
