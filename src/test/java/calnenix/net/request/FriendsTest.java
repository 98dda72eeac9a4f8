/*
 * Exercises friends through requests and the profile screens, all against one server started for
 * the class. Each test logs in its own accounts, and session.logIn switches the acting player, so
 * each step runs as whoever logged in last. add() makes the current player befriend someone, waits
 * out the note that follows and returns the friend's id. profile() and playerDialog() open screens
 * on the game loop and wait until they are loaded. refresh() reloads the logged player's friend
 * list, and names() joins names into one comparable string.
 */
package calnenix.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.Player;
import calnenix.scene.Sprites;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.PlayerItem;
import calnenix.scene.player.PlayerInteractionDialogScene;
import calnenix.scene.player.PlayerProfileScene;
import tbs.scene.widget.Sprite2;

public class FriendsTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /**
     * Players are found by part of a name (a list) or by the whole name (that one player); one is
     * added as a friend, listed among the friends and removed again.
     */
    @Test
    public void friendIsFoundAddedListedAndRemoved() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Rex", "secret"));
        // Sue acts from here on; Rex was logged in only so that his account exists to be found.
        assertEquals(Arrays.asList(true), session.logIn("Sue", "secret"));
        CalneNixCanvas canvas = session.game.canvas();

        List<Boolean> found = new CopyOnWriteArrayList<Boolean>();
        // A partial name fills the players list, while a whole name, here in a different case,
        // fills the single player field. The whole-name lookup therefore ignores case.
        PlayerSearchRequest search = session.execute(() -> new PlayerSearchRequest("Re"), found);
        assertEquals(Arrays.asList(true), found);
        assertEquals("Rex", names(search.players));
        List<Boolean> exact = new CopyOnWriteArrayList<Boolean>();
        PlayerSearchRequest byName = session.execute(() -> new PlayerSearchRequest("rex"), exact);
        assertEquals(Arrays.asList(true), exact);
        assertEquals("Rex", byName.player.name);

        List<Boolean> added = new CopyOnWriteArrayList<Boolean>();
        PlayerProfileRequest add = session.execute(() -> new PlayerProfileRequest("Rex"), added);
        assertEquals(Arrays.asList(true), added);
        // The profile of an account that has just been made reports a score of 1500.
        assertEquals(1500, add.loadedProfile.score);

        // refresh reloads the friends into canvas.loggedPlayer.friends, and Rex is now the only
        // entry.
        assertEquals("Rex", names(refresh(canvas)));

        List<Boolean> removed = new CopyOnWriteArrayList<Boolean>();
        // FriendRequest on the profile of someone already a friend takes him off the list.
        session.execute(() -> new FriendRequest(add.loadedProfile), removed);
        assertEquals(Arrays.asList(true), removed);
        // The list is refreshed at most once an hour; a new login fetches it again.
        assertEquals(Arrays.asList(true), session.logIn("Sue", "secret"));
        assertTrue(refresh(canvas).isEmpty());
    }

    /** Another player's profile, its friends tab: it lists that player's friends, not mine. */
    @Test
    public void theFriendsTabListsTheShownPlayersFriends() throws Exception {
        session.logIn("Cyd", "secret");
        session.logIn("Bob", "secret");
        // Bob makes Cyd his friend, then Ali makes Bob hers, so Bob's friends are Cyd and Ali's
        // friends are Bob.
        add("Cyd");
        session.logIn("Ali", "secret");
        int bob = add("Bob");
        PlayerProfileScene profile = profile(bob);
        // Tapping the button labelled UW287 on Bob's profile loads its tab of player rows.
        session.game.tap(session.game.call(() -> Sprites.button(profile, "UW287")));
        // The wait also needs no command in flight, so the rows read below are the finished list
        // rather than a partial one.
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get()
                && Sprites.find(profile, s -> s.boundItem instanceof PlayerItem) != null);
        StringBuilder rows = new StringBuilder();
        // The predicate always returns false, so find visits every sprite depth first and the rows
        // are collected in screen-tree order.
        session.game.run(() -> Sprites.find(profile, s -> {
            if (s.boundItem instanceof PlayerItem) {
                rows.append(rows.length() > 0 ? "," : "").append(((PlayerItem) s.boundItem).player.name);
            }
            return false;
        }));
        // Only Cyd is listed, so the rows are Bob's friends; Ali's own friend, Bob, would have
        // appeared otherwise.
        assertEquals("Cyd", rows.toString());
    }

    /**
     * The player dialog of a profile offers to add a player who is not my friend and to remove one
     * who is, as the stand-in keeps them, also after a new login (here after another account's).
     */
    @Test
    public void afterANewLoginTheDialogOffersRemoveForAFriendAndAddForOthers() throws Exception {
        session.logIn("Eva", "secret");
        session.logIn("Fay", "secret");
        session.logIn("Dan", "secret");
        // Dan befriends Eva; Fay, who has not, then opens Eva's dialog, which shows UW294 and no
        // UW346.
        int eva = add("Eva");
        session.logIn("Fay", "secret");
        PlayerInteractionDialogScene dialog = playerDialog(eva);
        assertNotNull(session.game.call(() -> Sprites.button(dialog, "UW294")));
        assertNull(session.game.call(() -> Sprites.button(dialog, "UW346")));
        // Logging Dan in again reloads his friends from the server, and his dialog for Eva shows
        // UW346 instead of UW294.
        session.logIn("Dan", "secret");
        PlayerInteractionDialogScene again = playerDialog(eva);
        assertNotNull(session.game.call(() -> Sprites.button(again, "UW346")));
        assertNull(session.game.call(() -> Sprites.button(again, "UW294")));
    }

    /** Adds the player as a friend (27) and closes the note (1037) shown over my friends then; the player's id. */
    private static int add(String name) throws Exception {
        List<Boolean> added = new CopyOnWriteArrayList<Boolean>();
        PlayerProfileRequest add = session.execute(() -> new PlayerProfileRequest(name), added);
        assertEquals(Arrays.asList(true), added);
        // The same check serves both to wait for the note to appear and to wait for it to go.
        Callable<Boolean> note = () -> Sprites.button(SceneManager.getActiveScene(), "UW1037") != null;
        session.game.waitUntil(note);
        // Tapping the button labelled UW150 dismisses the note. Waiting until it is gone keeps the
        // next step from finding the note's buttons instead of the scene's.
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW150")));
        session.game.waitUntil(() -> !note.call());
        return add.loadedProfile.id;
    }

    private static PlayerProfileScene profile(int id) throws Exception {
        session.game.run(() -> PlayerProfileScene.showProfile(id));
        // Matching the player id and requiring no command in flight keeps an earlier profile, or
        // one still loading, from being returned.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerProfileScene
                && ((PlayerProfileScene) SceneManager.getActiveScene()).player.id == id && !ServerCommand.anyActivity.get());
        return (PlayerProfileScene) session.game.activeScene();
    }

    /** The player's profile, its row that opens the player dialog (533), tapped. */
    private static PlayerInteractionDialogScene playerDialog(int id) throws Exception {
        PlayerProfileScene profile = profile(id);
        Callable<Sprite2> row = () -> Sprites.find(profile,
                s -> s.boundItem instanceof MenuItem && ((MenuItem) s.boundItem).label.contains("UW533"));
        // The row may appear only after the profile's data arrives, so it is polled before being
        // tapped.
        session.game.waitUntil(() -> row.call() != null);
        session.game.tap(session.game.call(row));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerInteractionDialogScene);
        return (PlayerInteractionDialogScene) session.game.activeScene();
    }

    private static List<Player> refresh(CalneNixCanvas canvas) throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        session.execute(PlayerRefreshRequest::new, results);
        assertEquals(Arrays.asList(true), results);
        // The canvas's own friends field is returned, so callers see whatever the refresh stored
        // there.
        return canvas.loggedPlayer.friends;
    }

    private static String names(List<Player> players) {
        // Names are joined with commas in list order, and an empty list gives an empty string.
        StringBuilder names = new StringBuilder();
        for (Player p : players) {
            names.append(names.length() > 0 ? "," : "").append(p.name);
        }
        return names.toString();
    }
}
