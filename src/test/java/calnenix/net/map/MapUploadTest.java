/*
 * Round-trips a user map through the server. A built-in level is copied into a new BattleMap and
 * renamed, then uploaded. It is then found through an unfiltered map listing and downloaded again.
 * The download is compared with the original on player count, size and every tile. All requests
 * share one server started for the class and run as the account logged in first.
 */
package calnenix.net.map;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calnenix.account.ServerSession;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapList;
import calnenix.map.BattleMap;
import calnenix.map.MapFilter;

public class MapUploadTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** An uploaded map is listed in the map browser and downloads as the same board. */
    @Test
    public void uploadedMapIsListedAndDownloadsTheSame() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Uma", "secret"));
        // The map is built inside session.game.call so the level registry and board are touched on
        // the game loop, and the finished map is handed back to the test.
        BattleMap map = session.game.call(() -> {
            // As the editor opens a built-in map for editing.
            BattleMap m = new BattleMap();
            m.copyFrom(LevelRegistry.buildBoard(LevelRegistry.getLevelByFile("maps/levels/chatohill.level")));
            m.name = "Uma's hill";
            return m;
        });

        List<Boolean> uploaded = new CopyOnWriteArrayList<Boolean>();
        // The upload reports into its own result list, and a single true means the server accepted
        // the map.
        session.execute(() -> new MapUploadRequest(map), uploaded);
        assertEquals(Arrays.asList(true), uploaded);

        List<MapInfo> found = new CopyOnWriteArrayList<MapInfo>();
        List<Boolean> listed = new CopyOnWriteArrayList<Boolean>();
        // An anonymous FilteredListRequest copies the loaded maps into found, and an empty
        // MapFilter applies no filtering. On a fresh server the listing therefore holds just this
        // upload, which is why the size is 1.
        session.execute(() -> new FilteredListRequest(new MapFilter()) {
            @Override
            public void onLoaded(MapList list) {
                found.addAll(list.getMaps());
            }
        }, listed);
        assertEquals(Arrays.asList(true), listed);
        assertEquals(1, found.size());
        assertEquals("Uma's hill", found.get(0).name);
        // The author is taken from the uploading account; the map itself only set a name.
        assertEquals("Uma", found.get(0).author);

        List<Boolean> downloaded = new CopyOnWriteArrayList<Boolean>();
        // execute hands back the request it ran, so the downloaded board can be read from it
        // afterwards.
        SavedGameRequest download = session.execute(() -> new SavedGameRequest(found.get(0)), downloaded);
        assertEquals(Arrays.asList(true), downloaded);
        GameMap board = download.getGame();
        assertEquals(map.getMaxPlayers(), board.playerCount);
        assertEquals(map.getColumns(), board.getColumns());
        assertEquals(map.getRows(), board.getRows());
        for (int x = 0; x < map.getColumns(); x++) {
            for (int y = 0; y < map.getRows(); y++) {
                // The message names the tile, so a failure reports which cell differs between the
                // uploaded map and the downloaded terrain.
                assertEquals("tile " + x + "," + y, map.getCellAtXY(x, y), board.getTerrain(x, y));
            }
        }
    }
}
