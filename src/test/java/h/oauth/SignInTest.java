/*
 * Runs the Android build under Robolectric against a local GameServer and checks each login method
 * end to end. Before each test a server starts and the server URL property is pointed at it;
 * afterwards the server stops and the property is put back. Each test taps a method on the
 * login-method screen. A handler registered for server command 20 records the LoginRequest2 sent
 * and whether it succeeded, and assertLoggedInWith compares that request with the credentials the
 * platform holds for the method.
 */
package h.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.uniwar.AndroidGameFixture;
import android.uniwar.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContext;
import app.platform.LoginMethod;
import app.platform.OAuthCredentials;
import app.platform.AndroidPlatform;
import calnenix.account.LoginRequest2;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.scene.menu.offline.SelectLoginMethodScene;
import config.BuildConfig;
import server.GameServer;

/**
 * A tap on a login method of the login screen signs in through the platform (the Google and
 * Facebook stand-ins, or a guest session) and hands the credentials on to the game's login
 * request, which the game server stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class SignInTest {
    private GameServer server;
    private String serverUrl;
    /**
     * Written only by the command handler, so it stays null until a login request goes out; JUnit
     * creates a new test instance for each test, so nothing carries over.
     */
    private LoginRequest2 loginRequest;
    /**
     * The success flag the handler received with that request.
     */
    private boolean loginAnswered;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        // Passes 0 and reads the port actually used back from getPort to build the URL.
        server.start(0);
        // The earlier value is kept so stopServer can restore it.
        serverUrl = System.getProperty(BuildConfig.SERVER_URL_PROPERTY);
        System.setProperty(BuildConfig.SERVER_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // A property that was absent before the test is cleared rather than set, so later tests
        // see it absent again.
        if (serverUrl == null) {
            System.clearProperty(BuildConfig.SERVER_URL_PROPERTY);
        } else {
            System.setProperty(BuildConfig.SERVER_URL_PROPERTY, serverUrl);
        }
    }

    @Test
    public void googleSignInReachesTheLoginRequest() {
        // The cancelled test adds no device account and expects no request; here the account is
        // added before the tap.
        addDeviceAccount("player@example.com", "com.google");
        AndroidGameFixture game = startOnLoginMethods();

        game.tap("GoogleLoginAction");
        // The Google and Facebook sign-ins open a started screen that must be run; the guest path
        // has none.
        assertTrue(game.runStartedScreen(120));

        assertLoggedInWith(game, LoginMethod.Google);
    }

    @Test
    public void facebookSignInReachesTheLoginRequest() {
        addDeviceAccount("player@example.com", "com.facebook.auth.login");
        AndroidGameFixture game = startOnLoginMethods();

        game.tap("FacebookLoginAction");
        assertTrue(game.runStartedScreen(120));

        assertLoggedInWith(game, LoginMethod.Facebook);
    }

    @Test
    public void guestSignInReachesTheLoginRequest() {
        AndroidGameFixture game = startOnLoginMethods();

        // No device account and no started screen: the guest tap goes straight on to the login
        // request.
        game.tap("GuestLoginAction");

        assertLoggedInWith(game, LoginMethod.Guest);
    }

    @Test
    public void cancelledGoogleSignInSendsNoLoginRequest() {
        AndroidGameFixture game = startOnLoginMethods();

        game.tap("GoogleLoginAction");
        assertTrue(game.runStartedScreen(120));
        // framesUntil's result is ignored because timing out after 60 frames with no request is
        // the expected outcome.
        game.framesUntil(60, () -> loginRequest != null);

        assertNull(loginRequest);
        assertFalse(UiFactory.getCanvas().isLoggedIn());
    }

    private static void addDeviceAccount(String name, String type) {
        // Robolectric's shadow of AccountManager lets the test add accounts to the device.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
    }

    private AndroidGameFixture startOnLoginMethods() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        // Waits up to 300 frames for the login-method screen before any tap.
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        // Registered once the screen is up; it keeps the command as a LoginRequest2 along with the
        // success flag, and returns true.
        ServerCommand.addHandler((byte) 20, (command, success) -> {
            loginRequest = (LoginRequest2) command;
            loginAnswered = success;
            return true;
        });
        return game;
    }

    private void assertLoggedInWith(AndroidGameFixture game, LoginMethod method) {
        // Up to 600 frames for the request; every check below reads it.
        assertTrue(game.framesUntil(600, () -> loginRequest != null));
        OAuthCredentials signedIn = ((AndroidPlatform) AppContext.get().getPlatformFacade()).getCredentials(method);
        assertEquals(method, loginRequest.method);
        // The token must match the platform's and also be non-empty, so two empty tokens can't
        // pass the match.
        assertEquals(signedIn.token, loginRequest.savedLogin.token);
        assertFalse(loginRequest.savedLogin.token.isEmpty());
        assertTrue(loginAnswered);
        assertTrue(UiFactory.getCanvas().loggedPlayer.id > 2);
    }
}
