/*
 * Server command that sends one integer user id as the single child of the main element and
 * accepts any response without reading it.
 */
package calnenix.account;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.command.ServerCommand;

/**
 * Request that sends a single user id.
 */
public class UserIdRequest extends ServerCommand {

    private final int userId;

    public UserIdRequest(int userId) {
        super((byte) 64);
        this.userId = userId;
    }

    @Override
    protected Message buildRequest() {
        Message msg = buildRequest(id);

        MessageBuilder rootElem = addMainElement(msg);
        addIntChild(rootElem, (short) 5, userId);

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
