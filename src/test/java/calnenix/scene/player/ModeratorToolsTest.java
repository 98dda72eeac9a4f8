/*
 * Sets the moderator property before the server starts and clears it after the server stops. One
 * account saves a biography through an account update. A second account then opens the player
 * dialog for the first and runs four tools, each sent as the command text the editor returns.
 * Effects are checked through player info requests, the player's seat value, the shop history and
 * a refused chat message, with logins switching the active account between steps.
 */
package calnenix.scene.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.CalneNixCanvas;
import calnenix.account.Account;
import calnenix.account.AccountRequest;
import calnenix.account.AccountUpdateRequest;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.Player;
import calnenix.net.chat.ChatSendRequest;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.scene.Sprites;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.iap.ShopScene;
import server.GameServer;

/**
 * A moderator (the stand-in's setting names the account) uses the player dialog's tools on a
 * player: the erased biography, the fine (listed in the player's purchase history), the chat ban
 * and the new name all take effect.
 */
public class ModeratorToolsTest {

    private static ServerSession session;
    private static CalneNixCanvas canvas;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before ServerSession.start so the started server sees it. Clearing it in stopServer
        // keeps it out of test classes that run later.
        System.setProperty(GameServer.MODERATORS_PROPERTY, "Max");
        session = ServerSession.start();
        canvas = session.game.canvas();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
        System.clearProperty(GameServer.MODERATORS_PROPERTY);
    }

    @Test
    public void theModeratorsToolsActOnThePlayer() throws Exception {
        // The target's id is read while it is logged in, since the later steps reach it only by
        // id.
        session.logIn("Pia", "secret");
        int pia = session.game.call(() -> canvas.loggedPlayer.id);
        AccountRequest loaded = session.execute(AccountRequest::new, new CopyOnWriteArrayList<Boolean>());
        Account account = loaded.account;
        account.profile = "Call me any time";
        // The loaded account object is sent back with only its profile changed.
        session.execute(() -> new AccountUpdateRequest(account), new CopyOnWriteArrayList<Boolean>());

        session.logIn("Max", "secret");
        Player player = info(pia);
        assertEquals("Call me any time", player.profile);
        moderate(player, "Erase bio...", "/erase player bio \"Pia\"");
        moderate(player, "Fine ...", "/fine player \"Pia\" for 50 uc with reason \"Tournament rules violation\"");
        moderate(player, "Ban ...", "/ban \"Pia\" from chat for 24 hours");
        assertEquals("", info(pia).profile);

        session.logIn("Pia", "secret");
        // getSeat gives a boxed value, so the cast makes assertEquals compare two ints; -50
        // matches the fine of 50.
        assertEquals(-50, (int) session.game.call(() -> canvas.loggedPlayer.getSeat()));
        // the shop's purchase history lists the fine with its reason
        session.game.run(() -> ShopScene.open(ShopScene.ShopTab.HISTORY));
        session.game.waitUntil(() -> Sprites.find(SceneManager.getActiveScene(), s -> s instanceof SingleLineLabel
                && ((SingleLineLabel) s).getText().contains("Tournament rules violation")) != null);
        List<Boolean> said = new CopyOnWriteArrayList<Boolean>();
        // A message from the banned player into room 1 must be refused, so the results hold a
        // single false.
        session.execute(() -> {
            ChatRoom lobby = new ChatRoom();
            lobby.setRoom(1, (byte) 0);
            return new ChatSendRequest(lobby, new ChatRoomMessage(pia, "Hello"));
        }, said);
        assertEquals(Arrays.asList(false), said);

        session.logIn("Max", "secret");
        moderate(info(pia), "Rename ...", "/rename \"Pia\" \"Pina\"");
        assertEquals("Pina", info(pia).name);
    }

    /** Taps the tool in the player's dialog and sends the command the text editor shows, as typed. */
    private static void moderate(Player player, String tool, String command) throws Exception {
        // A new dialog is pushed for each tool, because tapping a tool takes the dialog off the
        // stack.
        PlayerInteractionDialogScene dialog = session.game.call(() -> {
            PlayerInteractionDialogScene d = new PlayerInteractionDialogScene(player);
            SceneManager.pushScene(d);
            return d;
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == dialog);
        session.game.tap(session.game.call(() -> Sprites.button(dialog, tool)));
        session.game.waitUntil(() -> !SceneManager.containsScene(dialog));
        // The dialog's cancel listener takes the editor's result; passing the command text sends
        // it as if it had been typed.
        session.game.run(() -> dialog.cancelListener.onResult(false, command));
        // Waits until no command of this kind is active, so the next step sees its effect.
        session.game.waitUntil(() -> !ServerCommand.hasActive(25));
    }

    private static Player info(int id) throws Exception {
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        PlayerInfoRequest request = session.execute(() -> new PlayerInfoRequest(id), results);
        // Any false outcome fails the test before the player is read from the request.
        assertFalse(results.contains(false));
        return request.player;
    }
}
