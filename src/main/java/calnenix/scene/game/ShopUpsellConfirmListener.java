/*
 * Confirm handler for the upsell dialog: closes it, then opens the shop on the subscriptions tab
 * when the platform supports subscriptions, or on the shop tab otherwise.
 */
package calnenix.scene.game;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.iap.ShopScene;

class ShopUpsellConfirmListener implements InputHandler {
    final ShowUpsellDialogListener this$0;
    final ConfirmationDialogScene dialog;

    ShopUpsellConfirmListener(ShowUpsellDialogListener this$0, ConfirmationDialogScene dialog) {
        this.this$0 = this$0;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        dialog.discard();
        // The check runs at tap time, not when the dialog was built.
        if (AppContext.get().getPlatformFacade().isSubscriptionSupported()) {
            ShopScene.open(ShopScene.ShopTab.SUBSCRIPTIONS);
        } else {
            ShopScene.open(ShopScene.ShopTab.SHOP);
        }
    }
}
