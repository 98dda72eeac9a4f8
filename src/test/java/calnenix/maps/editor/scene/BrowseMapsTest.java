/*
 * Checks the community map browser against one server session: a map one player uploads is listed
 * for another player, can be previewed and voted on, and a fresh list from the server counts that
 * vote. A second test checks the layout of the browser's list: each visible row keeps its texts
 * and its scaled board inside its own bounds. Both tests use the helpers upload and openBrowser,
 * and rows and drawn pick out the list rows that have finished loading.
 */
package calnenix.maps.editor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.anim.Point;
import app.anim.Size;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.account.ServerSession;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapList;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.map.BattleMap;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.net.map.FilteredListRequest;
import calnenix.net.map.MapUploadRequest;
import calnenix.scene.Sprites;
import calnenix.scene.menu.online.CommunityMenuScene;
import tbs.scene.viewport.Viewport;
import tbs.scene.widget.Sprite2;

/**
 * The community menu's "browse maps" lists a map another player uploaded; selected, its details
 * show it, and a good vote on it is kept by the server. The list's rows stay apart.
 */
public class BrowseMapsTest {

    /**
     * One session serves every test of the class: it is started before the first test and stopped
     * after the last.
     */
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
        upload(session, "Ada's hill");

        // Logging in as a second player means the listed map comes from someone else, so its
        // author must read "Ada".
        session.logIn("Bea", "secret");
        MapBrowserScene browser = openBrowser(session);
        // The list fills in from the server later, so this polls until the uploaded helper stops
        // returning null.
        session.game.waitUntil(() -> uploaded(browser) != null);
        MapInfo listed = session.game.call(() -> uploaded(browser));
        assertEquals("Ada", listed.author);

