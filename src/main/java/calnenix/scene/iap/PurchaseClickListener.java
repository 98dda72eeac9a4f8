/*
 * Click handler for the special offer's price button: closes the offer dialog, then starts buying
 * the Sku that SpecialOfferPriceListener matched.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import app.platform.billing.Sku;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PurchaseClickListener implements InputHandler {
    final SpecialOfferPriceListener owner;
    final Sku product;

    PurchaseClickListener(SpecialOfferPriceListener owner, Sku product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        owner.owner.discard();
        // The purchase is keyed by a string made from the offer's platform item and numeric id.
        owner.owner.canvas.resources.iapScene.beginPurchase(product,
                PurchaseManager.makeSioKey(owner.owner.offer.getPlatformItem(),
                        owner.owner.offer.getId().intValue()));
    }
}
