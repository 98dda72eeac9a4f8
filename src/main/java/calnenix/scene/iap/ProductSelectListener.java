/*
 * Selection handler for one product button in ProductsTab: with nothing selected it selects its
 * own Sku; otherwise, if the player has subscriptions, it sets every product button's selected
 * state to whether that button's Sku is subscribed.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import app.platform.billing.Sku;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;

class ProductSelectListener implements InputHandler {
    final ProductsTab owner;
    final Sku product;

    ProductSelectListener(ProductsTab owner, Sku p) {
        this.owner = owner;
        product = p;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        if (!owner.anySelected) {
            // select current one
            owner.selectProduct(product);
        } else if (owner.anySelected && owner.subscribedSkus.size() > 0) {
            for (LabeledButton buttonSprite : owner.productButtons) {
                // check all buttons if they should be selected
                Sku sku = (Sku) buttonSprite.getUserTag();
                if (sku != null) {
                    if (owner.subscribedSkus.contains(sku.getSku())) {
                        // subscribed => keep it selected
                        buttonSprite.setSelected(true);
                    } else {
                        // not subscribed => deselect it
                        buttonSprite.setSelected(false);
                    }
                }
            }
        }
    }
}
