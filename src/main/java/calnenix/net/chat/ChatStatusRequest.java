/*
 * Shop request that reports a state for each private message id in a LongHashMap. It sends one
 * child element per entry, all under a single list element.
 */
package calnenix.net.chat;

import app.collections.LongHashMap;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import java.util.List;
import calnenix.net.request.ShopRequest;
import calnenix.scene.chat.PrivateMessage;

/**
 * Request that sends the states of private messages.
 */
public class ChatStatusRequest extends ShopRequest {

    private final LongHashMap<PrivateMessage.State> statuses;

    public ChatStatusRequest(LongHashMap<PrivateMessage.State> statuses) {
        super((byte) 68);
        this.statuses = statuses;
    }

    private void addStatus(MessageBuilder parentTag, long chatMsgId, int chatMsgStatus) {
        MessageBuilder msgElem = addChild(parentTag, (short) 15);
        setLongAttribute(msgElem, (short) 9, chatMsgId);
        setIntAttribute(msgElem, (short) 49, chatMsgStatus);
    }

    @Override
    protected Message buildRequest() {
        Message msg = buildRequest(id);
        MessageBuilder rootElem = addMainElement(msg);

        MessageBuilder i = addChild(rootElem, (short) 321);
        // Keys and values are read as two parallel sequences and paired by index, so they must
        // come back in the same order. An empty map sends an empty list element, and each state
        // goes out as its ordinal.
        long[] keys = statuses.getKeys();
        List values = statuses.getValues();

        for (int j = 0; j < keys.length; j++) {
            long chatMsgId = keys[j];
            PrivateMessage.State status = (PrivateMessage.State) values.get(j);
            addStatus(i, chatMsgId, status.ordinal());
        }
        return msg;
    }
}
