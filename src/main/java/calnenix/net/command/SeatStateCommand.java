/*
 * Sends a seat's game id, position and current seat-state ordinal under command byte 86, and
 * accepts any reply without reading it. Unlike the other commands, it sets no retryTextId.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.GamePlayer;
import calnenix.command.ServerCommand;

public class SeatStateCommand extends ServerCommand {

    private final GamePlayer seat;

    public SeatStateCommand(GamePlayer seat) {
        super((byte) 86);
        this.seat = seat;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 13, seat.game.id);
        addInt(xml, (short) 143, seat.position);
        addInt(xml, (short) 46, seat.seat.ordinal());
        return message;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
