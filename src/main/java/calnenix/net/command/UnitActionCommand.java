/*
 * Sends command byte 83 with the game id, a position and the action value, which is stored as
 * extraValue and written under tag 5. Any reply counts as valid; an active game then gets a save
 * request, and the current-games scene is refreshed.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.command.ServerCommand;

public class UnitActionCommand extends ServerCommand {

    protected final Game game;
    private final int position;
    private final int extraValue;

    public UnitActionCommand(Game game, int position, int action) {
        super((byte) 83);
        this.game = game;
        this.position = position;
        this.extraValue = action;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder builder = getBody(message);
        addInt(builder, (short) 13, game.id);
        addInt(builder, (short) 143, this.position);
        addInt(builder, (short) 5, this.extraValue);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        if (game.isActive()) {
            GameLauncher.buildSaveRequest(game);
        }
        canvas.currentGamesScene.onUpdate();
        return true;
    }
}
