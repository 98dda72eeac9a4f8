/*
 * Opens the account screen and enters push notification settings through the button whose listener
 * is the push handler. It checks one checkbox label, flips the first type and confirms, then saves
 * the account and reloads it. The reloaded account's flag for that type must be the opposite of
 * the state read before the tap.
 */
package calnenix.scene.player;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import calnenix.account.AccountRequest;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.scene.account.AccountFormPanel;
import calnenix.game.session.NotificationTypes.NotificationType;
import calnenix.scene.Sprites;
import tbs.scene.input.InputHandler;

/**
 * On the account screen, the push notifications button opens their settings; a notification type
 * switched there is sent with the account when it is saved, and the server keeps it.
 */
public class PushNotificationSettingsTest {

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
    public void aToggledTypeIsKeptByTheServer() throws Exception {
        session.logIn("Uma", "secret");
        session.game.run(PlayerAccountScene::openDefault);
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PlayerAccountScene);
        PlayerAccountScene account = (PlayerAccountScene) session.game.activeScene();
        session.game.tap(button(account, AccountPushHandler.class));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof PushNotificationScene);
        PushNotificationScene push = (PushNotificationScene) session.game.activeScene();
        // the private-message type has its own label, not the player menu's message button's (UW1070)
        assertEquals("UW1067", session.game.call(() -> push.typeCheckboxes.stream()
                .filter(c -> c.getUserTag() == NotificationType.NEW_PRIVATE_MESSAGE).findFirst().get().getText().trim()));

        // Each checkbox carries its notification type as a user tag; the filter above relies on
        // this too, and get throws if no checkbox carries the private-message type.
        LabeledButton first = session.game.call(() -> push.typeCheckboxes.get(0));
        NotificationType type = session.game.call(() -> (NotificationType) first.getUserTag());
        // The state before the tap is recorded, so the test holds for whatever value the account
        // started with.
        boolean before = session.game.call(first::isSelected);
        session.game.tap(first);
        // The toggle is checked right away, before confirming, so a failure here points at the
        // checkbox rather than at the save.
        assertEquals(!before, session.game.call(first::isSelected));
        session.game.tap(button(push, PushOkListener.class));
        // Confirming returns to the same account screen instance, where the save button is then
        // searched for.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == account);
        // the account has no e-mail yet; the player types one, which the screen asks for
        session.game.run(() -> ((AccountFormPanel) Sprites.find(account, s -> s instanceof AccountFormPanel))
                .emailField.setText("uma@mail.example"));
        session.game.tap(button(account, AccountEditHandler.class));
        // Waiting for the screen to leave the stack and for no server activity means the save
        // request has finished before the reload.
        session.game.waitUntil(() -> !SceneManager.containsScene(account) && !ServerCommand.anyActivity.get());

        AccountRequest reload = session.execute(AccountRequest::new, new CopyOnWriteArrayList<Boolean>());
        // For example, if the type was off before, the tap turned it on, so hasFlag must return
        // true.
        assertEquals(!before, reload.account.hasFlag(type));
    }

    /**
     * Matches any ButtonSprite by the class of its listener, then casts it to LabeledButton for
     * tapping.
     */
    private static LabeledButton button(app.scene.Scene scene, Class<? extends InputHandler> handler) throws Exception {
        return session.game.call(() -> (LabeledButton) Sprites.find(scene,
                s -> s instanceof ButtonSprite && handler.isInstance(((ButtonSprite) s).getActionListener())));
    }
}
