/*
 * Tells the server to leave one game, sending only its id; isResponseValid returns true without
 * reading the reply, so every answer counts as valid.
 */
package calnenix.net.map;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.command.ServerCommand;

public class GameLeaveRequest extends ServerCommand {

    private final int gameId;

    public GameLeaveRequest(final int gameId) {
        super((byte) 82);

        this.gameId = gameId;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);
        final MessageBuilder root = addMainElement(msg);

        addIntChild(root, (short) 13, gameId);

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
