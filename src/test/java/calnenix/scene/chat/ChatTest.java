/*
 * Sends a lobby chat line and reads it back from the server. A ChatScene is pushed on the game
 * loop, and its terms dialog is confirmed so the chat becomes active. A line is then passed to the
 * scene's send callback, and the test waits until it is the room's last message. A separate
 * ChatRoom for the same game id and slot is then filled by GameRefreshRequest. That proves the
 * line and its sender came from the server and not only from the scene's own copy.
 */
package calnenix.scene.chat;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.account.GameRefreshRequest;
import calnenix.account.ServerSession;

public class ChatTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** A line typed in the lobby chat is sent, shown, and comes back in the room's history. */
    @Test
    public void sentMessageComesBackInTheHistory() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Kim", "secret"));
        ChatScene scene = session.game.call(() -> {
            ChatScene chat = new ChatScene();
            // The scene is pushed inside call so the scene stack is changed on the game loop; the
            // terms dialog then appears over it.
            SceneManager.pushScene(chat);
            return chat;
        });
        // The chat's terms come first; the player accepts them.
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ChatTOSConfirmationDialogScene);
        session.game.tap(((ChatTOSConfirmationDialogScene) session.game.activeScene()).confirmButton);
        // Once the terms are accepted the dialog closes and the chat scene is active again.
        session.game.waitUntil(() -> SceneManager.getActiveScene() == scene);

        // The callback is invoked as the text input would invoke it.
        session.game.run(() -> scene.sendCallback.onResult(false, "Hello everyone"));
        session.game.waitUntil(() -> lastText(scene.room).equals("Hello everyone"));

        ChatRoom history = new ChatRoom();
        history.setRoom(scene.room.gameId, scene.room.dataSlot);
        List<Boolean> results = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new GameRefreshRequest(history), results);
        assertEquals(Arrays.asList(true), results);
        assertEquals("Hello everyone", session.game.call(() -> lastText(history)));
        assertEquals("Kim", session.game.call(() -> history.messages.get(history.messages.size() - 1).sender.name));
    }

    private static String lastText(ChatRoom room) {
        // An empty room gives "", so the polling check above can compare before any message has
        // arrived.
        return room.messages.isEmpty() ? "" : room.messages.get(room.messages.size() - 1).text;
    }
}
