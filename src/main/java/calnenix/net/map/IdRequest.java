package calnenix.net.map;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.net.request.ShopRequest;

public class IdRequest extends ShopRequest {
    private final int mapId;
    private final boolean enabled2;

    /**
     * Defaults enabled2 to true.
     */
    public IdRequest(int nodeId) {
        this(nodeId, true);
    }

    @Override
    protected Message buildRequest() {
        Message msg = createMessage(id);
        MessageBuilder builder = addMainElement(msg);
        // enabled2 goes on the main element as attribute 318, and the map id is sent as child 13.
        setBooleanAttribute(builder, (short) 318, enabled2);
        addIntChild(builder, (short) 13, mapId);
        return msg;
    }

    public IdRequest(int nodeId, boolean z) {
        super((byte) 63);
        this.mapId = nodeId;
        this.enabled2 = z;
    }
}