        session.game.run(() -> browser.mapList.mapList.selectItem(listed));
        // Comparing serverId keeps an earlier preview from meeting the condition before the
        // selected map has loaded.
        session.game.waitUntil(() -> browser.mapPreview.getMap() != null && browser.mapPreview.getMap().info.serverId == listed.serverId);
        // The good-vote button has no text to match, so it is found by the simple class name of
        // its action listener.
        LabeledButton good = session.game.call(() -> (LabeledButton) Sprites.find(browser,
                s -> s instanceof LabeledButton && ((LabeledButton) s).getActionListener() != null
                        && ((LabeledButton) s).getActionListener().getClass().getSimpleName().equals("PositiveVoteListener")));
        session.game.tap(good);
        // The vote goes out as a server command; waiting until no command is active lets the
        // request finish before the button's selected state is read.
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());
        assertTrue(session.game.call(good::isSelected));

        // The next list the server sends counts the vote.
        List<MapInfo> relisted = new CopyOnWriteArrayList<MapInfo>();
        session.execute(() -> {
            // The filter's cached list is cleared first, so the request asks the server again and
            // does not return the list held from before the vote.
            FilteredListRequest.clearCache(browser.mapList.getFilter());
            return new FilteredListRequest(browser.mapList.getFilter()) {
                @Override
                public void onLoaded(MapList list) {
                    // The request calls onLoaded, which can run on a different thread, so the
                    // results go into a CopyOnWriteArrayList.
                    relisted.addAll(list.getMaps());
                }
            };
        }, new CopyOnWriteArrayList<Boolean>());
        // If the map is missing from the new list, Optional.get throws NoSuchElementException and
        // the test fails.
        MapInfo rated = relisted.stream().filter(m -> m.serverId == listed.serverId).findFirst().get();
        // One positive vote gives a count of 1 and a sum of 1.
        assertEquals(1, rated.ratingCount);
        assertEquals(1, rated.ratingSum);
    }

    /** The logged player uploads a copy of a bundled map under the name. */
    public static void upload(ServerSession session, String name) throws Exception {
        // The map is built inside game.call, so the level is loaded and copied on the game loop.
        BattleMap map = session.game.call(() -> {
            BattleMap m = new BattleMap();
            m.copyFrom(LevelRegistry.buildBoard(LevelRegistry.getLevelByFile("maps/levels/chatohill.level")));
            m.name = name;
            return m;
        });
        session.execute(() -> new MapUploadRequest(map), new CopyOnWriteArrayList<Boolean>());
    }

    /** The community menu's "browse maps" button opens the map browser. */
    public static MapBrowserScene openBrowser(ServerSession session) throws Exception {
        CommunityMenuScene menu = session.game.call(() -> {
            CommunityMenuScene m = new CommunityMenuScene();
            SceneManager.pushScene(m);
            return m;
        });
        // Waiting for the menu to become active makes sure the tap lands on the menu and not on
        // the scene beneath it.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == menu);
        session.game.tap(session.game.call(() -> Sprites.button(menu, "UW1137")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof MapBrowserScene);
        return (MapBrowserScene) session.game.activeScene();
    }

    private static MapInfo uploaded(MapBrowserScene browser) {
        for (MapInfo info : browser.mapList.mapList.list) {
            if ("Ada's hill".equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    /** The rows of the list stay apart: each row draws its map, whole and small, and its texts inside the row. */
    @Test
    public void eachRowDrawsItsMapAndTextsInsideItself() throws Exception {
        session.logIn("Ada", "secret");
        // Two uploads give the list at least two rows to draw, which the wait below needs.
        upload(session, "Ada's dale");
        upload(session, "Ada's vale");
        MapBrowserScene browser = openBrowser(session);
        // the rows have fetched and drawn their maps
        session.game.waitUntil(() -> rows(browser).stream().filter(BrowseMapsTest::drawn).count() >= 2);

        List<String> outside = session.game.call(() -> {
            List<String> found = new ArrayList<String>();
            for (MapDetailsScene row : rows(browser)) {
                Point at = row.getAbsoluteBounds();
                for (Sprite2 text : row.sprites) {
                    Point t = text.getAbsoluteBounds();
                    // The half-pixel margin allows for rounding. Example: for a row at y 100 with
                    // inner height 80, a text at y 170 with height 20 ends at 190, past 180.5, so
                    // it is reported.
                    if (text.visible.get() && (t.y < at.y || t.y + text.height.get() > at.y + row.getInnerHeight() + 0.5f)) {
                        found.add(text + " outside its row " + row.getMap().getName());
                    }
                }
                // A row whose board is not drawn yet still has its texts checked, but its board is
                // skipped.
                if (!drawn(row)) {
                    continue;
                }
                Game view = row.gameView;
                Size board = view.fitToScreen();
                // The board's screen position is the viewport origin plus the scaled scroll
                // offset. Example: viewport x 10, viewportX 4 and scale 0.5 give a left edge of
                // 12.
                float left = view.viewport.x + view.viewportX.get() * view.getScale();
                float top = view.viewport.y + view.viewportY.get() * view.getScale();
                if (left < at.x - 0.5f || top < at.y - 0.5f || left + board.width * view.getScale() > at.x + row.getInnerWidth() + 0.5f
                        || top + board.height * view.getScale() > at.y + row.getInnerHeight() + 0.5f) {
                    found.add("the board of " + row.getMap().getName() + " drawn at " + left + "," + top + " scale "
                            + view.getScale() + " outside its row at " + at.x + "," + at.y);
                }
            }
            return found;
        });
        assertTrue(outside.toString(), outside.isEmpty());
    }

    private static boolean drawn(MapDetailsScene row) {
        // A zero viewport width means the row has not laid out its board yet.
        return row.getMap() != null && row.getMap().isValid() && row.gameView.viewport.width > 0;
    }

    /** The map rows of the browser's list (the list sits in a viewport; the big preview does not). */
    private static List<MapDetailsScene> rows(MapBrowserScene browser) throws Exception {
        List<MapDetailsScene> rows = new ArrayList<MapDetailsScene>();
        for (Sprite2 sprite : EditorSession.spritesOf(browser)) {
            // The large preview is not inside a Viewport, so this check keeps it out of the rows.
            if (sprite instanceof MapDetailsScene && sprite.findParentViewport() instanceof Viewport && sprite.visible.get()) {
                rows.add((MapDetailsScene) sprite);
            }
        }
        return rows;
    }
}
