/*
 * Server command that sends the id of a ChatRoomMessage as a long child of the main element; any
 * response is accepted without being read.
 */
package calnenix.net.chat;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.command.ServerCommand;
import calnenix.scene.chat.ChatRoomMessage;

/**
 * Request that sends the id of a chat message.
 */
public class ChatRoomRequest extends ServerCommand {

    private final ChatRoomMessage room;

    public ChatRoomRequest(ChatRoomMessage room) {

        super((byte) 69);

        this.room = room;
    }

    @Override
    protected Message buildRequest() {

        Message msg = buildRequest(id);

        MessageBuilder rootElem = addMainElement(msg);
        addLongChild(rootElem, (short) 9, room.id);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
