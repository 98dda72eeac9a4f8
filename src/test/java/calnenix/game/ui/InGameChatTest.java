package calnenix.game.ui;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.AppContext;
import app.platform.BaseDialog;
import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.scene.Sprites;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.chat.ChatTOSConfirmationDialogScene;

/**
 * In an online game, a player opens the chat from the game's chat button and writes a line in the
 * text editor its write button opens; the other player, opening the chat of the same game, reads it.
 */
public class InGameChatTest {

    /** Chato Hill: the first seat's unit at its start. */
    private static final BoardPosition CAS_UNIT = BoardPosition.get(2, 1);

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
    public void aLineSentInTheGameIsReadByTheOtherPlayer() throws Exception {
        int id = session.quickGame("Cas", "Dee");
        session.logIn("Cas", "secret");
        Game cas = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == cas.inGameScene);
        // in turn, her unit is selected and its panel covers the game's buttons: a tap on it closes the panel
        BoardTap.reveal(session.game, cas, CAS_UNIT);
        BoardTap.tap(session.game, cas, CAS_UNIT);
        openChat(cas);
        // the chat's write button (371) opens the text editor, where the line is typed
        session.game.tap(session.game.call(() -> Sprites.button(cas.inGameScene, "UW371")));
        BaseDialog editor = (BaseDialog) session.game.call(() -> AppContext.get().getTextEditor());
        session.game.waitUntil(() -> editor.isVisible() && "UW372".equals(editor.title));
        session.game.run(() -> editor.listener.onResult(false, "Good luck"));
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get() && last(cas.globalRoom) != null);

        session.logIn("Dee", "secret");
        Game dee = session.load(id);
        openChat(dee);
        session.game.waitUntil(() -> last(dee.globalRoom) != null && "Good luck".equals(last(dee.globalRoom).text));
        assertEquals("Cas", session.game.call(() -> last(dee.globalRoom).sender.name));
    }

    /** Taps the game's chat button; the first time, the chat's terms are accepted. */
    private static ChatPanel openChat(Game game) throws Exception {
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
        session.game.tap((ButtonSprite) session.game.call(() -> Sprites.find(game.inGameScene,
                s -> s instanceof ButtonSprite && ((ButtonSprite) s).getActionListener() instanceof FinishHandler)));
        if (session.game.call(() -> !ChatTOSConfirmationDialogScene.hasAcceptedTos())) {
            session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ChatTOSConfirmationDialogScene);
            session.game.tap(((ChatTOSConfirmationDialogScene) session.game.activeScene()).confirmButton);
        }
        session.game.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene && game.inChat);
        return game.inGameScene.actionPanel;
    }

    private static ChatRoomMessage last(ChatRoom room) {
        return room.messages.isEmpty() ? null : room.messages.get(room.messages.size() - 1);
    }
}
