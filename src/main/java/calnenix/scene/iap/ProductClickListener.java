/*
 * Sends a tap on a product card to the matching flow. Checks run in order: the watch-ad product
 * first, then platform store items, then the external merch store item with a non-empty url. Any
 * other tapped item opens the configure dialog for the game item.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import store.billing.StoreProduct;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.SelectMerchStoreDialogScene;

class ProductClickListener implements InputHandler {

    final IapSkuCard card;
    ProductClickListener(IapSkuCard i) {
        this.card = i;
    }

    @Override
    public void onInput(PointerEvent i, Sprite2 s) {
        if (StoreProduct.isWatchAdProduct(card.sku)) {
            // While the ad cooldown is running, only a message showing the time left is queued.
            if (card.isTimeLeftActive()) {
                MessageOverlay.enqueueDefault(card.getTimeLeftText());
            }
            else {
                ConfirmationDialogScene dialog = new ConfirmationDialogScene(1217, 1474);
                dialog.confirmButton.setActionListener(new RewardedAdListener(this, dialog));
                SceneManager.pushScene(dialog);
            }
        }
        else if (card.sku.isPlatformItem()) {
            card.canvas.resources.iapScene.startPurchase(card.sku.getPlatformItem());
        }
        else if (card.sku.isGameItem() && card.sku.getGameItem().url.length() > 0 && card.sku.getGameItem().equals(ShopItem2.MERCH_EXTERNAL_STORE)) {
            SceneManager.pushScene(new SelectMerchStoreDialogScene());
        }
        else {
            // Reached by every game item not handled above.
            SceneManager.pushScene(new ConfigureUnicoinSkuDialogScene(card.sku.getGameItem()));
        }
    }

}
