/*
 * Sends the same action list as ActionListCommand under command byte 91, with a priority value
 * after the round. Every reply is treated as valid, without parsing it or changing game state.
 */
package calnenix.net.command;

import java.util.ArrayList;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.action.Action;
import calnenix.game.session.Game;

public class PriorityActionCommand extends ActionListCommand {

    public static int priorityCounter = 0;
    public static int defaultPriority = 1;

    protected int priority;

    public PriorityActionCommand(Game game, ArrayList<Action> actions, int priority) {
        super((byte) 91);
        this.retryTextId = 102;
        this.game = game;
        // The constructor copies the actions into a new list and sets the game directly, because
        // the id-only parent constructor leaves both unset.
        this.actions = new ArrayList<Action>(actions);
        this.priority = priority;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 13, game.id);
        addInt(xml, (short) 63, game.round);
        addInt(xml, (short) 224, priority);
        xml.appendChild(buildActionList());
        return message;
    }

    @Override
    public boolean isResponseValid() {
        return true;
    }
}
