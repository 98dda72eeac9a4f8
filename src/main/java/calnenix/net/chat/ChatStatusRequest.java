package calnenix.net.chat;

import app.collections.LongHashMap;
import g.a.h_2;
import g.a.i;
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

    private void addStatus(i parentTag, long chatMsgId, int chatMsgStatus) {
        i msgElem = addChild(parentTag, (short) 15);
        setLongAttribute(msgElem, (short) 9, chatMsgId);
        setIntAttribute(msgElem, (short) 49, chatMsgStatus);
    }

    @Override
    protected h_2 buildRequest() {
        h_2 msg = buildRequest(id);
        i rootElem = addMainElement(msg);

        i i = addChild(rootElem, (short) 321);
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
