/*
 * Checks, against one server started for the whole class, that the map editor's publish flow
 * reaches the server. The first test logs in and draws a base for each of two players. It
 * publishes through the menu and waits for the dialog that reports the server's answer. It then
 * asks the server for its map list through the shared session. The second test builds a mission
 * with an objective and no trigger, and expects publishing to stop with a message instead.
 */
package calnenix.maps.editor.scene;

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
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapList;
import calnenix.map.MapFilter;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.maps.editor.sprite.MapEditorSidebar;
import calnenix.model.unit.UnitType;
import calnenix.net.map.FilteredListRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

public class PublishMapTest {

    /**
     * Static so the class-level setup and teardown can reach it; both tests run against this same
     * server.
     */
    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test of the class, not once per test.
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after every test of the class has finished.
        session.stop();
    }

    /** A map drawn in the editor and published through its menu is listed by the server. */
    @Test
    public void publishedMapIsListed() throws Exception {
        // The login yields one result per request; a single true means the login succeeded.
        assertEquals(Arrays.asList(true), session.logIn("Mapper", "secret"));
        EditorSession s = EditorSession.open();
        // A base for the first player at (2, 2); after the player switch, the same brush puts the
        // second player's base at (7, 7), which is why the listing below expects two players.
        s.tap(s.brush(Brush.createUnitBrush(UnitType.BASE.ordinal())));
        s.tapCell(2, 2);
        // the second button of the top toolbar moves on to the next player
        s.tap(s.sprites(s.editor).stream().filter(sprite -> sprite instanceof MapEditorSidebar).findFirst().get().get(1));
        s.tapCell(7, 7);

        // Opens the editor menu, taps its button 673 and confirms the prompt that follows.
        s.tap(s.button(s.openMenu(), 673));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        // the server's answer is told in a dialog titled 701
        String title = s.text(701);
        // Lets the list be queried only once the answer dialog is shown, so the map has been
        // handled by then.
        s.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene
                && EditorSession.spritesOf(SceneManager.getActiveScene()).stream().anyMatch(
                        sprite -> sprite instanceof WrappedLabel && title.equals(((WrappedLabel) sprite).getText())));

        // Thread-safe lists, because the request's callback fills them while the test thread reads
        // them afterwards.
        List<MapInfo> listed = new CopyOnWriteArrayList<MapInfo>();
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        // The session builds the request from the supplier and adds each outcome to results, so
        // the list [true] means one request succeeded.
        session.execute(() -> new FilteredListRequest(new MapFilter()) {
            @Override
            public void onLoaded(MapList mapList) {
                listed.addAll(mapList.getMaps());
            }
        }, results);
        assertEquals(Arrays.asList(true), results);
        // Each map becomes "author maxPlayers", for example "Mapper 2" for a two-player map by
        // Mapper; the whole list is the failure message.
        List<String> authors = new ArrayList<String>();
        for (MapInfo map : listed) {
            authors.add(map.author + " " + map.maxPlayers);
        }
        assertTrue(authors.toString(), authors.contains("Mapper 2"));
    }

    /**
     * A mission with an objective that no trigger completes is not published: the menu shows the
     * code's own message naming the objective.
     */
    @Test
    public void missionWithAnObjectiveNoTriggerCompletesIsRefused() throws Exception {
        // the mission button is offered to players above 1800 points
        session.game.run(() -> UiFactory.getCanvas().loggedPlayer.score = 1801);
        EditorSession s = EditorSession.open();
        s.tap(s.button(s.openMenu(), 1195));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        s.waitFor(MapEditorScene.class);
        s.tap(s.button(s.editor, 273));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        MissionEditorScene missionEditor = s.waitFor(MissionEditorScene.class);
        // the first button 304 adds an objective (the second one adds a trigger)
        s.tap(s.button(missionEditor, 304));
        // Button 340 leaves the mission editor without adding a trigger, so the objective stays
        // uncompletable.
        s.tap(s.button(missionEditor, 340));
        s.waitFor(MapEditorScene.class);

        s.tap(s.button(s.openMenu(), 673));
        // The confirmation dialog is also a DialogScene, so it is excluded; only a dialog whose
        // label contains both fragments ends the wait.
        s.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene
                && !(SceneManager.getActiveScene() instanceof ConfirmationDialogScene)
                && EditorSession.spritesOf(SceneManager.getActiveScene()).stream().anyMatch(sprite -> sprite instanceof SingleLineLabel
                        && ((SingleLineLabel) sprite).getText().contains("CAN NOT be completed")
                        && ((SingleLineLabel) sprite).getText().contains("#2")));
    }
}
