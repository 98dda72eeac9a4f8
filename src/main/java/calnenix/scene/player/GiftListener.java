/*
 * Starts the shop's purchase flow for the gift-to-player item, passing null as the second argument
 * and the dialog's player as the one to receive the gift.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class GiftListener implements InputHandler {

    final PlayerInteractionDialogScene owner;

    GiftListener(PlayerInteractionDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event,
                        Sprite2 originator) {
        ShopScene
                .openPurchaseFlow(ShopItem2.GIFT_TO_PLAYER,
                        null, owner.player);
    }

}
