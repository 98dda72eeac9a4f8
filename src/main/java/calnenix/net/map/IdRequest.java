package calnenix.net.map;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.net.request.ShopRequest;

public class IdRequest extends ShopRequest {
    private final int mapId;
    private final boolean accepted;

    /**
     * Defaults accepted to true.
     */
    public IdRequest(int nodeId) {
        this(nodeId, true);
    }

    @Override
    protected Message buildRequest() {
        Message msg = createMessage(id);
        MessageBuilder builder = addMainElement(msg);
        // accepted goes on the main element as attribute 318, and the map id is sent as child 13.
        setBooleanAttribute(builder, (short) 318, accepted);
        addIntChild(builder, (short) 13, mapId);
        return msg;
    }

    public IdRequest(int nodeId, boolean z) {
        super((byte) 63);
        this.mapId = nodeId;
        this.accepted = z;
    }
}
