package android.uniwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.game.session.Game;
import calnenix.game.session.NotificationTypes.IdKind;
import calnenix.game.session.NotificationTypes.NotificationType;
import calnenix.online.request.PlayerGamesRequest;
import calnenix.scene.chat.PrivateMessageCenterScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;
import calnenix.scene.player.PlayerProfileScene;
import config.BuildConfig;
import server.GameServer;

/**
 * A tapped push notification starts the activity with its type and parameters; the game logs in
 * once with the saved login and then opens the notification's scene, which stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class PushDeepLinkTest {
    private GameServer server;
    private String serverUrl;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        server.start(0);
        serverUrl = System.getProperty(BuildConfig.SERVER_URL_PROPERTY);
        System.setProperty(BuildConfig.SERVER_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        if (serverUrl == null) {
            System.clearProperty(BuildConfig.SERVER_URL_PROPERTY);
        } else {
            System.setProperty(BuildConfig.SERVER_URL_PROPERTY, serverUrl);
        }
    }

    @Test
    public void privateMessageLinkOpensTheMessageCenterAfterOneLogin() {
        AndroidGameFixture earlier = earlierSession();
        logInAsGuest(earlier);
        earlier.controller.pause().stop().destroy();

        opensAfterOneLogin(NotificationType.NEW_PRIVATE_MESSAGE, "", PrivateMessageCenterScene.class);
    }

    @Test
    public void gameLinkOpensTheGameAfterOneLogin() {
        // A rival asked for a random opponent, then the guest did, which started their game.
        AndroidGameFixture earlier = earlierSession();
        List<Boolean> done = new ArrayList<>();
        earlier.logIn("rival", false, done);
        earlier.askForRandomOpponent(done);
        logInAsGuest(earlier);
        earlier.askForRandomOpponent(done);
        PlayerGamesRequest games = new PlayerGamesRequest(50, UiFactory.getCanvas().loggedPlayer);
        games.addListener(done::add);
        games.execute();
        assertTrue(earlier.framesUntil(300, () -> done.size() == 4));
        Game game = games.games.get(0);
        earlier.controller.pause().stop().destroy();

        opensAfterOneLogin(NotificationType.MY_TURN_IN_GAME,
                IdKind.GAME_ID.ordinal() + ":" + game.id + "," + IdKind.MAP_ID.ordinal() + ":" + game.settings.info.serverId, InGameScene.class);
    }

    @Test
    public void profileLinkOpensTheProfileAfterOneLogin() {
        AndroidGameFixture earlier = earlierSession();
        int guest = logInAsGuest(earlier);
        earlier.controller.pause().stop().destroy();

        opensAfterOneLogin(NotificationType.ADDED_AS_A_FRIEND, IdKind.PLAYER_ID.ordinal() + ":" + guest, PlayerProfileScene.class);
    }

    /** A team chat's notification names its game but no map: the start still logs in, nothing opens. */
    @Test
    public void chatLinkWithoutAMapStillLogsIn() {
        AndroidGameFixture earlier = earlierSession();
        int guest = logInAsGuest(earlier);
        earlier.controller.pause().stop().destroy();

        Intent notification = new Intent(RuntimeEnvironment.getApplication(), UniWarActivity.class);
        notification.putExtra("type", String.valueOf(NotificationType.NEW_MESSAGE_IN_TEAM_CHAT.ordinal()));
        notification.putExtra("param", IdKind.GAME_ID.ordinal() + ":7");
        AndroidGameFixture game = new AndroidGameFixture(Robolectric.buildActivity(UniWarActivity.class, notification)).surfaceCreated();
        List<Boolean> logins = new ArrayList<>();
        ServerCommand.addHandler((byte) 20, (command, success) -> {
            logins.add(success);
            return false;
        });

        assertTrue(game.framesUntil(900, () -> !logins.isEmpty()));
        game.framesUntil(120, () -> false);
        assertEquals(Arrays.asList(true), logins);
        assertEquals(guest, UiFactory.getCanvas().loggedPlayer.id);
    }

    /** An earlier session of the game on this device, at its login methods; the player leaves it later. */
    private static AndroidGameFixture earlierSession() {
        AndroidGameFixture earlier = new AndroidGameFixture().surfaceCreated();
        assertNotNull(earlier.framesUntilScene(300, SelectLoginMethodScene.class));
        return earlier;
    }

    /** The player taps the guest login at the login methods; the guest's id once logged in. */
    private static int logInAsGuest(AndroidGameFixture earlier) {
        int before = UiFactory.getCanvas().loggedPlayer.id;
        earlier.tap("GuestLoginAction");
        assertTrue(earlier.framesUntil(600, () -> UiFactory.getCanvas().isLoggedIn() && UiFactory.getCanvas().loggedPlayer.id != before));
        return UiFactory.getCanvas().loggedPlayer.id;
    }

    /**
     * The notification starts the activity: its scene opens once logged in (a dialog of the hub
     * may stand above it) and is still open well after, and one login was sent.
     */
    private static void opensAfterOneLogin(NotificationType type, String param, Class<? extends Scene> linked) {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), UniWarActivity.class);
        notification.putExtra("type", String.valueOf(type.ordinal()));
        notification.putExtra("param", param);
        AndroidGameFixture game = new AndroidGameFixture(Robolectric.buildActivity(UniWarActivity.class, notification)).surfaceCreated();
        int[] logins = {0};
        ServerCommand.addHandler((byte) 20, (command, success) -> {
            logins[0]++;
            return false;
        });

        assertTrue(game.framesUntil(900, () -> SceneManager.findScene(linked) != null));
        game.framesUntil(120, () -> false);
        assertNotNull("the linked scene was undone", SceneManager.findScene(linked));
        assertEquals("logins sent", 1, logins[0]);
    }
}
