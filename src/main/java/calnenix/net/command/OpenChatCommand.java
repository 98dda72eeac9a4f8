/*
 * Sends command byte 2 for a game. On any reply it removes the game's local traces: the saved
 * copy, its chat notifications, the chat rooms 63, 64 and 65, and its entry in the current-games
 * scene.
 */
package calnenix.net.command;

import app.AppContext;
import app.platform.PersistentStorage;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.action.SavedGames;
import calnenix.game.session.Game;
import calnenix.command.ServerCommand;
import calnenix.scene.chat.ChatRoom;

public class OpenChatCommand extends ServerCommand {

    public final Game game;
    public final boolean markUnread;

    public OpenChatCommand(Game game) {
        super((byte) 2);
        this.retryTextId = 325;
        this.game = game;
        // markUnread is false only for a game that has not started where it is the logged player's
        // turn. When it is true, the request adds tag 208 set to 1.
        markUnread = (!game.isNotStarted() || !game.isLoggedPlayerTurn());
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 13, game.id);
        if (markUnread) {
            addInt(xml, (short) 208, 1);
        }
        return message;
    }

    @Override
    public boolean isResponseValid() {
        SavedGames.deleteGame(game, true);
        canvas.chatNotificationHelper.removeGame(game.id);
        final PersistentStorage inputManager = AppContext.get().getInputManager();
        ChatRoom.deleteRoom(inputManager, game.id, (byte) 63);
        ChatRoom.deleteRoom(inputManager, game.id, (byte) 64);
        ChatRoom.deleteRoom(inputManager, game.id, (byte) 65);
        canvas.currentGamesScene.removeGame(game);
        canvas.currentGamesScene.onUpdate();
        return true;
    }
}
