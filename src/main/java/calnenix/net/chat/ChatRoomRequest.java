package calnenix.net.chat;

import g.a.h_2;
import g.a.i;
import calnenix.command.ServerCommand;
import calnenix.scene.chat.ChatMessage2;

/**
 * Request that sends the id of a chat message.
 */
public class ChatRoomRequest extends ServerCommand {

    private final ChatMessage2 room;

    public ChatRoomRequest(ChatMessage2 room) {

        super((byte) 69);

        this.room = room;
    }

    @Override
    protected h_2 buildRequest() {

        h_2 msg = buildRequest(id);

        i rootElem = addMainElement(msg);
        addIntChild(rootElem, (short) 9, room.id);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
