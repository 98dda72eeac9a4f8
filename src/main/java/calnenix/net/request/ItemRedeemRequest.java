/*
 * Redeems a count of one shop item, sending its ordinal, a timestamp and the count. It reports
 * success only when the reply parses and the server's success flag is set.
 */
package calnenix.net.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.reward.shop.ShopItem2;

public class ItemRedeemRequest extends ShopRequest {

    private final ShopItem2 sku;
    private final long timestamp;
    private final int count;

    public ItemRedeemRequest(ShopItem2 sku, long timestamp, int count) {
        super((byte) 84);

        this.sku = sku;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);

        final MessageBuilder mainElement = addMainElement(msg);
        final MessageBuilder root = addChild(mainElement, (short) 345);
        setIntAttribute(root, (short) 3, sku.ordinal());
        setLongAttribute(root, (short) 140, timestamp);
        setIntAttribute(root, (short) 72, count);

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        final boolean clientAck = super.isResponseValid();
        // Equivalent to clientAck && success.
        return (clientAck ? success : clientAck);
    }
}
