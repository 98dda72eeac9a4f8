package android.uniwar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.game.session.NotificationTypes.NotificationType;
import calnenix.scene.chat.PrivateMessageCenterScene;
import calnenix.scene.menu.offline.SelectLoginMethodScene;
import config.BuildConfig;
import server.GameServer;

/**
 * A tapped push notification starts the activity with its type and parameters; once the game has
 * logged in again with the saved login, it opens the notification's scene.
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
    public void privateMessageNotificationOpensTheMessageCenterAfterLogin() {
        // An earlier session: the player logged in as a guest, then left the game.
        AndroidGameFixture earlier = new AndroidGameFixture().surfaceCreated();
        assertNotNull(earlier.framesUntilScene(300, SelectLoginMethodScene.class));
        earlier.tap("GuestLoginAction");
        assertTrue(earlier.framesUntil(600, () -> UiFactory.getCanvas().isLoggedIn()));
        earlier.controller.pause().stop().destroy();

        Intent notification = new Intent(RuntimeEnvironment.getApplication(), UniWarActivity.class);
        notification.putExtra("type", String.valueOf(NotificationType.NEW_PRIVATE_MESSAGE.ordinal()));
        notification.putExtra("param", "");
        AndroidGameFixture game = new AndroidGameFixture(Robolectric.buildActivity(UniWarActivity.class, notification)).surfaceCreated();

        // Opened once logged in; a dialog of the hub may stand above it.
        assertTrue(game.framesUntil(900, () -> SceneManager.findScene(PrivateMessageCenterScene.class) != null));
    }
}
