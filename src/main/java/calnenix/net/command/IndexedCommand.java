/*
 * Sends command byte 8 with the game id and an index value. On any reply it queues a save request
 * for an active game, refreshes the current-games scene and reports success.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.command.ServerCommand;

public class IndexedCommand extends ServerCommand {

    protected final Game game;
    private final int indexValue;

    public IndexedCommand(Game game, int indexValue) {
        super((byte) 8);
        this.game = game;
        this.retryTextId = 330;
        this.indexValue = indexValue;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder builder = getBody(message);
        addInt(builder, (short) 13, game.id);
        addInt(builder, (short) 115, indexValue);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        // The response body is never read, so every reply counts as valid.
        if (game.isActive()) {
            GameLauncher.buildSaveRequest(game);
        }
        canvas.currentGamesScene.onUpdate();
        return true;
    }
}
