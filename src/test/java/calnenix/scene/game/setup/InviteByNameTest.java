/*
 * Checks that a player can be seated in a custom game by typing his name, though he is not a
 * friend. The test first logs in as Val and sets his account's league field to PrivacyLevel.ALL,
 * then logs in as Wyn and pushes a custom game screen built on fresh settings. It taps a seat
 * button, types "Val" into the seat dialog through the platform text editor, and waits for the
 * server search to finish. It then checks that the screen is active again and that the second seat
 * holds Val.
 */
package calnenix.scene.game.setup;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.AppContext;
import app.platform.BaseDialog;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.TextInputField;
import calnenix.account.Account;
import calnenix.account.AccountRequest;
import calnenix.account.AccountUpdateRequest;
import calnenix.account.PrivacyLevel;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.Sprites;
import calnenix.scene.game.CreateCustomOnlineGameScene;
import calnenix.scene.game.selector.dialog.SelectPlayerSeatDialogScene;

/**
 * On the custom game screen, the name of a player who lets all invite him is typed into the second
 * seat's dialog: he is found by the server's search and takes the seat, though he is no friend.
 */
public class InviteByNameTest {

    /**
     * One server session is started before the class's tests and stopped after them.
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
    public void aPlayerOpenToAllIsInvitedByName() throws Exception {
        session.logIn("Val", "secret");
        // The fetched account is sent back with only league changed.
        Account account = session.execute(AccountRequest::new, new CopyOnWriteArrayList<Boolean>()).account;
        account.league = PrivacyLevel.ALL;
        session.execute(() -> new AccountUpdateRequest(account), new CopyOnWriteArrayList<Boolean>());

        // Val's setting is stored before Wyn logs in, so the search that follows sees it.
        session.logIn("Wyn", "secret");
        OnlineGameSettings settings = new OnlineGameSettings(true);
        CreateCustomOnlineGameScene screen = session.game.call(() -> {
            CreateCustomOnlineGameScene s = new CreateCustomOnlineGameScene(settings);
            SceneManager.pushScene(s);
            return s;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == screen);
        // The first LabeledButton whose grandparent is a PlayerSeatPanel; the null check on the
        // parent keeps sprites with no parent from throwing.
        session.game.tap(session.game.call(() -> (LabeledButton) Sprites.find(screen, s -> s instanceof LabeledButton
                && s.getParent() != null && s.getParent().getParent() instanceof PlayerSeatPanel)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectPlayerSeatDialogScene);
        session.game.tap(session.game.call(() -> Sprites.find(SceneManager.getActiveScene(), s -> s instanceof TextInputField)));
        BaseDialog editor = (BaseDialog) session.game.call(() -> AppContext.get().getTextEditor());
        // Waiting for the title "UW235" makes sure the editor's listener belongs to the seat
        // dialog's field.
        session.game.waitUntil(() -> editor.isVisible() && "UW235".equals(editor.title));
        session.game.run(() -> editor.listener.onResult(false, "Val"));

        // The search is a server request, so the test waits until the dialog is gone and no
        // command is running.
        session.game.waitUntil(() -> !(SceneManager.getActiveScene() instanceof SelectPlayerSeatDialogScene)
                && !ServerCommand.anyActivity.get());
        assertEquals(screen, session.game.activeScene());
        assertEquals("Val", session.game.call(() -> settings.seats[1].player.name));
    }
}
