/*
 * Sends a completed platform purchase to the server for checking, along with the sku's price and
 * currency, the device id, the store id and the player's IP country. If the reply parses and
 * reports success, any purchase whose sku type is not SUBS_SKU is consumed through the purchase
 * service. Subscriptions are left unconsumed.
 */
package calnenix.net.request;

import app.AppContext;
import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;

import protocol.message.Message;
import protocol.message.MessageBuilder;

public class IapVerifyRequest extends ShopRequest {

    private final Purchase purchase;
    private final Sku sku;
    private final PurchaseService iapService;

    public IapVerifyRequest(Purchase purchase, Sku sku) {
        super((byte) 56);

        this.purchase = purchase;
        this.sku = sku;
        this.iapService = AppContext.get().getPlatformFacade().getPurchaseService();
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);

        final MessageBuilder mainElement = addMainElement(msg);
        final MessageBuilder root = addChild(mainElement, (short) 284);

        addTextChild(root, (short) 285, purchase.getOriginalJson());
        addTextChild(root, (short) 286, purchase.getSignature());
        // A null sku sends empty price and currency. A player without an ip_country_bigram value
        // sends "XX".
        addTextChild(root, (short) 287, sku == null ? "" : sku.getPrice());
        addTextChild(root, (short) 288, sku != null ? sku.getCurrency() : "");
        addTextChild(root, (short) 219, AppContext.get().getDeviceId());
        addIntChild(root, (short) 296, iapService.getIapAppStoreId());
        addTextChild(root, (short) 381, purchase.getToken());
        addTextChild(root, (short) 229, canvas.loggedPlayer.getStringOrDefault("ip_country_bigram", "XX"));

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        // The base parse fails only on an unreadable reply, so success must also hold before the
        // purchase is consumed.
        boolean ok = super.isResponseValid();
        
        if(ok) {
            ok = success;
            if (ok) {
                if (!purchase.getSkuType().equals(Sku.SkuType.SUBS_SKU)) {
                    iapService.consumePurchase(purchase);
                }
            }
        }
        
        return ok;
    }
}
