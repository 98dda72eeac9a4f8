package calnenix.maps.editor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.account.ServerSession;
import calnenix.map.BattleMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapList;
import calnenix.command.ServerCommand;
import calnenix.net.map.FilteredListRequest;
import calnenix.net.map.MapUploadRequest;
import calnenix.scene.Sprites;
import calnenix.scene.menu.online.CommunityMenuScene;

/**
 * The community menu's "browse maps" lists a map another player uploaded; selected, its details
 * show it, and a good vote on it is kept by the server.
 */
public class BrowseMapsTest {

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
    public void anUploadedMapIsListedShownAndRated() throws Exception {
        session.logIn("Ada", "secret");
        BattleMap map = session.game.call(() -> {
            BattleMap m = new BattleMap();
            m.copyFrom(LevelRegistry.buildBoard(LevelRegistry.getLevelByFile("maps/levels/chatohill.level")));
            m.name = "Ada's hill";
            return m;
        });
        session.execute(() -> new MapUploadRequest(map), new CopyOnWriteArrayList<Boolean>());

        session.logIn("Bea", "secret");
        CommunityMenuScene menu = session.game.call(() -> {
            CommunityMenuScene m = new CommunityMenuScene();
            SceneManager.pushScene(m);
            return m;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == menu);
        session.game.tap(session.game.call(() -> Sprites.button(menu, "UW1137")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof MapBrowserScene);
        MapBrowserScene browser = (MapBrowserScene) session.game.activeScene();
        session.game.waitUntil(() -> uploaded(browser) != null);
        MapInfo listed = session.game.call(() -> uploaded(browser));
        assertEquals("Ada", listed.author);

        session.game.run(() -> browser.mapList.mapList.selectItem(listed));
        session.game.waitUntil(() -> browser.mapPreview.getMap() != null && browser.mapPreview.getMap().info.serverId == listed.serverId);
        LabeledButton good = session.game.call(() -> (LabeledButton) Sprites.find(browser,
                s -> s instanceof LabeledButton && ((LabeledButton) s).getActionListener() != null
                        && ((LabeledButton) s).getActionListener().getClass().getSimpleName().equals("PositiveVoteListener")));
        session.game.tap(good);
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());
        assertTrue(session.game.call(good::isSelected));

        // The next list the server sends counts the vote.
        List<MapInfo> relisted = new CopyOnWriteArrayList<MapInfo>();
        session.execute(() -> {
            FilteredListRequest.clearCache(browser.mapList.getFilter());
            return new FilteredListRequest(browser.mapList.getFilter()) {
                @Override
                public void onLoaded(MapList list) {
                    relisted.addAll(list.getMaps());
                }
            };
        }, new CopyOnWriteArrayList<Boolean>());
        MapInfo rated = relisted.stream().filter(m -> m.serverId == listed.serverId).findFirst().get();
        assertEquals(1, rated.ratingCount);
        assertEquals(1, rated.ratingSum);
    }

    private static MapInfo uploaded(MapBrowserScene browser) {
        for (MapInfo info : browser.mapList.mapList.list) {
            if ("Ada's hill".equals(info.name)) {
                return info;
            }
        }
        return null;
    }
}
