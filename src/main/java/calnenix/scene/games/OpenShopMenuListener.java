/*
 * Click handler on the games menu. It logs a "SHOP" event and opens the shop scene on a tab chosen
 * from the logged player's team value.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.iap.ShopScene;

class OpenShopMenuListener implements InputHandler {
    final GamesMenuScene scene;

    OpenShopMenuListener(GamesMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.logEvent("SHOP");
        final ShopScene.ShopTab tab;
        // For example, a team value of 100 opens SHOP, and 99 opens BANK.
        if (scene.canvas.loggedPlayer.getTeam() >= 100) {
            tab = ShopScene.ShopTab.SHOP;
        } else {
            tab = ShopScene.ShopTab.BANK;
        }
        ShopScene.open(tab);
    }
}
