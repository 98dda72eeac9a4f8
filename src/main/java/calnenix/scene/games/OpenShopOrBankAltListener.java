/*
 * Click handler on the profile bar for the shop. If a ShopScene is already active, it pushes an
 * info dialog instead of opening the shop again. Otherwise it opens the shop on the BANK or SHOP
 * tab, chosen from the logged player's seat value and the build's bank setting.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import config.BuildConfig;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.iap.ShopScene;

class OpenShopOrBankAltListener implements InputHandler {
    final ProfileBarScene scene;

    OpenShopOrBankAltListener(ProfileBarScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        if (SceneManager.getActiveScene() instanceof ShopScene) {
            // We are already in the shop.
            SceneManager.pushScene(DialogScene.createInfoDialogById(1863));
        } else {
            final ShopScene.ShopTab tab;
            // BANK needs both conditions: a seat below 100 and the bank enabled in the build. A
            // seat of 5 with the bank disabled, or any seat of 100 or more, opens SHOP.
            if (scene.canvas.loggedPlayer.getSeat() < 100 &&
                    BuildConfig.isBankEnabled()) {
                tab = ShopScene.ShopTab.BANK;
            } else {
                tab = ShopScene.ShopTab.SHOP;
            }
            ShopScene.open(tab);
        }
    }
}
