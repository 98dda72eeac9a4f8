/*
 * Pointer handler that opens a banner dialog with text id 1008 and an empty second string. It
 * offers a subscription when the platform supports one, and the coins premium choice otherwise.
 */
package calnenix.maps.editor.scene;

import app.AppContext;
import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.HouseBannerDialogScene;

class MapSlotUpgradeAction implements InputHandler {
    final MapSlotMenuDialogScene scene;

    MapSlotUpgradeAction(MapSlotMenuDialogScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        HouseBannerDialogScene.BannerChoice choice;
        // The choice is checked against the platform facade on each press, so it follows the
        // platform's current support.
        if (AppContext.get().getPlatformFacade().isSubscriptionSupported()) {
            choice = HouseBannerDialogScene.BannerChoice.SUBSCRIPTION;
        } else {
            choice = HouseBannerDialogScene.BannerChoice.COINS_PREMIUM;
        }
        SceneManager.pushScene(new HouseBannerDialogScene(this.scene.getText(1008), "", choice));
    }
}
