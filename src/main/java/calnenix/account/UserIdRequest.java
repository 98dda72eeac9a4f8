package calnenix.account;

import g.a.h_2;
import g.a.i;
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
    protected h_2 buildRequest() {
        h_2 msg = buildRequest(id);

        i rootElem = addMainElement(msg);
        addIntChild(rootElem, (short) 5, userId);

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
