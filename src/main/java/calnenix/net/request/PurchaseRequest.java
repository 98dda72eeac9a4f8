/*
 * Buys a shop item, sending its ordinal, a token, its token cost and price, the quantity and, for
 * GIFT_TO_PLAYER, the recipient's id. It succeeds only when the reply parses and the server's flag
 * is set.
 */
package calnenix.net.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;

public class PurchaseRequest extends ShopRequest {

    private final ShopItem2 sku;
    private final String token;
    private final int quantity;
    private final Player recipient;

    public PurchaseRequest(ShopItem2 sku, String token, int quantity, Player recipient) {
        super((byte) 58);

        this.sku = sku;
        this.token = token;
	this.quantity = quantity;
        this.recipient = recipient;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);

        final MessageBuilder root = addChild(addMainElement(msg), (short) 280);
        setIntAttribute(root, (short) 3, sku.ordinal());
        setStringAttribute(root, (short) 224, token);

        setIntAttribute(root, (short) 283, sku.getTokenCost());
        // The price is sent as truncated thousandths, so 2.5 becomes 2500, the same scale
        // InventorySyncRequest reads.
        setIntAttribute(root, (short) 382, (int) (sku.getPrice() * 1000));
        setIntAttribute(root, (short) 289, quantity);

        // recipient is read only here, so it may be null for any other item.
        if (sku == ShopItem2.GIFT_TO_PLAYER) {
            setIntAttribute(root, (short) 334, recipient.id);
        }

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        final boolean clientAck = super.isResponseValid();
        return (clientAck ? success : clientAck);
    }
}
