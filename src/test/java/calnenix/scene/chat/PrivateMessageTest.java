/*
 * Sends a private message and a reply between two accounts on one server started for the class.
 * Wes composes to Xia and sends it through send(), which types into the dialog and taps confirm.
 * Xia then logs in, reads her inbox with history(), and answers through the reply dialog. Wes logs
 * in last and finds both messages sharing one thread. history() fetches the inbox of whichever
 * account logged in last.
 */
package calnenix.scene.chat;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Player;
import calnenix.net.chat.ChatHistoryRequest;

/**
 * A private message composed to a player reaches the player's inbox; the reply sent from it
 * reaches the first player in the same thread.
 */
public class PrivateMessageTest {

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
    public void aMessageAndItsReplyShareTheirThread() throws Exception {
        CalneNixCanvas canvas = session.game.canvas();
        session.logIn("Xia", "secret");
        // Xia's player is copied before Wes logs in, because the next login replaces
        // canvas.loggedPlayer.
        Player xia = session.game.call(() -> new Player(canvas.loggedPlayer));

        session.logIn("Wes", "secret");
        SendPrivateMessageDialogScene compose = session.game.call(() -> {
            SendPrivateMessageDialogScene d = new SendPrivateMessageDialogScene(xia);
            SceneManager.pushScene(d);
            return d;
        });
        send(compose, "Rematch?", "Same map tomorrow?");

        session.logIn("Xia", "secret");
        List<PrivateMessage> inbox = history();
        assertEquals(1, inbox.size());
        PrivateMessage received = inbox.get(0);
        assertEquals("Rematch?", received.subject);
        assertEquals("Same map tomorrow?", received.text);
        assertEquals("Wes", received.sender.name);
        // The reply dialog is opened from the received message, and send passes a null subject so
        // the subject field keeps whatever the dialog put there.
        session.game.run(() -> SendPrivateMessageDialogScene.openReply(received, null));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SendPrivateMessageDialogScene);
        send((SendPrivateMessageDialogScene) session.game.activeScene(), null, "Yes, at eight");

        session.logIn("Wes", "secret");
        List<PrivateMessage> messages = history();
        assertEquals(2, messages.size());
        // Both messages are in Wes's inbox, the original and the reply, and they carry the same
        // thread.
        assertEquals(messages.get(0).thread, messages.get(1).thread);
        for (PrivateMessage m : messages) {
            // the first message opened the thread; the reply is in it
            assertEquals(m.id == m.thread ? "Same map tomorrow?" : "Yes, at eight", m.text);
        }
    }

    /** Fills in the dialog as typed and taps its send button. */
    private static void send(SendPrivateMessageDialogScene dialog, String subject, String body) throws Exception {
        // Text is typed only once the dialog is the active scene, so its fields exist and are
        // shown.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == dialog);
        session.game.run(() -> {
            if (subject != null) {
                dialog.subjectField.setText(subject);
            }
            dialog.bodyField.setText(body);
        });
        session.game.tap(dialog.confirmButton);
        // The dialog leaves the scene stack once sending is finished, so the next login cannot run
        // ahead of the send.
        session.game.waitUntil(() -> !SceneManager.containsScene(dialog));
    }

    private static List<PrivateMessage> history() throws Exception {
        List<PrivateMessage> messages = new ArrayList<PrivateMessage>();
        // ChatHistoryRequest fills the given list, which is read right after execute returns, as
        // the other tests here do with their results.
        session.execute(() -> new ChatHistoryRequest(PrivateMessage.Folder.INBOX, messages), new CopyOnWriteArrayList<Boolean>());
        return messages;
    }
}
