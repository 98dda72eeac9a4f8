/*
 * Handles input for a PaletteSelectorScene. It picks the player or opponent palette shop item
 * depending on whether the scene edits the player's own account. If the logged player already
 * holds that item's rights, it confirms at once; otherwise it opens the purchase screen with a
 * ShopRedirectTask.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

class PaletteChooseAction implements InputHandler {

    final PaletteSelectorScene scene;

    PaletteChooseAction(PaletteSelectorScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        final ShopItem2 shopItem = scene.isOwnAccount ? ShopItem2.CHOOSE_PLAYER_PALETTE :
                ShopItem2.CHOOSE_OPPONENT_PALETTE;
        boolean purchased = scene.uiFactory.canvas.loggedPlayer.hasRights(shopItem.flags);
        if (purchased) {
            scene.onConfirm();
        } else {
            ShopScene.openPurchase(shopItem, new ShopRedirectTask(this, shopItem));
        }
    }
}
