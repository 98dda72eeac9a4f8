package calnenix.scene.account;

import app.scene.SceneManager;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.ShopScene;

/**
 * Closes the shop and confirms the palette choice once the purchased right is granted.
 */
class ShopRedirectTask implements Runnable {
    final PaletteChooseAction outer;
    final ShopItem2 palette;

    ShopRedirectTask(PaletteChooseAction scene, ShopItem2 shopItem) {
        this.outer = scene;
        this.palette = shopItem;
    }

    @Override
    public void run() {
        // If the right is still missing after the shop flow, nothing happens and the shop stays
        // open.
        if (outer.scene.canvas.loggedPlayer.hasRights(palette.flags)) {
            SceneManager.removeOptionalScene(SceneManager.findScene(ShopScene.class));
            outer.scene.onConfirm();
        }
    }
}
